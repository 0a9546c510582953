package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.MessagesResponse;

/**
 * The MessagesCallback class. This class handles the Messages Service.
 */
public abstract class MessagesCallback extends SimpleCallback {
    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the Messages Service as MessagesResponse
     */
    public abstract void onSuccess(MessagesResponse response);
}
