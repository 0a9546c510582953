package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiLikesResponse;

/**
 * The parameterless success callback does nothing here.
 */
public abstract class RDSApiLikesCallback extends SimpleCallback {
    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void	onSuccess()     {

    }

    public abstract void onSuccess(RDSApiLikesResponse response);
}
