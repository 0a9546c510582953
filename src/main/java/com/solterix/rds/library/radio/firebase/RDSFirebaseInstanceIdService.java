/*
 * When Firebase reports a refreshed instance token, reads the current token and passes it to
 * registerToken, which in this class only logs it at debug level.
 */
package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class RDSFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "RDSFirebaseInstanceIdService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        registerToken(refreshedToken);
    }

    protected void registerToken(String token) {
        Log.d(TAG, "Device token: " + token);
    }
}
