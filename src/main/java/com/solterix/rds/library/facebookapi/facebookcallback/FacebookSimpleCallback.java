/*
 * Base contract for callbacks: a success signal plus unauthorized and failure notifications that
 * carry a message.
 */
package com.solterix.rds.library.facebookapi.facebookcallback;

public abstract class FacebookSimpleCallback {
    public abstract void onSuccess();

    public abstract void onUnauthorized(String message);

    public abstract void onFailure(String message);
}
