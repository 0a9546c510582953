/*
 * Sends an HTTP POST whose body is a string encoded as UTF-8, and stores the status and the body
 * in the inherited responseCode and responseValue fields. The caller sets the body with setBody,
 * calls executeRequest, and then reads the results through the parent's getters. Headers match the
 * GET request: JSON accept, no caching, user agent, and optional content type and basic auth. The
 * body is written and closed before the status is read, then the response is read from the normal
 * or error stream. Set-Cookie values go into the shared cookie store, failures give -1 and a
 * missing URL gives -2.
 */
package com.solterix.rds.library.restful.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SolterixHttpPost extends SolterixHttpRequest {
    private static final String TAG = "SolterixHttpPost";

    /**
     * Sent as UTF-8.
     */
    private String body;

    public SolterixHttpPost(String _url) {
        super(_url);
    }

    public SolterixHttpPost(String _url, String _basicAuthUsername, String _basicAuthPassword) {
        super(_url, _basicAuthUsername, _basicAuthPassword);
    }

    @Override
    public void executeRequest() {
        if (requestUrl != null) {

            // Making POST request
            HttpURLConnection urlConnection = null;

            DataOutputStream out = null;
            BufferedReader in = null;

            try {
                // log
                Log.d(TAG, requestUrl);

                // create connection
                URL url = new URL(requestUrl);
                // Unlike the GET request, this one never calls setInstanceFollowRedirects, so the
                // connection keeps its default redirect behaviour.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(timeout * 1000);
                urlConnection.setConnectTimeout(timeout * 1000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                // setDoOutput(true) must come before getOutputStream, because the body is sent
                // through that stream.
                urlConnection.setDoOutput(true);

                //set headers
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Pragma", "no-cache");
                urlConnection.setUseCaches(false);
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setRequestProperty("User-Agent", userAgentInfo);
                if (contentType != null && contentType.length() > 0) {
                    urlConnection.setRequestProperty("Content-Type", contentType);
                }

                // set basic authentication
                if (basicAuth != null) {
                    urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                }

                ////////////////////////////////////////////////////////////////////////
                // SEND REQUEST
                out = new DataOutputStream(urlConnection.getOutputStream());
                // setBody must be called first: a null body throws a NullPointerException here,
                // which the catch below turns into code -1.
                out.write(body.getBytes("UTF-8"));
                out.flush();
                // The body must be fully written and the stream closed before getResponseCode,
                // which sends the request and waits for the reply. The close in finally then runs
                // again on a stream that is already closed.
                out.close();

                // read response code
                responseCode = urlConnection.getResponseCode();

                // read response; a 4xx or 5xx status brings its body, if any, on the error stream
                InputStream stream = responseCode < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
                in = new BufferedReader(new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));

                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined with no separator, so a multi-line reply loses its line breaks.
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
                // The message may be null, for example for the NullPointerException of a missing
                // body.
                responseValue = e.getMessage();
                e.printStackTrace();
            } finally {
                // close connection
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } else {
            // -2 means no URL was given, so no connection was tried.
            responseCode = -2;
            responseValue = "no request url defined";
        }
    }

    /**
     * The text is stored as given and turned into UTF-8 bytes only when executeRequest runs, so it
     * can be changed up to that moment.
     */
    public void setBody(String body) {
        this.body = body;
    }
}
