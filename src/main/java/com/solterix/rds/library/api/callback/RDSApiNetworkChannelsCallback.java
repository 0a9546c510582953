package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;

/**
 * The parameterless success callback is ignored, and callers receive data only through the typed
 * overload.
 */
public abstract class RDSApiNetworkChannelsCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the APIs Service as RDSApiNetworkChannelsResponse
     */

    public abstract void onSuccess(RDSApiNetworkChannelsResponse response);
}
