/*
 * Makes a single GET to a URL fixed at construction and passes a short status string to an
 * optional callback on the UI thread, showing an optional ProgressBar while the request runs.
 */
package com.solterix.rds.library.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends AsyncTask<String, String, String> {

    public interface HttpTaskCallback {
        void onHttpTaskComplete(String result);
    }

    private ProgressBar mProgressBar;
    private HttpTaskCallback mCallback;
    private String myurl;

    public HttpTask(String myurl, ProgressBar progressBar, HttpTaskCallback callback) {

        this.mProgressBar = progressBar;
        this.mCallback = callback;
        this.myurl = myurl;
    }
    /**
     * The execute() arguments are ignored; the request always uses the URL from the constructor.
     */
    @Override protected String doInBackground(String... params) {

        HttpURLConnection conn = null;
        String result = null;

        try {

            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            int responseCode=conn.getResponseCode();
            // On 200 the result is the HTTP reason phrase (for example "OK"), not the response
            // body. Other codes give "FAILED", and an exception leaves the result null.
            if (responseCode == 200) {
                result = conn.getResponseMessage();
            }
            else{
                result = "FAILED";
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * The progress bar is shown here and hidden in onPostExecute; both steps run on the UI thread.
     */
    @Override
    protected void onPreExecute() {

        if(mProgressBar!=null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String result) {

        if(mProgressBar!=null)
            mProgressBar.setVisibility(View.GONE);

        if(mCallback!=null)
            mCallback.onHttpTaskComplete(result);

        super.onPostExecute(result);
    }
}
