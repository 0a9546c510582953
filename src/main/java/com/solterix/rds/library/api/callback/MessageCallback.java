package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.MessageResponse;

/**
 * The parameterless success callback is ignored; only the typed overload carries a result.
 */
public abstract class MessageCallback extends SimpleCallback {
    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the service as MessageResponse
     */
    public abstract void onSuccess(MessageResponse response);
}
