/*
 * Builds and sends one HTTP request from a URL, URL-encoded parameters, an optional raw body and
 * basic-auth credentials, and stores the outcome in a RestResult. Callers add parameters and
 * settings, then call execute, which builds either a GET URL with a query string or a POST body.
 * execute passes the request to executeRequest, which applies the timeout, user agent, cache age,
 * content type and credentials, runs the request, and copies the response code, any session cookie
 * value and the response text into the result. The session cookie is static and shared by every
 * client.
 */
package com.solterix.rds.library.restful;

import com.solterix.rds.library.model.AttachmentFile;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.model.Pair;
import com.solterix.rds.library.restful.http.SolterixHttpGet;
import com.solterix.rds.library.restful.http.SolterixHttpPost;
import com.solterix.rds.library.restful.http.SolterixHttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RestClient {

    public enum RequestMethod
    {
        GET,
        POST,
        PUT,
        DELETE,
        MULTIPART,
        POST_IMAGE
    }

    /**
     * Shared by all clients; cleared on any 401 or by resetSessionCookie.
     */
    private static Field sessionCookie;

    /**
     * Kept in insertion order with values already URL-encoded, so the same list serves both as a
     * query string and as a form body.
     */
    private List<Pair<String,String>> params;
    /**
     * Created once per client and overwritten field by field on each execute, so a second call on
     * the same client reuses this object.
     */
    private RestResult result;
    private String url;

    private String basicAuthUsername;
    private String basicAuthPassword;

    private String body;

    private AttachmentFile attachments[];

    private int timeout;
    private String userAgentInfo;
    private int cacheMaxAge;
    private String contentType;

    public RestClient(String url) {
        this.url = url;
        this.params = new ArrayList<Pair<String, String>>();
        this.result = new RestResult();
        this.timeout = 60;
        this.userAgentInfo = "Android HTTP Client 1.0";
        this.cacheMaxAge=0;

    }


    public RestClient(String url, String basicAuthUsername, String basicAuthPassword) {
        this.url = url;
        this.params = new ArrayList<Pair<String,String>>();
        this.result = new RestResult();
        this.basicAuthUsername=basicAuthUsername;
        this.basicAuthPassword=basicAuthPassword;
        this.timeout = 60;
        this.userAgentInfo = "Android HTTP Client 1.0";
        this.cacheMaxAge=0;
        this.contentType="";

    }

    /**
     * Only the value is encoded, and the name is appended as given; if encoding throws, the error
     * is printed and the parameter is left out.
     */
    public void addParam(String name, String value)
    {
        try {
            this.params.add(new Pair<String, String>(name, URLEncoder.encode(value, "UTF-8")));
        }catch (Exception e)
        {
            System.out.println("ERROR in RestClient addParam with name "+name);
        }
    }

    private boolean existsQuestionMark(String queryString)
    {
        return  ((queryString!=null) && (queryString.indexOf("?")!=-1));

    }

    /**
     * Joins the pairs as name=value separated by & and removes the trailing &; for (a,1) and (b,"x
     * y") this yields a=1&b=x+y, and with no params it returns an empty string.
     */
    private String getQueryParams() {
        StringBuffer urlParams = new StringBuffer();
        if (!this.params.isEmpty()) {

            for (Pair<String,String> param : this.params)
            {
                urlParams.append(param.first);
                urlParams.append("=");
                urlParams.append(param.second);
                urlParams.append("&");
            }
            urlParams.deleteCharAt(urlParams.length()-1);

        }
        return urlParams.toString();
    }

    private String generateGetRequestUrl()
    {
        // If the base URL already holds a query, new params are joined with & instead of ?, so
        // /p?k=1 with (a,1) gives /p?k=1&a=1.
        boolean addQuestionMark = !existsQuestionMark(this.url);

        StringBuffer url = new StringBuffer();

        url.append(this.url);

        String queryParams = getQueryParams();

        if ((queryParams!=null) && (queryParams.length()>0))
        {
            if (addQuestionMark)
                url.append("?");
            else
                url.append("&");

            url.append(queryParams);
        }

        return url.toString();
    }

    public void execute(RequestMethod method)
    {
        switch(method) {
            case GET:
                SolterixHttpGet get = new SolterixHttpGet(generateGetRequestUrl());
                executeRequest(get,method);
                break;
            case POST:
                SolterixHttpPost post = new SolterixHttpPost(this.url);
                if (this.body != null) // Se ho un body, lo uso su nessun parametro
                    post.setBody(this.body);
                else // altrimenti uso i parametri
                    post.setBody(getQueryParams());
                executeRequest(post,method);
                break;
            default:
                break;
        }
    }

    private void executeRequest(SolterixHttpRequest request, RequestMethod method)
    {
        request.setTimeout(timeout);
        request.setUserAgentInfo(userAgentInfo);
        request.setCacheMaxAge(cacheMaxAge);
        request.setContentType(this.contentType);

        if (this.basicAuthUsername!=null && this.basicAuthPassword!=null){
            request.setBasicAuthentication(this.basicAuthUsername, this.basicAuthPassword);
        }

        try {
            request.executeRequest();

            result.setCode(request.getResponseCode());
            // A 401 drops the shared cookie for every client, and this check runs before the copy
            // below, so an unauthorized result never carries a cookie.
            if (result.getCode()==401)
                sessionCookie=null;

            if (sessionCookie!=null && sessionCookie.getValue()!=null)
                result.setCookie(sessionCookie.getValue());

            result.setMessage("OK");
            result.setResponse(request.getResponseValue());

        } catch (Exception e) {

            // On an exception the message carries the exception text, while the code and response
            // keep whatever an earlier call left in the result.
            result.setMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    public RestResult getResult ()
    {
        return this.result;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public AttachmentFile[] getAttachments() {
        return attachments;
    }

    public void setAttachments(AttachmentFile[] attachments) {
        this.attachments = attachments;
    }

    /**
     * Static, so it clears the cookie for all clients at once.
     */
    public static void resetSessionCookie ()
    {
        sessionCookie=null;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getUserAgentInfo() {
        return userAgentInfo;
    }

    public void setUserAgentInfo(String userAgentInfo) {
        this.userAgentInfo = userAgentInfo;
    }

    public int getCacheMaxAge() {
        return cacheMaxAge;
    }

    public void setCacheMaxAge(int cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


}
