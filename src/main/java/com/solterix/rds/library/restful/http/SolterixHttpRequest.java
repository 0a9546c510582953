package com.solterix.rds.library.restful.http;

import android.text.TextUtils;

import com.solterix.rds.library.model.Field;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.commons.net.util.Base64;

/**
 * Shared base for the HTTP requests. Subclasses fill responseCode and responseValue in
 * executeRequest.
 */
public abstract class SolterixHttpRequest {

    // cookies
    final static String COOKIES_HEADER = "Set-Cookie";
    /**
     * Static, so every request in the process shares one cookie store. Created lazily by
     * getCookieManager.
     */
    protected static CookieManager cookieManager;

    // url
    protected String requestUrl;

    // authentication
    protected String basicAuth = null;

    // HTTP response code
    protected int responseCode;

    // HTTP response value
    protected String responseValue;

    // timeout (in seconds)
    protected int timeout;

    // user agent info
    protected String userAgentInfo;

    // cache max age
    protected int cacheMaxAge;

    // content type
    protected String contentType;

    /**
     * Default constructor
     *
     * @param _url url request
     */
    public SolterixHttpRequest(String _url) {
        requestUrl = _url;
        timeout = 30;
        userAgentInfo = "Android HTTP Client 1.0";
        cacheMaxAge = 0;
        contentType = null;
    }

    /**
     * Constructor with basic authentication
     *
     * @param _url          url
     * @param _username     username
     * @param _password     password
     */
    public SolterixHttpRequest(String _url, String _username, String _password) {
        // Same defaults as the one-argument constructor. Basic auth is set only when both username
        // and password are non-null.
        requestUrl = _url;
        timeout = 30;
        userAgentInfo = "Android HTTP Client 1.0";
        cacheMaxAge = 0;
        contentType = null;

        if (_username != null && _password != null) {
            String credentials = _username + ":" + _password;
            // getBytes uses the platform default charset. For example "u:p" encodes to "dTpw".
            basicAuth = new String(Base64.encodeBase64(credentials.getBytes()));
        }
    }

    /**
     * Define basic authentication
     * @param _username     username
     * @param _password     password
     */
    public void setBasicAuthentication(String _username, String _password) {
        // If either value is null, any credentials set earlier stay in place.
        if (_username != null && _password != null) {
            String credentials = _username + ":" + _password;
            basicAuth = new String(Base64.encodeBase64(credentials.getBytes()));
        }
    }

    /**
     * Definir timeout
     * @param _timeout      time out
     */
    public void setTimeout(int _timeout) {
        timeout = _timeout;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Stored only; executeRequest in the GET and POST classes never reads it.
     */
    public void setCacheMaxAge(int cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    /**
     * Get attribute responseCode
     * @return
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * get attribute responseValue
     * @return
     */
    public String getResponseValue() {
        return responseValue;
    }

    public void setUserAgentInfo(String userAgentInfo) {
        this.userAgentInfo = userAgentInfo;
    }

    /**
     * Get cookie manager
     * @return
     */
    protected CookieManager getCookieManager() {
        if ( cookieManager==null ) {
            cookieManager = new CookieManager();
            // Also installs the manager as the process-wide CookieHandler, which affects every
            // other HttpURLConnection in the app.
            CookieHandler.setDefault(cookieManager);
        }
        return cookieManager;
    }

    /**
     * Get cookies
     *
     * @param _http
     */
    protected void getCookies( HttpURLConnection _http ) {
        try {
            // get cookies
            List<String> cookies = _http.getHeaderFields().get(COOKIES_HEADER);
            if (cookies != null) {
                for (String cookie : cookies){
                    // Only the first cookie parsed from each header is kept. A null URI stores it
                    // for no specific host. A parse error stops the remaining headers silently.
                    getCookieManager().getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                }
            }
        } catch ( Exception e  ) {
            // ignore
        }
    }

    /**
     * Put stored cookies on the request
     *
     * @param _http
     */
    public void putCookies( HttpURLConnection _http ) {
        if ( getCookieManager().getCookieStore().getCookies().size() > 0 ) {
            // Cookies are joined with ";" and no space.
            _http.setRequestProperty("Cookie", TextUtils.join(";", getCookieManager().getCookieStore().getCookies()));
        }
    }

    /**
     * Add multiple cookie
     *
     * @param _http
     */
    public void putCookie( HttpURLConnection _http ) {
        if ( getCookieManager().getCookieStore().getCookies().size() > 0 ) {
            _http.setRequestProperty("Cookie", TextUtils.join(";", getCookieManager().getCookieStore().getCookies()));
        }
    }

    /**
     * Get cookie by name
     * @param cookies
     *
     * @return
     */
    public Field getCookieByName( List<String> cookies, String _cookieName ) {

        // Always returns null, whatever is passed in.
        return null;
    }

    /**
     * Remove all cookies
     */
    public void removeAllCookies() {
        getCookieManager().getCookieStore().removeAll();
    }


    /**
     * Method: executeRequest
     */
    public abstract void executeRequest();

}
