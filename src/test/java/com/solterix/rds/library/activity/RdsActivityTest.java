/*
 * Runs each app screen through its full lifecycle twice, once with the facebook_init meta-data
 * absent and once with it set to false, and checks that no screen finishes itself while starting.
 * Before each pass the app is started, autoplay is turned off in the RDSSettingsManager
 * preferences, and a user logs in against the server that startServer launches. screens builds one
 * intent per screen, and activityClass turns each intent back into its class. A second test shows
 * confirm dialogs on an RdsActivity subclass and checks which action ids reach
 * confirmMessageResponse.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.activity.SplashScreen;
import com.solterix.rds.dimensionesuonoroma.common.media.DSRMediaService;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.contact.DSRContactActivity;
import com.solterix.rds.dimensionesuonoroma.events.DSREventsActivity;
import com.solterix.rds.dimensionesuonoroma.home.DSRHomeActivity;
import com.solterix.rds.dimensionesuonoroma.message.DSRMessagesActivity;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistActivity;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistDetailActivity;
import com.solterix.rds.dimensionesuonoroma.podcast.DSRPodcastDetailActivity;
import com.solterix.rds.dimensionesuonoroma.profile.DSRLoginActivity;
import com.solterix.rds.dimensionesuonoroma.profile.DSRProfileActivity;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen starts with Facebook on (no "facebook_init" in the manifest) and with it off; the
 * user is logged in, as the profile screen opens only then.
 */
@RunWith(RobolectricTestRunner.class)
public class RdsActivityTest {

    /**
     * Runs once for the class; the login in the screen test needs the server up.
     */
    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Test
    public void everyScreenStartsWithFacebookOnAndOff() {
        // false leaves the meta-data untouched; true writes facebook_init=false into the package
        // info before any screen is built.
        for (boolean facebookOff : new boolean[]{false, true}) {
            // Each pass starts the app here and stops it at the end of the loop body, so the two
            // passes don't overlap.
            TestSupport.startApp();
            Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the setting is stored before any screen reads it.
            app.getSharedPreferences("RDSSettingsManager", 0).edit().putBoolean("autoplay", false).commit();
            if (facebookOff) {
                Bundle metaData = new Bundle();
                metaData.putBoolean("facebook_init", false);
                // Replaces the whole meta-data bundle of the package info, leaving only
                // facebook_init in it for this pass.
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            }
            DSRDataManager.getInstance(app).login("mario", "radio123", null);
            // Waits up to 20000 ms for the login to register, since the profile screen opens only
            // for a logged-in user.
            TestSupport.runUntil(() -> DSRDataManager.getInstance(app).userIsLogged(), 20000);
            for (Intent screen : screens(app)) {
                // setup() takes the screen through create, start and resume; a screen that calls
                // finish() during those steps fails the assertion, which names its class.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(screen), screen).setup();
                assertFalse(screen.getComponent().getClassName(), controller.get().isFinishing());
                // Each screen is taken down before the next is built, so only one is alive at a
                // time.
                controller.pause().stop().destroy();
            }
            TestSupport.stopApp();
        }
    }

    @Test
    public void confirmDialogsReportTheActionIdTheyWereShownWith() {
        TestSupport.installSigned();
        ConfirmingActivity activity = Robolectric.buildActivity(ConfirmingActivity.class).setup().get();
        // The alert with a callback gets action id 7; clicking its positive button should report
        // 7.
        activity.showAlertMessageWithCallback("Accedi per continuare", 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the next dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        activity.showConfirmMessage("Accedi per continuare", 1);
        // The assertion expects 1, not 2, from the click below, so the second call, made while the
        // first confirm dialog is open, is expected not to take its place.
        activity.showConfirmMessage("Vuoi uscire?", 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7, 1), activity.confirmedIds);
    }

    public static class ConfirmingActivity extends RdsActivity {
        /**
         * Records action ids in call order; actionConfirmed is not looked at.
         */
        final List<Integer> confirmedIds = new ArrayList<Integer>();

        @Override
        public void confirmMessageResponse(boolean actionConfirmed, int actionId) {
            confirmedIds.add(actionId);
        }
    }

    /**
     * One intent per screen. Extras go only to the screens that read them: a title-only track for
     * playlist detail, a source id and media service class for channels, and a layout id and URL
     * for the web view.
     */
    private static Intent[] screens(Application app) {
        PlaylistItemDTO track = new PlaylistItemDTO();
        track.setTitle("Luna su Trastevere");
        return new Intent[]{
                new Intent(app, SplashScreen.class),
                new Intent(app, DSRHomeActivity.class),
                new Intent(app, DSRPlaylistActivity.class),
                new Intent(app, DSRPlaylistDetailActivity.class).putExtra("playlistitem", track),
                new Intent(app, DSRPodcastDetailActivity.class),
                new Intent(app, DSRMessagesActivity.class),
                new Intent(app, DSRContactActivity.class),
                new Intent(app, DSREventsActivity.class),
                new Intent(app, DSRLoginActivity.class),
                new Intent(app, DSRProfileActivity.class),
                new Intent(app, RDSNetworkChannelsActivity.class).putExtra("sourceId", "DSR")
                        .putExtra("mediaServiceClassName", DSRMediaService.class.getName()),
                new Intent(app, WebViewActivity.class).putExtra("resLayoutId", R.layout.activity_web_view)
                        .putExtra("urlToOpen", "https://www.radio.example"),
        };
    }

    /**
     * Reads the class back from the intent's component so the controller is typed to that screen;
     * an unknown class name becomes an AssertionError, which fails the test without a checked
     * exception.
     */
    private static Class<? extends Activity> activityClass(Intent screen) {
        try {
            return Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
