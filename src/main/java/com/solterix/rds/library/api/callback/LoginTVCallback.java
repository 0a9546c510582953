package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.ConfigurationResponse;

public abstract class LoginTVCallback extends SimpleCallback{

    /**
     * This method is invoked when the userLogin call succeed.
     *
     */
    @Override
    public void onSuccess(){
        // Forwards a success with no body as a null ConfigurationResponse, so implementations must
        // check for null.
        onSuccess(null);
    }

    /**
     * This method is invoked when the userLogin call succeed.
     *
     * @param result Returned Object from the Login Service as ConfigurationResponse
     */
    public abstract void onSuccess(ConfigurationResponse result);
}
