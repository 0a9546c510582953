/*
 * Covers the path from the splash screen to the home screen, and the home screen's jobs: radio
 * playback through the application's radio manager, the now-playing title, like and dislike,
 * share, the played-songs strip, the burger menu, the social links and the cast button. openHome
 * sets the controller and home fields, and tearDown uses them to take the screen down. Stream and
 * server data arrive asynchronously, so the tests poll with runUntil under per-step time limits.
 * Tests that do not need the stream switch autoplay off before opening home.
 */
package com.solterix.rds.dimensionesuonoroma.home;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.activity.SplashScreen;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRMenuBarView;
import com.solterix.rds.dimensionesuonoroma.contact.DSRContactActivity;
import com.solterix.rds.dimensionesuonoroma.events.DSREventsActivity;
import com.solterix.rds.dimensionesuonoroma.message.DSRMessagesActivity;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistActivity;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistDetailActivity;
import com.solterix.rds.dimensionesuonoroma.podcast.DSRPodcastDetailActivity;
import com.solterix.rds.dimensionesuonoroma.profile.DSRLoginActivity;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.googleapi.googlecast.RDSMediaRouteButton;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.MusicLogDTO;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start and the home screen's jobs, from the launcher, with the live radio of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRHomeActivityTest {

    /**
     * Typed as the app's own class so the tests can reach its radio manager and settings, and call
     * its metadata callback directly.
     */
    private DimensioneSuonoRomaApplication app;
    /**
     * Null in any test that never opens home; tearDown checks this before tearing anything down.
     */
    private ActivityController<DSRHomeActivity> controller;
    /**
     * Replaced after a recreate, because the controller then holds a new activity instance.
     */
    private DSRHomeActivity home;

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        app = (DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The home screen runs its full teardown before the app is stopped.
        if (controller != null)
            controller.pause().stop().destroy();
        TestSupport.stopApp();
    }

    @Test
    public void startShowsTheSplashThenHomeWithTheRadioPlaying() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so it is saved on the first
        // non-null read; otherwise a later read would come back null.
        runUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 5000);
        assertEquals(DSRHomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // By the time the splash hands over, the bold font can be fetched from the application.
        assertNotNull(DimensioneSuonoRomaApplication.getTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD));

        // Home is opened with the exact intent the splash started, as the launcher path would open
        // it.
        openHome(next[0]);
        // No click is made here, so reaching PLAY shows that home starts the stream by itself
        // under the default settings; the wide limit allows for the first connection.
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 120000);
        assertTrue(button(R.id.onAirPlayPauseImageButton).isSelected());
        // Waits for three separate loads: the podcast list in the data manager, the schedule text
        // and at least one played song in the strip.
        runUntil(() -> DSRDataManager.getInstance(app).getCurrentPodcastList() != null
                && text(R.id.onAirPalinsestoTextView).length() > 0
                && ((ViewGroup) home.findViewById(R.id.playlistItemsContainer)).getChildCount() > 0, 40000);
    }

    @Test
    public void playButtonStopsAndStartsTheStream() {
        openHome(null);
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 60000);

        // While the stream plays, a click stops it, and the button's selected state follows
        // playback back to false.
        button(R.id.onAirPlayPauseImageButton).performClick();
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.STOP
                && !button(R.id.onAirPlayPauseImageButton).isSelected(), 10000);

        button(R.id.onAirPlayPauseImageButton).performClick();
        // Either sign is accepted, because buffering can be too brief to be seen before PLAY is
        // reached.
        runUntil(() -> home.findViewById(R.id.onAirBufferingImageView).getVisibility() == View.VISIBLE
                || app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 10000);
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 40000);
        // Once playback has started, the buffering image is gone and the logo animation is
        // showing.
        assertEquals(View.GONE, home.findViewById(R.id.onAirBufferingImageView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.onAirDSRLogoAnimationImageView).getVisibility());
    }

    @Test
    public void onAirSongComesFromTheStreamTheChannelOrTheStationDefault() {
        // With autoplay off, the stream stays stopped, so the first title shown comes from a
        // source other than the stream.
        app.getSettings().setAutoplaySetting(false);
        openHome(null);
        runUntil(() -> text(R.id.onAirCurrentSongTitleTextView).length() > 0, 30000);
        assertEquals(app.getRadioManager().getMediaPlayerState(), MusicPlayerState.STOP);

        button(R.id.onAirPlayPauseImageButton).performClick();
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 60000);
        // The first title is kept so the test can wait for a change brought by the playing stream;
        // the new title must then match the data manager's current music log.
        String first = text(R.id.onAirCurrentSongTitleTextView);
        runUntil(() -> !text(R.id.onAirCurrentSongTitleTextView).equals(first), 60000);
        MusicLogDTO musicLog = DSRDataManager.getInstance(app).getCurrentMusicLog();
        assertEquals(musicLog.getMusic_log_title(), text(R.id.onAirCurrentSongTitleTextView));
        assertEquals(musicLog.getMusic_log_artist(), text(R.id.onAirCurrentSongAuthorTextView));

        // A JSI3 frame of type jingle is fed straight into the app's metadata callback; its
        // updates must name the station instead of a song.
        RDSRadioMetadata jingle = new RDSRadioMetadata();
        jingle.setJsi3("{\"type\":\"jingle\"}");
        app.onRDSMediaPlayerManagerMetadata(jingle, null);
        assertTrue(stationShown());

        // Without a JSI3 frame, a TIT2 frame with no song id shows the station as well.
        RDSRadioMetadata untitled = new RDSRadioMetadata();
        untitled.setTit2("Buongiorno Roma*Redazione");
        app.onRDSMediaPlayerManagerMetadata(untitled, null);
        assertTrue(stationShown());
    }

    @Test
    public void likeAndDislikeToggleForAUserAndPromptOtherwise() {
        openHome(null);
        runUntil(() -> button(R.id.onAirCurrentSongLikeImageButton).getVisibility() == View.VISIBLE, 60000);

        // Before any login, clicking like shows the not-logged prompt and leaves the button
        // unselected.
        button(R.id.onAirCurrentSongLikeImageButton).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.common_like_notlogged), shadowOf(prompt).getMessage().toString());
        assertFalse(button(R.id.onAirCurrentSongLikeImageButton).isSelected());

        login();
        // The like manager keys songs by the current music log's music-database id, turned into a
        // string.
        String songId = String.valueOf(home.getDSRDataManager().getCurrentMusicLog().getMusic_log_idmusicdb());
        button(R.id.onAirCurrentSongLikeImageButton).performClick();
        assertTrue(button(R.id.onAirCurrentSongLikeImageButton).isSelected());
        assertTrue(home.getLikeManager().isSongLiked(songId));
        // Dislike becomes selected; the next click on like must leave the song not liked in the
        // like manager.
        button(R.id.onAirCurrentSongDislikeImageButton).performClick();
        assertTrue(button(R.id.onAirCurrentSongDislikeImageButton).isSelected());
        button(R.id.onAirCurrentSongLikeImageButton).performClick();
        assertFalse(home.getLikeManager().isSongLiked(songId));
    }

    @Test
    public void shareSendsTheSongTitle() {
        openHome(null);
        // Both play and a title are needed, so that the shared text has a song name to carry.
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY
                && text(R.id.onAirCurrentSongTitleTextView).length() > 0, 60000);
        String title = text(R.id.onAirCurrentSongTitleTextView);

        button(R.id.shareButton).performClick();
        // Share opens a chooser; the title must appear inside the text of the intent it wraps.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title));
    }

    @Test
    public void playedSongsOpenTheTrackAndThePlaylist() {
        openHome(null);
        ViewGroup strip = home.findViewById(R.id.playlistItemsContainer);
        runUntil(() -> strip.getChildCount() > 0, 30000);

        // Clicking the first played song opens the detail screen with the item passed as a
        // serializable extra under "playlistitem".
        strip.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DSRPlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("playlistitem"));

        home.findViewById(R.id.playlistMoreTextView).performClick();
        assertEquals(DSRPlaylistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void burgerMenuSlidesTheBarAndItsButtonsOpenThePages() {
        app.getSettings().setAutoplaySetting(false);
        openHome(null);
        DSRMenuBarView menuBar = home.findViewById(R.id.menuBarView);

        // The same burger view both opens and closes the bar, so two clicks bring it back to
        // closed.
        home.findViewById(R.id.burgerMenuView).performClick();
        assertTrue(menuBar.isOpen());
        home.findViewById(R.id.burgerMenuView).performClick();
        assertFalse(menuBar.isOpen());

        // The two arrays are matched by index: each button must start the page at the same
        // position, so both must keep the same order and length.
        int[] buttons = {R.id.menuMessaggiButton, R.id.menuProfiloButton, R.id.menuPodcastButton, R.id.menuGiochiEventiButton, R.id.menuContattiButton};
        Class<?>[] pages = {DSRMessagesActivity.class, DSRLoginActivity.class, DSRPodcastDetailActivity.class, DSREventsActivity.class, DSRContactActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menuBar.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        menuBar.findViewById(R.id.menuHomeButton).performClick();
        // The home button on the home screen starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void socialButtonsAndMusicLabOpenTheirPages() {
        app.getSettings().setAutoplaySetting(false);
        openHome(null);

        home.findViewById(R.id.instagramButton).performClick();
        assertEquals("com.instagram.android", shadowOf(home).getNextStartedActivity().getPackage());
        home.findViewById(R.id.whatsappButton).performClick();
        // Only the start of each link is checked, so the number and query that follow may change.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        home.findViewById(R.id.musicLabView).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://survey.example/"));
    }

    @Test
    public void castButtonIsSetUpAndTheScreenWorksOnWithoutPlayServices() {
        app.getSettings().setAutoplaySetting(false);
        openHome(null);

        ViewGroup cast = home.findViewById(R.id.googleCastContainer);
        // The cast container's first child must be the library's media route button.
        assertTrue(cast.getChildAt(0) instanceof RDSMediaRouteButton);
        // A pause, stop, start and resume cycle must leave exactly one child in the container, and
        // playback must still start afterwards.
        controller.pause().stop().start().resume();
        assertEquals(1, cast.getChildCount());
        button(R.id.onAirPlayPauseImageButton).performClick();
        runUntil(() -> app.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY, 60000);
    }

    @Test
    public void castButtonIsSetUpAgainInARecreatedScreen() {
        app.getSettings().setAutoplaySetting(false);
        openHome(null);

        // recreate destroys the activity and builds a new one, so home is read again; tearDown
        // then tears down the new instance.
        controller.recreate();
        home = controller.get();
        ViewGroup cast = home.findViewById(R.id.googleCastContainer);
        assertTrue(cast.getChildAt(0) instanceof RDSMediaRouteButton);
    }

    /**
     * A null intent lets Robolectric build a default launch intent for the class.
     */
    private void openHome(Intent intent) {
        controller = Robolectric.buildActivity(DSRHomeActivity.class, intent).setup();
        home = controller.get();
    }

    private void login() {
        // Only onSuccess sets the flag; a failed or refused login leaves it false, and runUntil
        // then runs out after 10 s.
        boolean[] done = new boolean[1];
        home.getDSRDataManager().login("mario", "radio123", new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorString) {
            }

            @Override
            public void onUnauthorized(String errorString) {
            }
        });
        runUntil(() -> done[0], 10000);
    }

    private View button(int id) {
        return home.findViewById(id);
    }

    /**
     * The view is looked up on every call, so a polling lambda always reads the current text.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Whether the now-playing updates the screen has published since the last call name the
     * station.
     */
    private boolean stationShown() {
        // Runs the tasks posted to the main looper first, so that updates caused by the metadata
        // call have already started their services.
        shadowOf(Looper.getMainLooper()).idle();
        boolean stationShown = false;
        // Uses |= rather than stopping at the first match, so the whole queue is drained and the
        // next call sees only newer updates.
        for (Intent update; (update = shadowOf(app).getNextStartedService()) != null; )
            stationShown |= "Dimensione Suono Roma".equals(update.getStringExtra("titleText"));
        return stationShown;
    }
}
