/*
 * Checks the application's openWebViewActivity. With a null URL it starts nothing; with a URL it
 * starts WebViewActivity, which, once built, loads that URL in its web view and stays open. Each
 * test starts the app before it and stops it after. A plain Activity serves as the caller, and
 * Robolectric records the intents it starts.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;

import com.solterix.rds.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's web view screen, opened through DimensioneSuonoRomaApplication.openWebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        TestSupport.startApp();
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    @Test
    public void opensTheUrlInTheWebViewScreenAndNothingForNull() {
        DimensioneSuonoRomaApplication app = (DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        app.openWebViewActivity(caller, null);
        // getNextStartedActivity also removes the intent it returns, so the next check sees only
        // the call made with a URL.
        assertNull(shadowOf(caller).getNextStartedActivity());

        app.openWebViewActivity(caller, "https://www.radio.example/eventi");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is passed in unchanged, so whatever extras openWebViewActivity put
        // in it reach the screen.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web view is looked up by its tag in the window's decor view rather than by an id.
        WebView webView = activity.getWindow().getDecorView().findViewWithTag("infoWebView");
        assertEquals("https://www.radio.example/eventi", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
