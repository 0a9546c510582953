package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiResponse;

/**
 * The parameterless success callback is deliberately empty, and results arrive only through the
 * typed overload.
 */
public abstract class RDSApiCallback extends SimpleCallback {/**
 * This method is invoked when the call succeed.
 */
@Override
public void onSuccess(){

}

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the APIs Service as RDSApiResponse
     */
    public abstract void onSuccess(RDSApiResponse response);

}
