/*
 * Uploads local files to an FTP server and checks whether a named file exists there, reporting
 * results through one shared delegate. Callers get the process-wide instance, call
 * setupFtpWithHost, set a delegate, then call requestUploadFile or requestCheckUploadedFile. Each
 * request checks the credentials, records the remote name in currentRemoteFilename and starts an
 * AsyncTask. Each task opens its own client with connect, works in the background, disconnects in
 * a finally block, and hands progress and the result to the delegate on the main thread.
 */
package com.solterix.rds.library.ftp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FtpManager {

    private static final String TAG = "SolterixLibrary";
    private static FtpManager _instance = null;

    public interface FtpManagerInterface {
        //upload a file
        void onFtpUploadRequestCompleted(String remoteFilename);

        void onFtpUploadRequestFailed(String remoteFilename);

        void onFtpGenericRequestFailed();

        //upload progress percentage
        void onFtpPercentageCompleted(float percentage);


        //check remote file exists
        void onFtpCheckFileRequestCompleted(boolean exists, String remoteFilename);
    }

    /**
     * One listener is shared by all tasks and read only when progress or a result arrives, so
     * replacing it mid-task redirects that task's callbacks, and a null delegate drops them
     * silently.
     */
    private FtpManagerInterface delegate;

    private String host;
    private String username;
    private String password;
    /**
     * Prefixed to the remote name when storing. It starts empty and no method here assigns it, so
     * uploads go to the directory the login lands in.
     */
    private String ftpPrepPath = "";

    /**
     * Each request sets this just before it creates a task. The task copies it into its own final
     * field when it is constructed, so a later request cannot rename an earlier task's file.
     */
    private String currentRemoteFilename;


    public static FtpManager getInstance() {
        if (_instance == null) {
            _instance = new FtpManager();
        }
        return _instance;
    }

    private FtpManager() {
    }

    /**
     * this is needed to receive callbacks on event completed
     *
     * @param delegate
     */
    public void setDelegate(FtpManagerInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * Only stores the values; nothing is checked until a request calls checkFtpParams.
     */
    public void setupFtpWithHost(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    /**
     * check ftp params validity
     *
     * @return
     */
    public boolean checkFtpParams() {
        // Every field must be non-null and non-empty; for example, a host and username with an
        // empty password yields false.
        boolean result = true;

        if (this.host == null || this.host.length() == 0) {
            result = false;
        }
        if (this.username == null || this.username.length() == 0) {
            result = false;
        }
        if (this.password == null || this.password.length() == 0) {
            result = false;
        }

        return result;
    }


    public boolean requestUploadFile(String uri) {
        Log.d(TAG, "request upload file = " + uri);

        //check ftp params and start async task to upload file
        boolean validParams = checkFtpParams();
        if (validParams) {
            //start task
            try {
                // The remote name is the text after the last slash: "/sdcard/Pictures/a.jpg" gives
                // "a.jpg", and a path with no slash is kept whole because lastIndexOf returns -1.
                currentRemoteFilename = uri.substring(uri.lastIndexOf("/") + 1);


                //convert uri to url
                URL url = new File(uri).toURI().toURL();

                // The task must be built after currentRemoteFilename is set, since it captures
                // that field in its initializer. A true return only means the task started, not
                // that the upload worked.
                new UploadFileToFtpTask().execute(url);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.d(TAG, "no valid ftp params");
            // No delegate callback fires on this path; the caller learns of the failure only from
            // the false return.
            return false;
        }
    }

    public boolean requestCheckUploadedFile(String fileName) {
        Log.d(TAG, "request check file = " + fileName);
        //check ftp params and start async task to check uploaded file
        boolean validParams = checkFtpParams();
        if (validParams) {
            //start task
            try {
                currentRemoteFilename = fileName;
                // As with uploads, the name is stored before the task is built so the task can
                // capture it for its result callback.
                new CheckFileToFtpTask().execute(currentRemoteFilename);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.d(TAG, "no valid ftp params");
            return false;
        }
    }

    private class CheckFileToFtpTask extends AsyncTask<String, Float, Boolean> {

        private final String remoteFilename = currentRemoteFilename;
        private FTPClient ftpClient;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                String filename = params[0];
                //check if file already exists
                ftpClient = connect();

                if (ftpClient != null) {

                    // Only the working directory is listed, and names are compared without regard
                    // to case, so "A.JPG" matches "a.jpg".
                    FTPFile[] files = ftpClient.listFiles();

                    for (FTPFile f : files) {
                        if (f.getName() != null && f.getName().equalsIgnoreCase(filename)) {
                            result = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed connection or listing, reports the file as
                // absent rather than as an error.
                result = false;
            } finally {
                if (ftpClient != null) {
                    try {
                        disconnect(ftpClient);
                    } catch (Exception e) {
                    }
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Float... values) {

        }

        @Override
        protected void onPostExecute(Boolean exists) {

            if (delegate != null) {
                // Both branches make the same call; the boolean argument carries the answer.
                if (exists) {
                    //check success
                    delegate.onFtpCheckFileRequestCompleted(exists, remoteFilename);
                } else {
                    //check failure
                    delegate.onFtpCheckFileRequestCompleted(exists, remoteFilename);
                }
            }
        }


    }

    private class UploadFileToFtpTask extends AsyncTask<URL, Float, Boolean> {

        private final String remoteFilename = currentRemoteFilename;
        private File fileToUpload;
        private CopyStreamAdapter streamListener;

        private FTPClient ftpClient;

        @Override
        protected Boolean doInBackground(URL... params) {
            boolean result = false;
            FileInputStream fis = null;

            try {


                // Turns the file URL made by requestUploadFile back into a File, whose length is
                // the divisor for progress.
                fileToUpload = new File(params[0].toURI());
                fis = new FileInputStream(fileToUpload);

                streamListener = new CopyStreamAdapter() {

                    @Override
                    public void bytesTransferred(long totalBytesTransferred,
                                                 int bytesTransferred, long streamSize) {
                        // this method will be called every time some bytes are transferred

                        float percent = 100 * totalBytesTransferred / fileToUpload.length();
                        // The percent above is computed in long arithmetic before it becomes a
                        // float, so it is truncated to a whole number: 1500 of 4000 bytes gives
                        // 150000 / 4000 = 37, not 37.5.
                        publishProgress(percent);
                    }
                };


                ftpClient = connect();

                if (ftpClient != null) {
                    // The listener is attached before storeFile so that progress is published
                    // while the bytes are being sent.
                    ftpClient.setCopyStreamListener(streamListener);
                    // storeFile returns false when the server refuses the transfer; that case and
                    // any exception both end as a failed upload.
                    if (ftpClient.storeFile(ftpPrepPath + remoteFilename, fis)) {
                        result = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {

                // The local stream is closed before the connection, and errors from closing are
                // ignored so that cleanup continues.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {

                }

                if (ftpClient != null) {
                    try {
                        disconnect(ftpClient);
                    } catch (Exception e) {

                    }
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Float... values) {

            if (delegate != null) {
                // Runs on the main thread with the value given to publishProgress.
                delegate.onFtpPercentageCompleted(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean uploaded) {
            if (delegate != null) {
                if (uploaded) {
                    //upload success
                    delegate.onFtpUploadRequestCompleted(remoteFilename);
                } else {
                    //upload failure
                    delegate.onFtpUploadRequestFailed(remoteFilename);
                }
            }
        }

    }


    // Method to connect to FTP server:
    private FTPClient connect() {
        FTPClient ftpClient = null;
        try {
            ftpClient = new FTPClient();
            ftpClient.connect(host, FTP.DEFAULT_PORT); // Connects to server on default port
            // Login, binary mode and passive mode are applied only after a positive-completion
            // greeting.
            if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                ftpClient.login(username, password);
                // Binary type sends the file bytes unchanged, and passive mode makes the client
                // open the data connection to the server.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                return ftpClient;
            }
        } catch (Exception ex) {
            // On any exception the partly opened client is closed and null is returned, which each
            // task treats as a false result.
            disconnect(ftpClient);
            ftpClient = null;
        }

        return ftpClient;
    }

    // Use this method after the usage of connect() method
    private void disconnect(FTPClient ftpClient) {
        if (ftpClient != null) {
            // Only a connected client is logged out and disconnected, and IO errors here are
            // swallowed so they do not reach the calling task.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.logout();
                    ftpClient.disconnect();
                } catch (IOException e) {
                }
            }
        }
    }


}
