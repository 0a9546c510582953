package com.solterix.rds.library.restful.task;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.net.util.Base64;

/**
 * An asynchronous task that uploads files as a multipart/form-data POST request.
 */
public class UploadFileTask extends AsyncTask<Field, Void, RestResult> {
    private String twoHyphens = "--";
    /**
     * Built once per instance, for example *****12345*****, so the header and every delimiter in
     * the body use the same value.
     */
    private String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
    private String lineEnd = "\r\n";
    private String[] srcUrls;
    private String restUrl;
    private TaskCallback mCallback;
    private ProgressBar mProgressBar;
    private String basicAuth = null;
    /**
     * Form name of each file part unless a constructor replaces it.
     */
    private String attachmentName = "filename";
    private String contentType;
    private String attachmentFileName = null;
    private ContentResolver contentResolver;

    public UploadFileTask(String[] srcUrls, String restUrl, ProgressBar progressBar, TaskCallback callback, String username, String password){
        this.mProgressBar = progressBar;
        this.mCallback = callback;
        this.srcUrls = srcUrls;
        this.restUrl = restUrl;
        if (username != null && password != null){
            String txtAuth = username+":"+password;
            // A user u and password p give u:p, which is Base64-encoded with the platform default
            // charset and later sent after Basic.
            basicAuth = new String(Base64.encodeBase64(txtAuth.getBytes()));
        }
    }

    public UploadFileTask(String[] srcUrls, String restUrl, ProgressBar progressBar, TaskCallback callback, String username, String password, String attachmentName){
        this.mProgressBar = progressBar;
        this.mCallback = callback;
        this.srcUrls = srcUrls;
        this.restUrl = restUrl;
        if (username != null && password != null){
            String txtAuth = username+":"+password;
            basicAuth = new String(Base64.encodeBase64(txtAuth.getBytes()));
        }
        this.attachmentName = attachmentName;
    }

    public UploadFileTask(String[] srcUrls, String restUrl, ProgressBar progressBar, TaskCallback callback, String username, String password, String attachmentName, String contentType){
        this.mProgressBar = progressBar;
        this.mCallback = callback;
        this.srcUrls = srcUrls;
        this.restUrl = restUrl;
        if (username != null && password != null){
            String txtAuth = username+":"+password;
            basicAuth = new String(Base64.encodeBase64(txtAuth.getBytes()));
        }
        this.attachmentName = attachmentName;
        this.contentType = contentType;
    }

    public UploadFileTask(String[] srcUrls, String restUrl, ProgressBar progressBar, TaskCallback callback, String username, String password, String attachmentName, String contentType, String fileName){
        this.mProgressBar = progressBar;
        this.mCallback = callback;
        this.srcUrls = srcUrls;
        this.restUrl = restUrl;
        if (username != null && password != null){
            String txtAuth = username+":"+password;
            basicAuth = new String(Base64.encodeBase64(txtAuth.getBytes()));
        }
        this.attachmentName = attachmentName;
        this.contentType = contentType;
        this.attachmentFileName = fileName;
    }

