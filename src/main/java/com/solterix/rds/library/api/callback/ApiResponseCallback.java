/*
 * Success callback where the no-argument onSuccess forwards a null ApiResponse to the abstract
 * typed overload.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.ApiResponse;

public abstract class ApiResponseCallback extends SimpleCallback {
    public abstract void onSuccess(ApiResponse response);
    @Override
    public void onSuccess(){
        onSuccess(null);
    }

}
