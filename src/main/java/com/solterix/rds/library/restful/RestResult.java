package com.solterix.rds.library.restful;

/**
 * Outcome of one request: the HTTP code (or the code's own negative error codes), a message, the
 * body, the requested url and the session cookie, if any.
 */
public class RestResult {
    /**
     * Stays 0 until set; negative values are the request code's own errors, not HTTP statuses.
     */
    private int code;
    private String message;
    private String response;
    private String url;
    /**
     * Stays null when no session cookie was given.
     */
    private String cookie;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
