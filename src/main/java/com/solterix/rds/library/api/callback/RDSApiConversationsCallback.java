package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiConversationsResponse;

/**
 * The parameterless success callback is a no-op, so results arrive only through the typed
 * overload.
 */
public abstract class RDSApiConversationsCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    public abstract void onSuccess(RDSApiConversationsResponse response);
}
