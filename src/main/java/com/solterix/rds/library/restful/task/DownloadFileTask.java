/*
 * Downloads one or more URLs to local files on a background thread and reports a single RestResult
 * to a callback on the UI thread. Sources come from the constructor; the varargs passed to execute
 * are ignored. Each source is copied in 512-byte chunks, either to the destination path at the
 * same index or, in the File constructor, to the given File. One code covers all downloads: 200
 * only while none has failed, otherwise 0 with the message of the latest failure. The progress bar
 * follows the usual show/hide pattern around the work.
 */
package com.solterix.rds.library.restful.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.restful.RestResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends AsyncTask<String, Void, RestResult> {

    private ProgressBar mProgressBar;
    private TaskCallback mCallback;
    /**
     * srcUrls and destUrls are parallel: srcUrls[i] is saved to destUrls[i]. A shorter destUrls
     * makes the extra downloads fail with an index exception, which is caught like any other
     * error.
     */
    private String[] srcUrls;
    private String[] destUrls;
    /**
     * destFile is used only when destUrls is null, which only the single-File constructor sets up.
     */
    private File   destFile;


    public DownloadFileTask(String[] _srcUrls, String[] _destUrls, ProgressBar _progressBar, TaskCallback _callback ) {
        mProgressBar = _progressBar;
        mCallback = _callback;
        srcUrls = _srcUrls;
        destUrls = _destUrls;
    }

    public DownloadFileTask(String _srcUrl, String _destUrl, ProgressBar _progressBar, TaskCallback _callback ) {
        mProgressBar = _progressBar;
        mCallback = _callback;
        srcUrls = new String[1];
        destUrls = new String[1];
        srcUrls[0] = _srcUrl;
        destUrls[0] = _destUrl;
    }

    public DownloadFileTask(String _srcUrl, File _destFile, ProgressBar _progressBar, TaskCallback _callback ) {
        mProgressBar = _progressBar;
        mCallback = _callback;
        srcUrls = new String[1];
        destUrls = null;
        srcUrls[0] = _srcUrl;
        destFile = _destFile;
    }

    @Override
    protected RestResult doInBackground(String... params) {

        // Return result
        RestResult result = new RestResult();
        // The "url" of this result is a fixed label, not one of the downloaded addresses.
        result.setUrl("DownloadFileTask");

        // check fields
        if ( srcUrls!=null && ( destUrls!=null || destFile!=null ) ) {
            // failed stays true once any download throws, so later successes cannot set the code
            // back to 200.
            boolean failed = false;

            // for each download url do some stuff
            for (int i = 0; i < srcUrls.length; i++) {

                // valid urls
                if (srcUrls[i] != null && srcUrls[i].length() > 0) {

                    // local vars
                    InputStream input = null;
                    OutputStream output = null;

                    try {
                        // make a connection to the URL
                        URL url = new URL(srcUrls[i]);
                        // The data comes from this connection, with a 60 s connect timeout.
                        URLConnection conn = url.openConnection();
                        // Only the connect step is limited to 60 s; the read step keeps the
                        // connection's default.
                        conn.setConnectTimeout(60 * 1000);
                        conn.connect();

                        // define input
                        input = new BufferedInputStream(conn.getInputStream(), 512);

                        // define output
                        if ( destUrls!=null ) {
                            output = new FileOutputStream(destUrls[i]);
                        } else {
                            output = new FileOutputStream(destFile);
                        }

                        // build buffer
                        byte[] data = new byte[512];
                        int count;
                        // Only count bytes are written, so a short last read of, say, 276 bytes
                        // does not repeat old bytes still sitting in the buffer.
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();

                        output.close();
                        input.close();

                        // The code is shared across all downloads: 200 only while none has failed.
                        result.setCode(failed ? 0 : 200);

                    } catch (Exception ex) {
                        failed = true;
                        result.setCode(0);
                        // Each failure overwrites the message, so only the last error text
                        // survives.
                        result.setMessage(ex.getMessage());
                        ex.printStackTrace();
                    } finally {
                        // close output
                        if (output != null) {
                            // The streams were already closed on success; these calls matter only
                            // when an exception skipped the explicit closes.
                            try {
                                output.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        }

                        // close input
                        if (input != null) {
                            try {
                                input.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        } else {
            result.setCode(0);
        }

        // result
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

        // The callback must be non-null; it always gets a non-null result from this task.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }
}
