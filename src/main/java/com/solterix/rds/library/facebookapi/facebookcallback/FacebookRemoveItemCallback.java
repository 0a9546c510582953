/*
 * Remove-item callback: its no-argument onSuccess forwards null to the typed onSuccess, so a
 * caller using the simple form supplies no response.
 */
package com.solterix.rds.library.facebookapi.facebookcallback;

import com.solterix.rds.library.facebookapi.facebookresponse.FacebookRemoveItemResponse;

public abstract class FacebookRemoveItemCallback extends FacebookSimpleCallback {
    @Override
    public void onSuccess() {
        onSuccess(null);
    }

    public abstract void onSuccess(FacebookRemoveItemResponse object);

}
