/*
 * Callback shell whose no-argument onSuccess is empty, leaving subclasses to implement onSuccess
 * with DedicaHistoryResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.DedicaHistoryResponse;

public abstract class DedicaHistoryCallback extends SimpleCallback {
    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(DedicaHistoryResponse response);
}
