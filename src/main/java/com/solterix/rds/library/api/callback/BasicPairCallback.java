package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.model.BasicPair;

/**
 * The result array can be null when the parameterless success callback is used.
 */
public abstract class BasicPairCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){
        // Routes a success with no data to the array overload, passing null.
        onSuccess(null);
    }

    /**
     * This method is invoked when the call succeed.
     */
    public abstract void onSuccess(BasicPair[] result);
}
