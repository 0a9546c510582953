/*
 * Adapts the no-argument success call of the simple callback to the typed post-result success
 * call, passing null as the response.
 */
package com.solterix.rds.library.facebookapi.facebookcallback;

import com.solterix.rds.library.facebookapi.facebookresponse.FacebookPostResultResponse;

public abstract class FacebookPostResultCallback extends FacebookSimpleCallback {
    @Override
    public void onSuccess() {
        onSuccess(null);
    }

    public abstract void onSuccess(FacebookPostResultResponse object);

}
