/*
 * Receives a parsed StreamInfoResponse on success; the inherited no-argument onSuccess is
 * overridden as an empty method.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.StreamInfoResponse;

public abstract class StreamInfoCallback extends SimpleCallback {
    public abstract void onSuccess(StreamInfoResponse response);
    public void onSuccess() { }
}
