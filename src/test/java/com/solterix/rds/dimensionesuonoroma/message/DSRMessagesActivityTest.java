/*
 * Drives the messages screen against the test server: loading the list, sending a text, recording
 * a voice message with the microphone permission while the radio plays, releasing the record
 * button too early, binding a row's avatar, a failed voice delivery and the prompt shown to a user
 * who is not logged in. openScreen fills the three fields, and lastMessage and lastRow read
 * through them, so it must run first. Tests that send call logIn before openScreen, because
 * without a login, opening the sender only gives the prompt.
 */
package com.solterix.rds.dimensionesuonoroma.message;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.profile.DSRLoginActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MessageDTO;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Job 4, the messages screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRMessagesActivityTest {

    /**
     * These three fields are set by openScreen and are null until it has run.
     */
    private DSRMessagesActivity activity;
    private ListView messageListView;
    private View messageSenderView;

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        // The recording light pulses without end: its frames wait for the looper instead of
        // moving the clock on by themselves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    @Test
    public void theListFillsAndASentTextAppearsInIt() {
        logIn();
        openScreen();

        // For a logged-in user, this button opens the sender panel.
        activity.findViewById(R.id.messageOpenSenderButton).performClick();
        assertEquals(View.VISIBLE, messageSenderView.getVisibility());

        // nanoTime makes the text unique, so the later match cannot be an older message already on
        // the server.
        String text = "Un saluto dal test " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.messageEditText)).setText(text);
        activity.findViewById(R.id.messageSendImageButton).performClick();
        // The panel going INVISIBLE with no alert shown is how a successful send shows up.
        runUntil(() -> messageSenderView.getVisibility() == View.INVISIBLE, 30000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The list is asked for again every 10 s while the screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the clock has moved 10 s, the refresh is due; the newest text must then appear as
        // the list's last item.
        runUntil(() -> text.equals(lastMessage().getMessage()), 30000);
        View row = lastRow();
        // The user's own approved message is shown in the row's LTR approved container.
        assertEquals(View.VISIBLE, row.findViewById(R.id.containerLTRApproved).getVisibility());
        assertEquals(text, ((TextView) row.findViewById(R.id.messageItemTextViewLTRApproved)).getText().toString());
    }

    @Test
    public void aVoiceMessageAsksForTheMicrophoneStopsTheRadioAndIsSentOnRelease() throws IOException {
        logIn();
        openScreen();
        RDSMediaPlayerManager radio = activity.getRadioManager();
        // The stream is started first, so the test can show that recording stops it.
        radio.playStream(activity.getDataManager().getStreamUrl());
        runUntil(() -> radio.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY, 30000);
        activity.findViewById(R.id.messageOpenSenderButton).performClick();

        View microphone = activity.findViewById(R.id.messageRecordAudioImageButton);
        // The first long press only asks for the permission; recording waits for its result.
        microphone.performLongClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // grantPermissions only changes the shadow's permission state, so the screen's result
        // callback is called by hand.
        activity.onRequestPermissionsResult(12321, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});

        runUntil(() -> activity.findViewById(R.id.messageRecordingContainer).getVisibility() == View.VISIBLE, 30000);
        // The recording view is showing and the radio is no longer playing.
        assertFalse(radio.isPlaying());

        // Robolectric's recorder writes no sound: the clip is put where the recorder writes it.
        writeRecording(new byte[]{1, 2, 3, 4});
        // The elapsed text is saved at release, so it can be compared with the text after the
        // recorder's time limit has passed.
        String elapsed = ((TextView) activity.findViewById(R.id.messageRecordingElapsedTextView)).getText().toString();
        // The ACTION_UP ends the recording and sends the clip.
        release(microphone);
        runUntil(() -> messageSenderView.getVisibility() == View.INVISIBLE, 30000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The newest message must be an audio one from user id 101 before its row is checked.
        runUntil(() -> "audio".equals(lastMessage().getMessageType()) && "101".equals(lastMessage().getRds_user_id()), 30000);
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.audioMessageContainer).getVisibility());

        // Release ended the recording: its clock stays still up to the recorder's 2-minute limit.
        for (int i = 0; i < 125; i++) {
            // 125 one-second steps take the clock past the 2-minute limit, with the looper run at
            // each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(elapsed, ((TextView) activity.findViewById(R.id.messageRecordingElapsedTextView)).getText().toString());
    }

    @Test
    public void aRecordButtonReleasedBeforeTheRecordingStartsRecordsNothing() {
        logIn();
        openScreen();
        activity.findViewById(R.id.messageOpenSenderButton).performClick();
        View recording = activity.findViewById(R.id.messageRecordingContainer);

        // Released while the microphone permission is asked for.
        View microphone = activity.findViewById(R.id.messageRecordAudioImageButton);
        // Long press, then release, all before the permission result arrives; the grant that
        // follows must not start a recording.
        microphone.performLongClick();
        release(microphone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(12321, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotEquals(View.VISIBLE, recording.getVisibility());

        // Released while the radio stops.
        RDSMediaPlayerManager radio = activity.getRadioManager();
        // With the radio playing, a long press stops the radio before recording, and the button is
        // released during that stop.
        radio.playStream(activity.getDataManager().getStreamUrl());
        runUntil(() -> radio.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY, 30000);
        microphone.performLongClick();
        release(microphone);
        runUntil(() -> radio.getMediaPlayerState() == RDSMediaService.MusicPlayerState.STOP, 30000);
        // One more second lets any delayed start run before checking that no recording appeared.
        TestSupport.runFor(1000);
        assertNotEquals(View.VISIBLE, recording.getVisibility());
    }

    @Test
    public void aRowBoundToAnotherMessageBeforeItsAvatarArrivesKeepsTheNewOne() {
        // The row is built alone on the application context, with no screen around it.
        DSRMessageItemView row = new DSRMessageItemView(RuntimeEnvironment.getApplication());
        MessageDTO message = new MessageDTO();
        message.setRds_user_id("230");
        message.setMessageType("text");
        // A unique address each run, so the image has to be loaded instead of being found from an
        // earlier run.
        message.setAvatar("https://cdn.radio-host.example/covers/avatar-row" + System.nanoTime() + ".png");
        row.updateUI(message);
        message.setAvatar(null);
        // The same message is bound again, now with no avatar, before the first image can arrive.
        row.updateUI(message);
        ImageView avatar = row.findViewById(R.id.avatarImageViewRTL);
        Drawable shown = avatar.getDrawable();

        // 2 s gives the first load time to finish; assertSame requires the very drawable shown
        // after the rebind.
        TestSupport.runFor(2000);
        assertSame(shown, avatar.getDrawable());
    }

    @Test
    public void aVoiceMessageThatIsNotDeliveredShowsTheAlert() {
        logIn();
        // Granting the permission first lets the long press start recording at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openScreen();
        activity.findViewById(R.id.messageOpenSenderButton).performClick();

        // Nothing plays and the microphone is allowed: recording starts at once and gives no clip.
        View microphone = activity.findViewById(R.id.messageRecordAudioImageButton);
        microphone.performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageRecordingContainer).getVisibility());
        // Deleting the file leaves no clip to send, so the send fails.
        new File(activity.getFilesDir(), "audio.m4a").delete();
        release(microphone);

        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_invio_non_ok_message), shadowOf(alert).getMessage().toString());
        // After the failure alert, the sender panel is hidden again.
        assertEquals(View.INVISIBLE, messageSenderView.getVisibility());
    }

    @Test
    public void aUserNotLoggedInGetsThePromptThatLeadsToTheLogin() {
        openScreen();

        activity.findViewById(R.id.messageOpenSenderButton).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_notlogged), shadowOf(prompt).getMessage().toString());
        assertEquals(View.INVISIBLE, messageSenderView.getVisibility());
        // The prompt's positive button closes it and starts the login screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> !prompt.isShowing(), 30000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSRLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private void logIn() {
        DSRDataManager dataManager = DSRDataManager.getInstance(RuntimeEnvironment.getApplication());
        // With a null callback, the result is seen by polling userIsLogged.
        dataManager.login("mario", "radio123", null);
        runUntil(dataManager::userIsLogged, 30000);
    }

    /**
     * Opens the screen and waits for the list, which always holds the server's first messages.
     */
    private void openScreen() {
        activity = Robolectric.buildActivity(DSRMessagesActivity.class).setup().get();
        messageListView = (ListView) activity.findViewById(R.id.messageListView);
        messageSenderView = activity.findViewById(R.id.messageSenderView);
        // Opening counts as done once the adapter holds at least 3 items.
        runUntil(() -> messageListView.getAdapter().getCount() >= 3, 30000);
        assertTrue(activity.findViewById(R.id.messageOpenSenderButton).isShown());
    }

    private MessageDTO lastMessage() {
        ListAdapter adapter = messageListView.getAdapter();
        // Needs at least one item: on an empty adapter the position would be -1.
        return (MessageDTO) adapter.getItem(adapter.getCount() - 1);
    }

    private View lastRow() {
        ListAdapter adapter = messageListView.getAdapter();
        // Builds a fresh row for the last position, with no view to reuse, so the row reflects
        // that item's current data.
        return adapter.getView(adapter.getCount() - 1, null, messageListView);
    }

    private void writeRecording(byte[] bytes) throws IOException {
        // Writes to audio.m4a in the files directory, the same file the failed-delivery test
        // deletes.
        FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "audio.m4a"));
        out.write(bytes);
        out.close();
    }

    private static void release(View button) {
        // The arguments are down time 0, event time 0, ACTION_UP, x 1, y 1 and meta state 0; only
        // the up action matters for ending a press.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
