/*
 * Runs an HTTP GET through RestClient on a background thread and hands the RestResult to a
 * callback on the UI thread. The constructors optionally add basic-auth credentials and a user
 * agent built from app name and version. Field arguments become request parameters, with null
 * entries skipped. An optional progress bar is shown in onPreExecute and hidden in onPostExecute.
 * Exceptions are printed and give a null result. A task cancelled before it starts returns null
 * without making the request.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;

public class GetTask extends AsyncTask<Field, Void, RestResult> {

    private TaskCallback mCallback;
    private String mRestUrl;
    /**
     * The credentials are used only when both are non-null; they are kept as given and passed to
     * RestClient.
     */
    private String basicAuthUsername;
    private String basicAuthPassword;
    private ProgressBar mProgressBar;
    /**
     * When null, RestClient's own user agent is left unchanged.
     */
    private UserAgentInfo userAgentInfo;

    public GetTask(String url, ProgressBar progressBar, TaskCallback callback) {
        mRestUrl = url;
        mCallback = callback;
        mProgressBar = progressBar;
    }

    public GetTask(String url, ProgressBar progressBar, TaskCallback callback, UserAgentInfo _userAgentInfo) {
        mRestUrl = url;
        mCallback = callback;
        mProgressBar = progressBar;
        userAgentInfo = _userAgentInfo;
    }

    public GetTask(String url, ProgressBar progressBar, TaskCallback callback, String _basicAuthUsername, String _basicAuthPassword) {
        mRestUrl = url;
        mCallback = callback;
        mProgressBar = progressBar;
        basicAuthUsername = _basicAuthUsername;
        basicAuthPassword = _basicAuthPassword;
    }

    public GetTask(String url, ProgressBar progressBar, TaskCallback callback, String _basicAuthUsername, String _basicAuthPassword, UserAgentInfo _userAgentInfo) {
        mRestUrl = url;
        mCallback = callback;
        mProgressBar = progressBar;
        basicAuthUsername = _basicAuthUsername;
        basicAuthPassword = _basicAuthPassword;
        userAgentInfo = _userAgentInfo;
    }

    @Override
    protected RestResult doInBackground(Field... params) {

        // Check Cancelled status
        if (isCancelled())
            return null;

        // local vars
        RestResult result = null;
        try {

            RestClient client;

            // create client
            if ( basicAuthUsername!=null && basicAuthPassword!=null ) {
                // A single missing credential falls back to an unauthenticated client without any
                // error.
                client = new RestClient(mRestUrl, basicAuthUsername, basicAuthPassword);
            } else {
                client = new RestClient(mRestUrl);
            }

            // set params
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    Field field = params[i];

                    // Null fields are skipped here, so a null entry in params does not abort the
                    // request.
                    if ( field!=null ) {
                        client.addParam(field.getName(), field.getValue());
                    }
                }
            }

            // set user agent common info
            if (userAgentInfo!=null) {
                // The user agent is the app name and version joined by a slash, for example
                // "MyApp/1.2".
                client.setUserAgentInfo(userAgentInfo.getAppName() + "/" + userAgentInfo.getAppVersion());
            }

            // execute request
            client.execute(RestClient.RequestMethod.GET);
            result = client.getResult();
            // The result is tagged with its URL so that a shared callback can tell which request
            // finished.
            result.setUrl(mRestUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // return value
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

        // AsyncTask calls onCancelled instead of this method for a cancelled task, so the callback
        // is not told about cancellation.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
