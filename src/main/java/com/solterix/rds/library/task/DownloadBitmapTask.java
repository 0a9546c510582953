/*
 * Fetches an image over HTTP on a background thread, consulting an optional MemoryCache keyed by
 * the source URL before going to the network. When both credentials are given, a Basic
 * Authorization header is built once in the constructor and sent with the request. doInBackground
 * opens the connection, follows at most one 301, 302 or 303 redirect by hand, and hands the
 * connection to readBitmapFromConnection, which buffers the body, decodes it and fills the cache.
 * onPostExecute then reports success or failure to the listener under the source URL.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.solterix.rds.library.util.MemoryCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.net.util.Base64;

public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "DownloadBitmapTask";
    private String srcUrl;
    private String destUrl;
    private BitmapLoadedListener bitmapTaskCallBack;
    /**
     * Base64 of "username:password", or null when either credential is missing; a null value means
     * no Authorization header is sent.
     */
    private String basicAuth;
    private String basicAuthUsername;
    private String basicAuthPassword;
    private MemoryCache memoryCache ;

    /**
     * Builds a task with no credentials, so requests go out without an Authorization header.
     */
    public DownloadBitmapTask(String mySrcUrl, BitmapLoadedListener bitmapTaskCallBack, MemoryCache memoryCache) {

        this.bitmapTaskCallBack = bitmapTaskCallBack;
        this.srcUrl = mySrcUrl;
        this.memoryCache = memoryCache;
        this.basicAuthUsername = null;
        this.basicAuthPassword = null;
        this.basicAuth = null;
    }
    public DownloadBitmapTask(String mySrcUrl, BitmapLoadedListener bitmapTaskCallBack, MemoryCache memoryCache,
                              String basicAuthUsername, String basicAuthPassword) {


        this.bitmapTaskCallBack = bitmapTaskCallBack;
        this.srcUrl = mySrcUrl;
        this.memoryCache = memoryCache;
        this.basicAuthUsername = basicAuthUsername;
        this.basicAuthPassword = basicAuthPassword;

        // Both values must be non-null. For example, user "ann" with password "pw" encodes the
        // bytes of "ann:pw"; getBytes uses the platform default charset.
        if(basicAuthUsername!=null && basicAuthPassword != null) {

            String userpassword = basicAuthUsername + ":" + basicAuthPassword;
            this.basicAuth = new String(Base64.encodeBase64(userpassword.getBytes()));
        }
        else{
            this.basicAuth = null;
        }
    }
    @Override
    protected Bitmap doInBackground(Void... voids) {

        Bitmap image = null;
        // A null or empty URL skips all work and returns null, which becomes a failure callback.
        if(srcUrl!=null && srcUrl.length() > 0){

            if(memoryCache!=null) {
                image = memoryCache.get(srcUrl);
                Log.d(TAG, srcUrl + " loaded from cache");
            }
            else{
                Log.d(TAG, srcUrl + " downloading");
            }
            // A cache hit skips the network entirely; only a miss, or having no cache, reaches the
            // download.
            if(image == null) {
                try {
                    URL  downloadUrl = new URL(srcUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();

                    // The connect timeout is 60 seconds; any failure while connecting or reading
                    // is caught below and yields null.
                    urlConnection.setConnectTimeout( 60000);
                    if (basicAuth != null) {
                        urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                    }
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);


                    // READ STATUS CODE
                    int status = urlConnection.getResponseCode();
                    boolean redirect = false;

                    // Only 302, 301 and 303 count as redirects. Any other non-200 status falls
                    // through to reading, where getInputStream throws and the result is null.
                    if (status != HttpURLConnection.HTTP_OK) {
                        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                || status == HttpURLConnection.HTTP_MOVED_PERM
                                || status == HttpURLConnection.HTTP_SEE_OTHER)
                            redirect = true;
                    }

                    Log.d(TAG, "Response Code ... " + status);

                    // A single hop is followed here, and the second connection is read whatever
                    // status it returns.
                    if (redirect) {

                        // A missing Location header makes new URL throw, which the outer catch
                        // logs, and the result stays null.
                        String newUrl = urlConnection.getHeaderField("Location");
                        String cookies = urlConnection.getHeaderField("Set-Cookie");
                        urlConnection.disconnect();

                        URL redirectUrl = new URL(newUrl);
                        urlConnection = (HttpURLConnection) redirectUrl.openConnection();
                        if (isSameOrigin(downloadUrl, redirectUrl)) {
                            urlConnection.setRequestProperty("Cookie", cookies);
                        }
                        urlConnection.setConnectTimeout( 60000);
                        if (basicAuth != null && isSameOrigin(downloadUrl, redirectUrl)) {
                            urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                        }
                        urlConnection.setDoInput(true);
                        urlConnection.setUseCaches(false);

                        Log.d(TAG, "Redirect to URL : " + newUrl);

                    }

                    image = readBitmapFromConnection(urlConnection);

                } catch (Exception e) {
                    // Exceptions are logged and swallowed, so the caller only sees a null image
                    // and a failure callback.
                    Log.e(TAG, "doInBackground " + e.getMessage());
                }
            }
        }

        return image;
    }
    private static boolean isSameOrigin(URL first, URL second) {
        int firstPort = first.getPort() != -1 ? first.getPort() : first.getDefaultPort();
        int secondPort = second.getPort() != -1 ? second.getPort() : second.getDefaultPort();
        return first.getProtocol().equalsIgnoreCase(second.getProtocol())
                && first.getHost().equalsIgnoreCase(second.getHost())
                && firstPort == secondPort;
    }
    /**
     * Copies the whole response body into memory in 512-byte chunks, decodes it with
     * BitmapFactory, and stores the result in the cache under srcUrl.
     */
    protected Bitmap readBitmapFromConnection(HttpURLConnection urlConnection) {

        Bitmap image = null;
        ByteArrayOutputStream bos = null;
        InputStream in = null;

        try {
            in = new BufferedInputStream(urlConnection.getInputStream(), 512);
            bos = new ByteArrayOutputStream();

            byte[] buf = new byte[512];
            int bytesRead = 0;
            while ((bytesRead = in.read(buf)) != -1){
                bos.write(buf, 0, bytesRead);
            }
            bos.flush();
            bos.close();
            in.close();
            // An empty body gives no image; decodeByteArray also returns null for data it cannot
            // decode.
            if(bos.size()> 0) {

                image = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
            }
            else {
                Log.w(TAG, srcUrl + " result size = 0");
            }
            // The cache entry is written under the original srcUrl, even after a redirect, so
            // later lookups by that URL hit the cache.
            if(memoryCache!=null)
                memoryCache.put(srcUrl, image);
        }
        catch (Throwable e) {
            // Throwable is caught, so an OutOfMemoryError on a large body also yields null.
            // FileNotFoundException, which HttpURLConnection raises for statuses such as 404, is
            // only logged as a warning.
            image = null;
            if(e instanceof FileNotFoundException){
                Log.w(TAG, TAG + " " + e.getMessage());
            }
            else{
                e.printStackTrace();
            }
        }finally {
            // These close calls run again after the normal-path closes; closing an already closed
            // stream does nothing here, and any error is ignored.
            try {if(bos!=null) bos.close();} catch (Exception e1) {}
            try {if(in!=null) in.close();} catch (Exception e1) {}
        }

        return image;
    }
    @Override
    protected void onPreExecute() {

    }

    /**
     * Runs on the UI thread and always reports under srcUrl; the listener must be non-null, and
     * failures pass an empty error string.
     */
    @Override protected void onPostExecute(Bitmap image) {
        super.onPostExecute(image);

        if(image!=null)
            bitmapTaskCallBack.onLoadImageTaskComplete(image, srcUrl);
        else
            bitmapTaskCallBack.onLoadImageTaskFailure("", srcUrl);
    }

    @Override protected void onProgressUpdate(Void... values) {
    }
}
