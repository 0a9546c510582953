/*
 * Splash screen that plugs this app's layout and home screen into the shared splash activity.
 */
package com.solterix.rds.dimensionesuonoroma.activity;

import android.os.Bundle;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.home.DSRHomeActivity;
import com.solterix.rds.library.radio.local.activity.RDSRadioSplashScreenActivity;

public class SplashScreen extends RDSRadioSplashScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        // Runs after the base setup, then points homeClass at the home activity.
        setContentView(R.layout.activity_splash_screen);
        homeClass = DSRHomeActivity.class;

    }
}