    @Override
    protected RestResult doInBackground(Field... fields) {
        RestResult result = new RestResult();
        result.setUrl(restUrl);
        // With a null or empty source array nothing is sent and the else branch sets code 0 with
        // no message.
        if(srcUrls != null && srcUrls.length > 0) {
            HttpURLConnection connection = null;
            DataOutputStream dataOut = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(restUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Allow Inputs & Outputs
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // Enable POST method
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                // The boundary declared here must match the delimiters written into the body
                // below.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Cache-Control", "max-age=0");
                if (basicAuth != null){
                    connection.setRequestProperty("Authorization", "Basic "+ basicAuth);
                }

                // Headers must all be set before this call, because opening the output stream
                // connects.
                dataOut = new DataOutputStream(connection.getOutputStream());

                // Request fields
                for(int k=0; k<fields.length; k++){
                    // Each field part is a delimiter line, a Content-Disposition line, a blank
                    // line, then the value in UTF-8 and CRLF; writeBytes keeps only the low byte
                    // of each char in the name.
                    dataOut.writeBytes(twoHyphens + boundary + lineEnd);
                    dataOut.writeBytes("Content-Disposition: form-data; name=\""+fields[k].getName()+"\"" + lineEnd);
                    dataOut.writeBytes(lineEnd);
                    dataOut.write((fields[k].getValue()+ lineEnd).getBytes("UTF-8"));
                }

                for(int i=0; i<srcUrls.length; i++) {
                    // Null or empty entries add no part at all.
                    if (srcUrls[i] == null || srcUrls[i].length() <=0){
                        continue;
                    }

                    String pathToOurFile = null;
                    if (srcUrls[i].contains("content://") && contentResolver != null){
                        Uri contentUri = Uri.parse(srcUrls[i]);
                        pathToOurFile = contentUri.getPath();
                        inputStream = contentResolver.openInputStream(contentUri);
                    } else {
                        File file = new File(srcUrls[i]);
                        pathToOurFile = file.getName();
                        // Read file
                        inputStream = new FileInputStream(file);
                    }

                    // A fixed file name replaces the name of every file part.
                    if (attachmentFileName != null){
                        pathToOurFile = attachmentFileName;
                    }

                    dataOut.writeBytes(twoHyphens + boundary + lineEnd);
                    dataOut.writeBytes("Content-Disposition: form-data; name=\""+ attachmentName +"\"; filename=\"" + pathToOurFile + "\"" + lineEnd);

                    // A null or empty content type falls back to image/jpeg.
                    if (contentType != null && contentType.length() > 0){
                        dataOut.writeBytes("Content-Type: " + contentType + lineEnd);
                    }else{
                        dataOut.writeBytes("Content-Type: image/jpeg" + lineEnd);
                    }
                    dataOut.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                    dataOut.writeBytes(lineEnd);

                    // The buffer has a fixed size: available() may report 0 before the end of a
                    // stream, and read returns -1 only at its end.
                    int maxBufferSize = 1024 * 1024;
                    int bufferSize = maxBufferSize;
                    byte[] buffer = new byte[bufferSize];

                    // Read file and write it into form...
                    int bytesRead = inputStream.read(buffer, 0, bufferSize);

                    // Copies until read returns -1 at the end of the stream; a return of 0 would
                    // also stop the copy.
                    while (bytesRead > 0)
                    {
                        dataOut.write(buffer, 0, bytesRead);
                        bytesRead = inputStream.read(buffer, 0, bufferSize);
                    }

                    // Send multipart form data necessary after file data...
                    dataOut.writeBytes(lineEnd);
                    // Each source stream is closed after its part. The finally block closes only
                    // the last one assigned, so a second close may happen.
                    inputStream.close();
                }
                // The closing delimiter ends the body, after the last source.
                dataOut.writeBytes(twoHyphens + boundary + twoHyphens);

                // close streams
                dataOut.flush();
                dataOut.close();

                // getResponseCode blocks until the server answers with its status line.
                result.setCode(connection.getResponseCode());
                // a 4xx or 5xx status brings its body, if any, on the error stream
                InputStream responseStream = result.getCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                // A null stream gives an empty response string.
                result.setResponse(responseStream != null ? getResponse(responseStream) : "");

                connection.disconnect();
            } catch(Exception e) {
                // Code 0 marks a local failure or a failure to connect or read.
                result.setCode(0);
                result.setMessage(e.getMessage());
                e.printStackTrace();
            } finally {
                // Closing again after a successful close is harmless, and close errors are ignored
                // so they cannot mask the result.
                if(dataOut != null) {
                    try{dataOut.close();} catch (Exception e) {}
                }

                if(inputStream != null){
                    try{inputStream.close();} catch (Exception e) {}
                }
            }
        } else {
            result.setCode(0);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    private String getResponse(InputStream is) throws Exception{
        // The bytes read are gathered first and decoded once, so a multibyte character split
        // between reads stays whole; only the ends of the whole text are trimmed.
        byte[] b = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count;
        while ((count = is.read(b)) != -1) {
            bytes.write(b, 0, count);
        }
        return bytes.toString("UTF-8").trim();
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
        // The result is never null here, so callbacks can always read its code.
        mCallback.onTaskComplete(result);
        super.onPostExecute(result);
    }

    public void setContentResolver(ContentResolver contentResolver){
        this.contentResolver = contentResolver;
    }

}
