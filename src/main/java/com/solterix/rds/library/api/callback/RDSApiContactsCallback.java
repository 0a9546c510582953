package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiContactsResponse;

/**
 * A success with no response leads to no action here.
 */
public abstract class RDSApiContactsCallback extends SimpleCallback{

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }

    public abstract void onSuccess(RDSApiContactsResponse response);

}
