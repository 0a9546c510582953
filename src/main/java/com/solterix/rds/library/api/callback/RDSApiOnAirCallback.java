package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiOnAirResponse;

/**
 * The parameterless success callback is intentionally empty, so data is delivered only through
 * onSuccess(RDSApiOnAirResponse).
 */
public abstract class RDSApiOnAirCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the APIs Service as RDSApiOnAirResponse
     */

    public abstract void onSuccess(RDSApiOnAirResponse response);

}
