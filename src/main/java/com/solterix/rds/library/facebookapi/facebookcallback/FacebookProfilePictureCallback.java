/*
 * Profile-picture callback: its no-argument onSuccess forwards null to the typed onSuccess, so a
 * caller using it as a simple callback sends no response.
 */
package com.solterix.rds.library.facebookapi.facebookcallback;

import com.solterix.rds.library.facebookapi.facebookresponse.FacebookProfilePictureResponse;

public abstract class FacebookProfilePictureCallback extends FacebookSimpleCallback {
    @Override
    public void onSuccess() {
        onSuccess(null);
    }

    public abstract void onSuccess(FacebookProfilePictureResponse object);

}
