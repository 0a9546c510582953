/*
 * Opens the login screen the way the menu bar's profile button does from the messages screen. It
 * then checks that a wrong password is refused and that a good login leads to the profile,
 * per-user likes and messages, and a logout. The open helper takes the intent Robolectric recorded
 * from one activity and builds the next activity from it, so the screens are chained by hand.
 * Refusal and success both arrive after the server answers, hence the waits.
 */
package com.solterix.rds.dimensionesuonoroma.profile;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.message.DSRMessagesActivity;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 7, login and profile from the menu bar's Profile button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRLoginActivityTest {

    /**
     * Taken in setUp after startApp; it holds the login state that the tests check.
     */
    private DSRDataManager dataManager;

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        dataManager = DSRDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() {
        DSRLoginActivity login = openLoginFromTheMenuBar();

        logIn(login, "mario", "sbagliata");

        // The refusal arrives as an alert dialog once the server has answered.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_refused_message), shadowOf(alert).getMessage().toString());
        assertFalse(dataManager.userIsLogged());
        // The login screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void theRightPasswordShowsTheProfileAndLogoutReturnsToLoggedOut() {
        DSRLoginActivity login = openLoginFromTheMenuBar();

        logIn(login, "mario", "radio123");

        // On success, the login screen finishes itself after starting the profile screen.
        runUntil(login::isFinishing, 30000);
        DSRProfileActivity profile = open(login, DSRProfileActivity.class);
        assertEquals("MarioR", text(profile, R.id.profileNicknameTextView));
        assertEquals("Mario Rossetti", text(profile, R.id.profileNameTextView));
        assertEquals("mario.rossetti@example.com", text(profile, R.id.profileEmailTextView));

        // The likes and the messages now go as the logged-in user's.
        runUntil(() -> RDSLikesManager.getInstance(dataManager).isSongLiked("5003"), 30000);
        DSRMessagesActivity messages = Robolectric.buildActivity(DSRMessagesActivity.class).setup().get();
        // The sender button appears only once the messages screen has loaded.
        runUntil(() -> messages.findViewById(R.id.messageOpenSenderButton).isShown(), 30000);
        messages.findViewById(R.id.messageOpenSenderButton).performClick();
        // When logged in, opening the sender shows the sender form.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.messageSenderView).getVisibility());

        profile.findViewById(R.id.logoutButton).performClick();

        // Logout clears the login state at once, closes the profile screen and starts the login
        // screen.
        assertFalse(dataManager.userIsLogged());
        assertTrue(profile.isFinishing());
        assertEquals(DSRLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    private DSRLoginActivity openLoginFromTheMenuBar() {
        // The messages screen serves here only as a host for the menu bar.
        DSRMessagesActivity messages = Robolectric.buildActivity(DSRMessagesActivity.class).setup().get();
        messages.findViewById(R.id.menuProfiloButton).performClick();
        return open(messages, DSRLoginActivity.class);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the newest recorded start from the given activity and checks that it targets the
        // expected class before building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills the inner inputEditText of each input view and taps login; the outcome arrives later.
     */
    private static void logIn(DSRLoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.usernameInputView).findViewById(R.id.inputEditText)).setText(username);
        ((EditText) login.findViewById(R.id.passwordInputView).findViewById(R.id.inputEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
