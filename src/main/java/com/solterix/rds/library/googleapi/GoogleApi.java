package com.solterix.rds.library.googleapi;

import android.app.Activity;
import android.util.Log;

/**
 * Google sign-in. Stand-in: Google's sign-in service is not part of this build (its library is
 * not served), so initGoogleSignIn only logs the screen that asked for it.
 */
public class GoogleApi {

    private static final String TAG = "GoogleApi";

    private static GoogleApi _instance;

    public static GoogleApi getInstance() {
        // Created on the first call; later calls get the same instance.
        if (_instance == null) {
            _instance = new GoogleApi();
        }
        return _instance;
    }

    public void initGoogleSignIn(Activity activity) {
        // activity must not be null. Only its class name is used, and nothing is started.
        Log.d(TAG, "Google sign-in not available for " + activity.getClass().getSimpleName());
    }
}
