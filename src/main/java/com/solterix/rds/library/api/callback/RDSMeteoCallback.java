/*
 * Receives a parsed MeteoResponse on success; the inherited no-argument onSuccess is overridden to
 * do nothing.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.MeteoResponse;

public abstract class RDSMeteoCallback extends SimpleCallback {
    public abstract void onSuccess(MeteoResponse response);
    public void onSuccess() { }
}
