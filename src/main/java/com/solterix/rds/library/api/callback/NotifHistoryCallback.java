/*
 * Empty no-argument onSuccess override plus an abstract onSuccess overload taking a
 * NotifHistoryResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.NotifHistoryResponse;

public abstract class NotifHistoryCallback extends SimpleCallback {

    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(NotifHistoryResponse response);
}
