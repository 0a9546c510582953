package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

/**
 * The parameterless success callback is a no-op, so results come only through the typed overload.
 */
public abstract class RDSApiNetworkChannelCurrentCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void	onSuccess()     {

    }

    public abstract void onSuccess(RDSApiNetworkChannelCurrentResponse response);
}
