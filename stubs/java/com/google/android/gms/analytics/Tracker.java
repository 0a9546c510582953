package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: keeps the screen name and sends no hit.
 */
public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Drops the hit; the library sends it.
     */
    public void send(Map<String, String> hit) {
    }
}
