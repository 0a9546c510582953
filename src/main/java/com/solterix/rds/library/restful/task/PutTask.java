/*
 * Sends a PUT through RestClient on a background thread, with the Field arguments as parameters
 * and an optional raw body, without authentication or a content type setting. The progress bar is
 * shown in onPreExecute and hidden in onPostExecute, and the callback then receives the result,
 * which is null if any step threw.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;

public class PutTask extends AsyncTask<Field, Void, RestResult> {
    private String mRestUrl;
    private TaskCallback mCallback;
    private ProgressBar mProgressBar;
    private String mRequestBody;

    public PutTask(String restUrl, String requestBody, ProgressBar progressBar, TaskCallback callback){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        mRequestBody = requestBody;
    }

    @Override
    protected RestResult doInBackground(Field... fields) {
        RestResult result = null;
        try {
            RestClient client = new RestClient(mRestUrl);

            if (fields != null) {
                for (int k=0; k<fields.length; k++){
                    Field f = fields[k];
                    client.addParam(f.getName(), f.getValue());
                }
            }

            // A null body skips setBody, leaving only the parameters.
            if (mRequestBody != null){
                client.setBody(mRequestBody);
            }

            client.execute(RestClient.RequestMethod.PUT);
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
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
