package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.LoginResponse;

/**
 * The LoginCallback class. This class handles the Login Service.
 */
public abstract class LoginCallback extends SimpleCallback {
    /**
     * This method is invoked when the userLogin call succeed.
     *
     * @param result Returned Object from the Login Service as LoginResponse
     */
    public abstract void onSuccess(LoginResponse result);

    /**
     * This method is invoked when the userLogin call succeed without a response;
     * it forwards a null LoginResponse.
     */
    @Override
    public void onSuccess(){
        // Subclasses must handle a null result from this path.
        onSuccess(null);
    }
}
