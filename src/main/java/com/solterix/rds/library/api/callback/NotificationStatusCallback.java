/*
 * Leaves the no-argument onSuccess empty, so only the abstract NotificationStatusResponse overload
 * passes a value to subclasses.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.NotificationStatusResponse;

public abstract class NotificationStatusCallback extends SimpleCallback {

    @Override
    public void onSuccess(){

    }
    public abstract void onSuccess(NotificationStatusResponse response);
}
