/*
 * Opens the events screen through Robolectric and checks its layout: the page container and the
 * menu bar are both shown, the bar has a real height, and the bar's bottom edge lands exactly on
 * the page's height.
 */
package com.solterix.rds.dimensionesuonoroma.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/**
 * The events page, opened as the menu bar opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DSREventsActivityTest {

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
    public void showsThePageWithTheMenuBar() {
        // setup() brings the activity to the resumed, visible state, so its views have been
        // measured before their sizes are read.
        DSREventsActivity activity = Robolectric.buildActivity(DSREventsActivity.class).setup().get();

        View page = activity.findViewById(R.id.pageContainerView);
        View menuBar = activity.findViewById(R.id.menuBarView);
        assertTrue(page.isShown());
        assertTrue(menuBar.isShown() && menuBar.getHeight() > 0);
        // getBottom is measured in the bar's parent, so this holds only when the bar ends exactly
        // at the page's lower edge.
        assertEquals(page.getHeight(), menuBar.getBottom());
    }
}
