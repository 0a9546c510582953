/*
 * Sends an HTTP GET to the URL held by the parent class and stores the status and the body in the
 * inherited responseCode and responseValue fields. Callers configure the request through the
 * parent's setters, call executeRequest, and then read getResponseCode and getResponseValue.
 * Headers always ask for JSON and no caching, and add the user agent, an optional content type and
 * an optional basic-auth header. Any Set-Cookie values in a completed response go into the cookie
 * store shared by all requests. A failure is reported as -1 and a missing URL as -2, never as an
 * exception.
 */
package com.solterix.rds.library.restful.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SolterixHttpGet extends SolterixHttpRequest {

    private static final String TAG = "SolterixHttpGet";

    public SolterixHttpGet(String _url) {
        super(_url);
    }

    public SolterixHttpGet(String _url, String _basicAuthUsername, String _basicAuthPassword) {
        super(_url, _basicAuthUsername, _basicAuthPassword);
    }

    @Override
    public void executeRequest() {
        if (requestUrl != null) {

            // Making GET request
            HttpURLConnection urlConnection = null;

            BufferedReader in = null;
            try {
                // log
                Log.d(TAG, requestUrl);

                // create connection
                URL url = new URL(requestUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(true);
                // timeout is held in seconds, so the default of 30 becomes 30000 ms for both the
                // connect and the read limit.
                urlConnection.setReadTimeout(timeout * 1000);
                urlConnection.setConnectTimeout(timeout * 1000);
                urlConnection.setRequestMethod("GET");

                //set headers
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Pragma", "no-cache");
                urlConnection.setUseCaches(false);
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setRequestProperty("User-Agent", userAgentInfo);
                // A null or empty content type sends no Content-Type header at all.
                if (contentType != null && contentType.length() > 0) {
                    urlConnection.setRequestProperty("Content-Type", contentType);
                }

                // set basic authentication
                if (basicAuth != null) {
                    // basicAuth is already the Base64 of "username:password", built by the parent
                    // constructor or setBasicAuthentication; it stays null unless both credentials
                    // were non-null.
                    urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                }

                // read response code
                responseCode = urlConnection.getResponseCode();

                // read response; a 4xx or 5xx status brings its body, if any, on the error stream
                InputStream stream = responseCode < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
                in = new BufferedReader(new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));

                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                //result
                responseValue = response.toString();

                // parse cookies
                getCookies(urlConnection);
            } catch (Exception e) {
                // A failure to connect or to read overwrites the status with -1 and the exception
                // message.
                responseCode = -1;
                // getMessage can be null, so callers cannot count on a readable text when the code
                // is -1.
                responseValue = e.getMessage();
                e.printStackTrace();
            } finally {
                // close connection
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } else {
            // -2 separates "no URL given" from the -1 of a request that was attempted and failed.
            responseCode = -2;
            responseValue = "no request url defined";
        }
    }
}
