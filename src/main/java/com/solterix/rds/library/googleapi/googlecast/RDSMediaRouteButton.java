/*
 * Subclasses the AndroidX media route button. Each constructor passes straight to the superclass,
 * so the button can be built in code or inflated from layout XML; the session manager builds it in
 * code and then calls initWithColor.
 */
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

public class RDSMediaRouteButton extends MediaRouteButton {
    public RDSMediaRouteButton(Context context) {
        super(context);
    }

    public RDSMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWithColor(String color) {
    }
}
