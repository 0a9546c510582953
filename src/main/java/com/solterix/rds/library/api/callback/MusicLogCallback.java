package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.MusicLogResponse;

/**
 * A success reported without a response triggers no action here.
 */
public abstract class MusicLogCallback extends SimpleCallback {
    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){
    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param result Returned Object from the service as MusicLogResponse
     */
    public abstract void onSuccess(MusicLogResponse result);
}
