package com.solterix.rds.library.radio.local.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solterix.rds.library.activity.RdsActivity;

/**
 * Launcher splash: the subclass sets its layout and homeClass in setupLayout; after the splash
 * time homeClass opens, with the extras this screen was started with, and the splash closes.
 */
public class RDSRadioSplashScreenActivity extends RdsActivity {

    /**
     * In milliseconds: 2000 is two seconds.
     */
    private static final int SPLASH_TIME = 2000;

    protected Class<?> homeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupLayout runs before the delay is posted, so the subclass must set homeClass there.
        setupLayout();
        // new Handler() binds to the current thread's looper, which in onCreate is the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        }, SPLASH_TIME);
    }

    protected void setupLayout() {
    }

    private void openHome() {
        // If the splash was closed during the delay, home is not opened behind it.
        if (isFinishing())
            return;
        // With no homeClass, the splash just closes.
        if (homeClass != null) {
            Intent intent = new Intent(this, homeClass);
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        finish();
    }
}
