/*
 * Base callback contract with a failure path, an unauthorized path (both given an error string)
 * and a success path with no argument.
 */
package com.solterix.rds.library.api.callback;

public abstract class SimpleCallback {
    public abstract void onFailure(String errorString);
    public abstract void onUnauthorized(String errorString);
    public abstract void onSuccess();
}
