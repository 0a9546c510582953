/*
 * Callback with an empty no-argument onSuccess; concrete subclasses must implement onSuccess for
 * NotificationsResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.NotificationsResponse;

public abstract class NotificationsCallback extends SimpleCallback {
    @Override
    public void onSuccess(){

    }
    public abstract void onSuccess(NotificationsResponse response);
}
