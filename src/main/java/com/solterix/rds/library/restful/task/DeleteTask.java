/*
 * Runs an HTTP DELETE through RestClient on a background thread and hands the RestResult to a
 * callback on the UI thread. Each Field passed to execute becomes one name/value parameter of the
 * request. An optional progress bar is shown in onPreExecute and hidden in onPostExecute. Any
 * exception is printed and gives the callback a null result.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;

public class DeleteTask extends AsyncTask<Field, Void, RestResult> {

    private TaskCallback mCallback;
    private String mRestUrl;
    private ProgressBar mProgressBar;

    public DeleteTask(String url, ProgressBar progressBar, TaskCallback callback) {
        mRestUrl = url;
        mCallback = callback;
        mProgressBar = progressBar;
    }

    @Override
    protected RestResult doInBackground(Field... params) {
        RestResult result = null;
        try {
            RestClient client = new RestClient(mRestUrl);

            // set params
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    Field field = params[i];
                    // A null element in params throws a NullPointerException here, which ends the
                    // request and leaves the result null.
                    client.addParam(field.getName(), field.getValue());
                }
            }

            // execute request
            client.execute(RestClient.RequestMethod.DELETE);
            result = client.getResult();
            // The result is tagged with the URL it came from, so one callback can tell several
            // tasks apart.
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
    protected void onProgressUpdate(Void... progress) {
    }

    @Override
    protected void onPostExecute(RestResult result) {
        if ( mProgressBar != null ) {
            mProgressBar.setVisibility(View.GONE);
        }

        // The callback must not be null and must accept a null result, which is delivered when the
        // request threw.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
