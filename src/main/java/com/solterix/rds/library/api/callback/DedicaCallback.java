/*
 * Success callback with an empty no-argument onSuccess; subclasses implement onSuccess taking a
 * DedicaResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.DedicaResponse;

public abstract class DedicaCallback extends SimpleCallback {
    @Override
    public void onSuccess(){

    }
    public abstract void onSuccess(DedicaResponse response);
}
