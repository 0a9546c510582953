/*
 * Wraps a WebResourceRequest and returns its values unchanged, except that the URL becomes the
 * given originalUrl and the redirect flag is always false. Every getter returns the value stored
 * in the constructor.
 */
package com.solterix.rds.library.util;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

public class RDSWebResourceRequest implements WebResourceRequest {

    private Uri               uri;
    private boolean           forMainFrame;
    private boolean           redirect;
    private boolean           gesture;
    private String            method;
    private Map<String,String> headers;

    /**
     * Leaves every field at its default: null URL, method and headers, and false flags.
     */
    public RDSWebResourceRequest() {

    }

    public RDSWebResourceRequest(WebResourceRequest request , String originalUrl) {
        this.uri             = Uri.parse(originalUrl);
        this.forMainFrame    = request.isForMainFrame();
        this.redirect        = false;
        this.gesture         = request.hasGesture();
        this.method          = request.getMethod();
        this.headers         = request.getRequestHeaders();
    }

    @Override
    public Uri getUrl() {
        return uri;
    }

    @Override
    public boolean isForMainFrame() {
        return forMainFrame;
    }

    @Override
    public boolean isRedirect() {
        return redirect;
    }

    @Override
    public boolean hasGesture() {
        return gesture;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
