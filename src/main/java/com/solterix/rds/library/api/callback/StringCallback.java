/*
 * Delivers a successful result as a string array.
 */
package com.solterix.rds.library.api.callback;

public abstract class StringCallback extends SimpleCallback {
    public abstract void onSuccess(String[] strings);

    /**
     * Routes the no-argument success to the array version with null, so implementations must
     * handle a null array.
     */
    @Override
    public void onSuccess() {
        onSuccess(null);
    }
}
