/*
 * Sends a POST through RestClient on a background thread, adding the Field arguments as parameters
 * plus an optional raw body, an optional JSON content type, basic-auth credentials and a
 * user-agent string. The constructors differ only in how many of these options they set, and the
 * shortest fixes the content type to FORM. doInBackground configures the client in a fixed order
 * and then executes it. The progress bar, if given, is shown before the request and hidden after
 * it, and the callback then gets the result on the UI thread.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestClient;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;

public class PostTask extends AsyncTask<Field, Void, RestResult> {
    private String mRestUrl;
    private TaskCallback mCallback;
    private ProgressBar mProgressBar;
    private String mRequestBody;
    private String basicAuthUsername;
    private String basicAuthPassword;
    private UserAgentInfo userAgentInfo;
    private ContentType contentType;

    public enum ContentType {
        JSON, FORM
    }

    public PostTask(String restUrl, String requestBody, ProgressBar progressBar, TaskCallback callback){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        mRequestBody = requestBody;
        // FORM leads to no setContentType call later, so the client's own default content type
        // applies.
        contentType = ContentType.FORM;
    }

    public PostTask(String restUrl, String requestBody, ContentType contentType, ProgressBar progressBar, TaskCallback callback){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        mRequestBody = requestBody;
        this.contentType = contentType;
    }

    public PostTask(String restUrl, String requestBody, ContentType contentType, ProgressBar progressBar, TaskCallback callback, String basicAuthUsername, String basicAuthPassword){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        mRequestBody = requestBody;
        this.contentType = contentType;
        this.basicAuthPassword = basicAuthPassword;
        this.basicAuthUsername = basicAuthUsername;
    }

    public PostTask(String restUrl, String requestBody, ContentType contentType, ProgressBar progressBar, TaskCallback callback, String basicAuthUsername, String basicAuthPassword, UserAgentInfo userAgentInfo){
        mRestUrl = restUrl;
        mProgressBar = progressBar;
        mCallback = callback;
        mRequestBody = requestBody;
        this.contentType = contentType;
        this.basicAuthPassword = basicAuthPassword;
        this.basicAuthUsername = basicAuthUsername;
        this.userAgentInfo = userAgentInfo;
    }

    @Override
    protected RestResult doInBackground(Field... fields) {
        RestResult result = null;
        try {
            RestClient client;

            // Both credentials must be non-null for the authenticated client; otherwise the
            // request goes without auth.
            if (basicAuthUsername != null && basicAuthPassword != null){
                client = new RestClient(mRestUrl, basicAuthUsername, basicAuthPassword);
            } else {
                client = new RestClient(mRestUrl);
            }

            // Only JSON changes the content type, and FORM takes the default branch. A null
            // contentType, possible through the longer constructors, makes the switch throw
            // NullPointerException, which the catch turns into a null result.
            switch (this.contentType){
                case JSON:{
                    client.setContentType("application/json; charset=UTF-8");
                }break;
                default:break;
            }

            if (fields != null) {
                for (int k=0; k<fields.length; k++){
                    Field f = fields[k];
                    client.addParam(f.getName(), f.getValue());
                }
            }

            // A null body skips setBody, so only the parameters are sent.
            if (mRequestBody != null){
                client.setBody(mRequestBody);
            }

            // Builds the value as name/version, for example app name Foo and version 2.1 give
            // Foo/2.1.
            if (userAgentInfo != null){
                client.setUserAgentInfo(userAgentInfo.getAppName() +"/"+userAgentInfo.getAppVersion());
            }

            client.execute(RestClient.RequestMethod.POST);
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
        // Runs for null results too, after the bar is hidden.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
