/*
 * Holds the Application in one shared instance and offers tracking calls that at most log and send
 * nothing. getInstance ignores its argument once an instance exists. destroy clears both the
 * reference and the instance, so the next getInstance builds a new one with the Application then
 * given.
 */
package com.solterix.rds.library.radio.manager;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class RDSTrackerManager {

    protected static final String TAG = "DCRTrackerManager";

    protected Application application;

    // Singleton
    private static RDSTrackerManager _instance;

    protected RDSTrackerManager(Application application) {
        this.application = application;
    }

    public static RDSTrackerManager getInstance(Application application) {
        if (_instance == null) {
            _instance = new RDSTrackerManager(application);
        }
        return _instance;
    }

    public void destroy() {
        Log.d(TAG, "destroyTracker");
        this.application = null;
        _instance = null;
    }

    public void initTracker() {
        Log.d(TAG, "initTracker");
    }

    public void trackPlayTime(int millis) {
    }

    public void trackPage(String pageName) {
    }

    public void trackEvent(String category, Map<String, String> attributes) {
    }
}
