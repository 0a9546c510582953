/*
 * Downloads one URL to a local file on a background thread and reports the outcome through the
 * nested DownloadFileTaskListener. The constructor stores the source and destination in
 * single-element arrays and, when both credentials are present, precomputes a Basic Authorization
 * value. doInBackground copies those entries into srcUrl and destFileName, streams the response
 * into the file, and returns the file name only if the copy completed. onPostExecute reads the
 * same two fields to tell the listener which download finished.
 */
package com.solterix.rds.library.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.net.util.Base64;

public class DownloadFileTask extends AsyncTask<Void, Void, String> {

    private static final String TAG =  "com.solterix.android.rdslibrary.task.DownloadFileTask";
    private ProgressBar mProgressBar;
    private DownloadFileTaskListener listener;
    private String srcUrl;
    private String destFileName;
    private String basicAuth;
    private String basicAuthUsername;
    private String basicAuthPassword;
    /**
     * Always hold exactly one entry each, set by the constructor and read at index 0 in
     * doInBackground.
     */
    private String[] srcUrls;
    private String[] destUrls;

    public DownloadFileTask(String srcUrl, String destUrl, ProgressBar mProgressBar, String basicAuthUsername, String basicAuthPassword, DownloadFileTaskListener mCallback) {

            this.mProgressBar = mProgressBar;
            listener = mCallback;
            srcUrls = new String[1];
            destUrls = new String[1];
            srcUrls[0] = srcUrl;
            destUrls[0] = destUrl;

            // A Basic header is built only when both credentials are non-null; otherwise the
            // request goes out without one.
            if(basicAuthUsername!=null && basicAuthPassword != null) {

                String userpassword = basicAuthUsername + ":" + basicAuthPassword;
                this.basicAuth = new String(Base64.encodeBase64(userpassword.getBytes()));
            }
            else{
                this.basicAuth = null;
            }
    }

    @Override
    protected String doInBackground(Void... voids) {

        String localUrl = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        if(srcUrls!=null) {
            // Copied into fields so onPostExecute can pass them to the listener after the
            // background work ends.
            srcUrl = srcUrls[0];
            destFileName = destUrls[0];

            if(srcUrl!=null && srcUrl.length() > 0){

                try {

                    // The parent directory must already exist; otherwise createNewFile throws, the
                    // catch logs it, and the result is null.
                    File newFile = new File(destFileName);
                    if(!newFile.exists()){
                        newFile.createNewFile();
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(srcUrl).openConnection();
                    connection.setConnectTimeout(60000);
                    if (basicAuth != null) {
                        connection.setRequestProperty("Authorization", "Basic " + basicAuth);
                    }
                    connection.setDoInput(true);
                    connection.setUseCaches(false);

                    // No status check is made; an error status makes getInputStream throw, so
                    // localUrl stays null.
                    inputStream = new BufferedInputStream( connection.getInputStream(), 512);
                    // FileOutputStream truncates any existing content, so a re-download overwrites
                    // the file.
                    outputStream = new FileOutputStream(destFileName);
                    byte[] writeBuffer = new byte[512];

                    int bytesRead;

                    while ((bytesRead = inputStream.read(writeBuffer)) != -1){
                        outputStream.write(writeBuffer, 0, bytesRead);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // Set only after the full body is written and the streams are closed; this
                    // non-null value is the success signal for onPostExecute.
                    localUrl = destFileName;

                }catch(Exception ex){
                    ex.printStackTrace();
                }finally{
                    try{if(outputStream!=null) outputStream.close();}catch(Exception ex){}
                    try{if(inputStream!=null) inputStream.close();}catch(Exception ex){}
                }
            }
        }

        return localUrl;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Void... voids) {

    }

    @Override
    protected void onPostExecute(String localUrl) {
        super.onPostExecute(localUrl);

        // The listener gets srcUrl and destFileName rather than the returned value. It must be
        // non-null, and a null srcUrls path leaves both fields null.
        if(localUrl!=null)
            listener.onDownloadFileTaskComplete(srcUrl, destFileName);
        else
            listener.onDownloadFileTaskFailure(srcUrl, destFileName );
    }
    /**
     * Completion callbacks, each receiving the source URL and the destination file name.
     */
    public interface DownloadFileTaskListener {
        void onDownloadFileTaskComplete(String srcUrl, String resultUrl);
        void onDownloadFileTaskFailure(String srcUrl, String resultUrl);
    }
}
