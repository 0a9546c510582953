/*
 * Sends a multipart request through RestClient on a background thread, carrying Field parameters
 * and the attachment files given to the constructor. The RestResult goes to a callback on the UI
 * thread, and an optional progress bar is shown while the work runs. Any exception is printed and
 * gives the callback a null result.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.AttachmentFile;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;

public class MultipartTask extends AsyncTask<Field, Void, RestResult> {

    private TaskCallback mCallback;
    private String mRestUrl;
    private ProgressBar mProgressBar;
    /**
     * The array is handed to RestClient exactly as given, with no checks for null or empty.
     */
    private AttachmentFile[] attachments;


    public MultipartTask(String _restUrl, AttachmentFile[] _attachments, ProgressBar _progressBar, TaskCallback _callback) {
        mRestUrl = _restUrl;
        mProgressBar = _progressBar;
        mCallback = _callback;
        attachments = _attachments;
    }

    @Override
    protected RestResult doInBackground(Field... params) {
        // local vars
        RestResult result = null;
        try {

            // create client
            RestClient client = new RestClient(mRestUrl);

            // set params
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    Field field = params[i];
                    // A null Field throws here and ends the request, so the callback receives
                    // null.
                    client.addParam(field.getName(), field.getValue());
                }
            }

            // set attachments
            client.setAttachments(attachments);

            // execute request
            client.execute(RestClient.RequestMethod.MULTIPART);
            result = client.getResult();
            // The result is tagged with the upload URL for the callback.
            result.setUrl(mRestUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        if ( mProgressBar != null ) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(RestResult result) {
        if ( mProgressBar != null ) {
            mProgressBar.setVisibility(View.GONE);
        }

        // The callback must be non-null and must handle a null result from a failed request.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }

}
