/*
 * Checks the contact screen by building it with Robolectric, reading its four info texts, then
 * clicking each social and web link in turn. Each click starts an activity, and its intent is
 * taken from the shadow's queue right after that click, so clicks and reads must stay paired in
 * the same order. The server is started once for the class, and the app is started and stopped
 * around each test.
 */
package com.solterix.rds.dimensionesuonoroma.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The contacts page, opened as the menu bar opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRContactActivityTest {

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    @Test
    public void showsTheStationAndOpensItsLinks() {
        // setup() takes the activity through create, start and resume, so the texts and click
        // listeners are in place before they are read or clicked.
        DSRContactActivity activity = Robolectric.buildActivity(DSRContactActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals("Tel. 06 0000 0000", text(activity, R.id.dcrInfoTelTextView));
        assertEquals("Via dell'Esempio 1, 00100 Roma", text(activity, R.id.dcrInfoLocTextView));
        assertEquals("Giochi in diretta: +39 06 0000 0000", text(activity, R.id.dcrInfoGamesTextView));
        assertEquals("studio@radio.example", text(activity, R.id.dcrInfoEmailTextView));

        // getNextStartedActivity removes the intent it returns, so each assertView checks only the
        // intent from the click just before it.
        activity.findViewById(R.id.facebookButton).performClick();
        assertView(shadow.getNextStartedActivity(), "https://www.facebook.com/exampleradio/", null);
        activity.findViewById(R.id.twitterButton).performClick();
        assertView(shadow.getNextStartedActivity(), "twitter://user?screen_name=ExampleRadio", "com.twitter.android");
        activity.findViewById(R.id.instagramButton).performClick();
        assertView(shadow.getNextStartedActivity(), "https://www.instagram.com/_u/exampleradio", "com.instagram.android");
        activity.findViewById(R.id.youtubeButton).performClick();
        // Where a package is expected, the intent is aimed at that app; a null package means any
        // app able to view the address may take it.
        assertView(shadow.getNextStartedActivity(), "youtube://www.youtube.com/user/exampleradio", "com.google.android.youtube");
        activity.findViewById(R.id.dcrInfoWebTextView).performClick();
        assertView(shadow.getNextStartedActivity(), "https://www.radio.example", null);
        // The games line shows the number with spaces, but clicking it opens a send link with the
        // spaces removed and the leading 0 kept after +39.
        activity.findViewById(R.id.dcrInfoGamesTextView).performClick();
        assertView(shadow.getNextStartedActivity(), "https://api.whatsapp.com/send?phone=+390600000000", null);

        // The email click goes through a chooser, so the address is checked on the intent wrapped
        // inside it, not on the chooser itself.
        activity.findViewById(R.id.dcrInfoEmailTextView).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invia email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"studio@radio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static String text(DSRContactActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks action, data string and package together; passing null for pack asserts that the
     * intent has no package set.
     */
    private static void assertView(Intent intent, String url, String pack) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(pack, intent.getPackage());
    }
}
