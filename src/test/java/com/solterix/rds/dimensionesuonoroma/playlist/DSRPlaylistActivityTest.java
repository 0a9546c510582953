/*
 * Drives the playlist screen and the track detail screen under Robolectric against the local
 * server kept running by RadioServerLauncher. It checks the rows and cards, the intents they
 * start, and how a preview's play button moves the application's radio manager between the live
 * stream and per-track streams. Each test starts the app in setUp and stops it in tearDown, so the
 * radio manager read from the application belongs to that test. Filling the lists and changing
 * player state both happen after a click returns, so every check waits through runUntil with a
 * timeout.
 */
package com.solterix.rds.dimensionesuonoroma.playlist;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PlaylistItemDTO;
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
import org.robolectric.android.controller.ActivityController;

/**
 * The playlist screen and the track detail as the app opens them, playing the stand-in server's
 * previews through the app's radio manager and media service.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRPlaylistActivityTest {

    /**
     * Taken from the application in setUp; the tests read player state, stream id and the
     * main-stream flag from it rather than from the views.
     */
    private DSRRadioManager radio;

    @BeforeClass
    public static void startServer() {
        // Started once before any test, since each screen loads its lists and previews from this
        // server.
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        // Read after startApp so that it is the manager of the app instance this test uses.
        radio = ((DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication()).getRadioManager();
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    /**
     * Polls until both the player state and the main-stream flag match, and fails after 30
     * seconds; for example, awaitState(PAUSED, false) means a preview, not the live radio, is
     * paused.
     */
    private void awaitState(MusicPlayerState state, boolean mainStream) {
        runUntil(() -> radio.getMediaPlayerState() == state && radio.isMainStream() == mainStream, 30000);
    }

    private void playLiveRadio() {
        // Plays the live stream from the data manager's URL and waits until it plays as the main
        // stream, so later checks can tell that a preview took over.
        radio.playStream(DSRDataManager.getInstance(RuntimeEnvironment.getApplication()).getStreamUrl());
        awaitState(MusicPlayerState.PLAY, true);
    }

    /**
     * The playlist screen once its lists have filled.
     */
    private DSRPlaylistActivity openPlaylist() {
        // setup() runs create, start and resume, but the lists fill in asynchronously afterwards.
        DSRPlaylistActivity activity = Robolectric.buildActivity(DSRPlaylistActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.listItemsContainer);
        // Only listItemsContainer is waited on; the hot container is read straight after this
        // returns.
        runUntil(() -> list.getChildCount() > 0, 10000);
        return activity;
    }

    @Test
    public void listsFillOpenTheDetailAndPlayPausePreviews() {
        playLiveRadio();
        DSRPlaylistActivity activity = openPlaylist();
        ViewGroup hot = activity.findViewById(R.id.whatshotItemsContainer);
        ViewGroup list = activity.findViewById(R.id.listItemsContainer);
        // The hot section holds two cards built from the server's data.
        assertEquals(2, hot.getChildCount());
        assertEquals("Luna su Trastevere", ((TextView) hot.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Caffe alle Sette", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());

        // A card and a row open the track detail; the live radio goes on playing.
        hot.getChildAt(1).performClick();
        // Robolectric records started activities instead of launching them; taking the next one
        // off the queue means the following click's intent is read fresh.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSRPlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped item travels as a serializable extra under "playlistitem"; the second card's
        // title shows that each card index maps to its own item.
        assertEquals("Vento di Ponente", ((PlaylistItemDTO) detail.getSerializableExtra("playlistitem")).getTitle());
        list.getChildAt(0).performClick();
        assertEquals("Caffe alle Sette", ((PlaylistItemDTO) shadowOf(activity).getNextStartedActivity().getSerializableExtra("playlistitem")).getTitle());
        // Opening the detail screen leaves playback alone, so the main stream is still playing.
        assertTrue(radio.isPlaying() && radio.isMainStream());

        // The first row's preview replaces the live radio and shows its progress; a second tap pauses.
        View first = list.getChildAt(0);
        // The row itself opens the detail screen, while this button inside it plays the preview.
        View firstButton = first.findViewById(R.id.playPauseButton);
        firstButton.performClick();
        // false because a preview, not the main stream, now plays.
        awaitState(MusicPlayerState.PLAY, false);
        assertEquals("playlist_5003", radio.getCurrentStreamId());
        // The progress bar moves only once the player reports a position, hence the long wait.
        runUntil(() -> ((ProgressBar) first.findViewById(R.id.positionProgressBar)).getProgress() > 0, 30000);
        // The selected state marks the playing button and is cleared on pause.
        assertTrue(firstButton.isSelected());
        firstButton.performClick();
        awaitState(MusicPlayerState.PAUSED, false);
        assertFalse(firstButton.isSelected());

        // Another row switches to its preview.
        View secondButton = list.getChildAt(1).findViewById(R.id.playPauseButton);
        secondButton.performClick();
        // The stream id is checked as well, so the wait ends only when the second row's preview,
        // not the first, is playing.
        runUntil(() -> radio.getMediaPlayerState() == MusicPlayerState.PLAY && "playlist_5004".equals(radio.getCurrentStreamId()), 30000);
        assertTrue(secondButton.isSelected());

        // Leaving stops the preview.
        activity.onBackPressed();
        // Going back stops the preview, and the live radio does not restart (mainStream stays
        // false).
        awaitState(MusicPlayerState.STOP, false);
    }

    @Test
    public void aPausedPreviewResumesOnItsRowAfterTheTrackDetail() {
        // The controller is kept so the screen can later be driven through pause, stop, start and
        // resume.
        ActivityController<DSRPlaylistActivity> controller = Robolectric.buildActivity(DSRPlaylistActivity.class).setup();
        ViewGroup list = controller.get().findViewById(R.id.listItemsContainer);
        runUntil(() -> list.getChildCount() > 0, 10000);
        View row = list.getChildAt(0);
        TextView position = row.findViewById(R.id.positionTextView);
        row.findViewById(R.id.playPauseButton).performClick();
        // Compares the "m:ss" text as a string, which orders times correctly while minutes stay
        // one digit; for example, "0:10" sorts after "0:03" because '1' > '0'.
        runUntil(() -> position.getText().toString().compareTo("0:03") >= 0, 30000);
        row.findViewById(R.id.playPauseButton).performClick();
        awaitState(MusicPlayerState.PAUSED, false);
        // The position at the moment of pausing, compared with the resumed position at the end.
        String paused = position.getText().toString();

        // The row opens the track detail; back on the list, its rows are made again.
        row.performClick();
        // The detail activity is not run; these lifecycle calls act out leaving the list and
        // coming back to it.
        controller.pause().stop().start().resume();
        // A different view at index 0 proves that the rows were rebuilt, so the old row views are
        // stale.
        runUntil(() -> list.getChildCount() > 0 && list.getChildAt(0) != row, 10000);
        View again = list.getChildAt(0);
        // The rebuilt row's button resumes the same paused preview.
        again.findViewById(R.id.playPauseButton).performClick();
        awaitState(MusicPlayerState.PLAY, false);
        TextView resumed = again.findViewById(R.id.positionTextView);
        // The position text can be empty right after the row is rebuilt.
        runUntil(() -> resumed.getText().length() > 0, 10000);
        // The resumed position must be at or after the paused one, so the preview went on rather
        // than starting again; the message shows both values.
        assertTrue(resumed.getText() + " after " + paused, resumed.getText().toString().compareTo(paused) >= 0);
    }

    @Test
    public void trackDetailShowsTheTrackAndPlaysPausesItsPreviewOverTheLiveRadio() {
        playLiveRadio();
        DSRPlaylistActivity playlist = openPlaylist();
        ((ViewGroup) playlist.findViewById(R.id.whatshotItemsContainer)).getChildAt(0).performClick();
        // Builds the detail screen from the intent that the playlist card recorded.
        DSRPlaylistDetailActivity detail = Robolectric.buildActivity(DSRPlaylistDetailActivity.class, shadowOf(playlist).getNextStartedActivity()).setup().get();
        assertEquals("Luna su Trastevere", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Livia Marchetti", ((TextView) detail.findViewById(R.id.artistTextView)).getText().toString());

        View button = detail.findViewById(R.id.playPauseButton);
        // The detail screen's own button plays the track's preview over the live radio.
        button.performClick();
        awaitState(MusicPlayerState.PLAY, false);
        assertEquals("playlist_5001", radio.getCurrentStreamId());
        runUntil(() -> ((ProgressBar) detail.findViewById(R.id.positionProgressBar)).getProgress() > 0, 30000);
        assertTrue(button.isSelected());
        button.performClick();
        awaitState(MusicPlayerState.PAUSED, false);
        assertFalse(button.isSelected());
        // A third tap resumes from the pause, so the button toggles between PLAY and PAUSED.
        button.performClick();
        awaitState(MusicPlayerState.PLAY, false);
        assertTrue(button.isSelected());

        // Leaving the detail screen stops the preview, and the live radio is not brought back
        // here.
        detail.onBackPressed();
        awaitState(MusicPlayerState.STOP, false);
    }
}
