/*
 * Sends a POST through RestClient with request method POST_IMAGE on a background thread, carrying
 * the Field arguments as parameters and one attachment. The constructor stores the URL,
 * attachment, callback and an optional progress bar, and optionally basic-auth credentials.
 * doInBackground builds and runs the client. onPreExecute and onPostExecute show and hide the bar
 * on the UI thread, and the latter then hands the result to the callback.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.AttachmentFile;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;

public class PostExTask extends AsyncTask<Field, Void, RestResult> {
    private String mRestUrl;
    private TaskCallback mCallback;
    private ProgressBar mProgressBar;
    private String basicAuthUsername;
    private String basicAuthPassword;
    private AttachmentFile attachment;
    private ContentType contentType;

    public enum ContentType {
        JSON, FORM_URL
    }

    public PostExTask(String restUrl, AttachmentFile attachment, ProgressBar progressBar, TaskCallback callback){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        this.attachment = attachment;
    }

    public PostExTask(String restUrl, AttachmentFile attachment, ProgressBar progressBar, TaskCallback callback, String basicAuthUsername, String basicAuthPassword){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        this.attachment = attachment;
        this.basicAuthPassword = basicAuthPassword;
        this.basicAuthUsername = basicAuthUsername;
    }


    @Override
    protected RestResult doInBackground(Field... fields) {
        RestResult result = null;
        try {
            RestClient client;

            // Basic auth is used only when both username and password are non-null; either one
            // alone falls back to the plain client.
            if (basicAuthUsername != null && basicAuthPassword != null){
                client = new RestClient(mRestUrl, basicAuthUsername, basicAuthPassword);
            } else {
                client = new RestClient(mRestUrl);
            }

            // Each field becomes a parameter in array order; a null varargs array adds none.
            if (fields != null) {
                for (int k=0; k<fields.length; k++){
                    Field f = fields[k];
                    client.addParam(f.getName(), f.getValue());
                }
            }
            // The array always holds exactly one entry, even when attachment was passed as null.
            AttachmentFile[] attachments = new AttachmentFile[]{attachment};
            client.setAttachments(attachments);
            client.execute(RestClient.RequestMethod.POST_IMAGE);
            result = client.getResult();
            result.setUrl(mRestUrl);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onPostExecute(RestResult result) {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Called after the bar is hidden, and also for a null result, so callbacks must handle
        // null.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
