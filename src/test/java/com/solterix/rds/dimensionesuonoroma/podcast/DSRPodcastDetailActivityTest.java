/*
 * Exercises the podcast screen under Robolectric: the category pager, episode play, pause, next
 * and previous, liking, sharing a downloaded episode, and opening on a given episode. Playback is
 * watched through the application's radio manager. Each test starts a fresh app; the first also
 * logs in through the data manager so that the like goes through, while others check the login
 * prompt or make the share download fail. Waits match player state and stream id together, because
 * moving between episodes keeps the state at PLAY while the stream id changes.
 */
package com.solterix.rds.dimensionesuonoroma.podcast;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.StringUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The podcast screen as the menu bar opens it: the category carousel, the episode controls, likes
 * and sharing, against the stand-in server's podcasts, played through the app's radio manager and
 * media service.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRPodcastDetailActivityTest {

    /**
     * Taken from the application in setUp; its state and current stream id show what is playing.
     */
    private DSRRadioManager radio;
    /**
     * Set by openPodcasts or by the test itself; text and click read from it, so it must be set
     * before they are called.
     */
    private DSRPodcastDetailActivity activity;

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        radio = ((DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication()).getRadioManager();
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    private void awaitStream(MusicPlayerState state, String streamId) {
        // Fails after 30 seconds; matching state alone would already succeed while the previous
        // episode is still playing.
        runUntil(() -> radio.getMediaPlayerState() == state && streamId.equals(radio.getCurrentStreamId()), 30000);
    }

    private String text(int id) {
        // Reads the current text of a view on the screen under test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The screen once the carousel has filled and the first category's first episode shows.
     */
    private void openPodcasts() {
        activity = Robolectric.buildActivity(DSRPodcastDetailActivity.class).setup().get();
        // podcastDateTextView holds the episode's title, as the assertions show; it fills only
        // after the categories and their episodes have loaded.
        runUntil(() -> text(R.id.podcastDateTextView).length() > 0, 10000);
    }

    private void login() {
        // Only success adds to the list; failure and unauthorized leave it empty, so the wait
        // below fails after 10 seconds.
        List<Boolean> done = new ArrayList<Boolean>();
        // The same username and password that the login test accepts.
        DSRDataManager.getInstance(RuntimeEnvironment.getApplication()).login("mario", "radio123", new LoginCallback() {
            public void onSuccess(LoginResponse response) {
                done.add(true);
            }

            public void onFailure(String errorString) {
            }

            public void onUnauthorized(String errorString) {
            }
        });
        // Blocks until the login callback has reported success.
        runUntil(() -> !done.isEmpty(), 10000);
    }

    /**
     * Drags the seek bar's thumb to the given fraction of the bar, as a finger would.
     */
    private void seekTo(float fraction) {
        SeekBar bar = activity.findViewById(R.id.positionSeekBar);
        // Places x inside the padding as left padding plus fraction times the track width; for
        // example, a width of 1000 with 20 padding on each side and 0.95 gives 20 + 0.95×960 =
        // 932.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The vertical middle of the bar.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50 ms apart, acts as a tap that moves the thumb
        // there as a change made by the user.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void carouselEpisodesControlsLikeShareAndTheLiveRadioBackAtTheEnd() {
        radio.playStream(DSRDataManager.getInstance(RuntimeEnvironment.getApplication()).getStreamUrl());
        // The live radio plays first, so the end of the test can check that it comes back after
        // the episode.
        awaitStream(MusicPlayerState.PLAY, DSRRadioManager.MAIN_STREAM_ID);
        // Logged in before the screen opens, so the later like is taken without a prompt.
        login();
        openPodcasts();
        ViewPager pager = activity.findViewById(R.id.podcastViewPager);
        // The carousel has three categories, built from the server's data.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Interviste in Studio", text(R.id.podcastTitleTextView));
        assertEquals("Quattro chiacchiere con Livia Marchetti", text(R.id.podcastDateTextView));
        // The first episode of the first category has no previous episode, so that button is
        // disabled while next shows at full opacity.
        assertFalse(activity.findViewById(R.id.podcastPrevButton).isEnabled());
        assertEquals(1f, activity.findViewById(R.id.podcastNextButton).getAlpha(), 0f);

        // Play over the live radio, pause, resume, next, previous.
        click(R.id.playpauseButton);
        awaitStream(MusicPlayerState.PLAY, "podcast_7001");
        // The total-duration label leaves "00:00" once the player has loaded the episode.
        runUntil(() -> !"00:00".equals(text(R.id.positionTotalTextView)), 30000);
        assertTrue(activity.findViewById(R.id.playpauseButton).isSelected());
        click(R.id.playpauseButton);
        awaitStream(MusicPlayerState.PAUSED, "podcast_7001");
        click(R.id.playpauseButton);
        awaitStream(MusicPlayerState.PLAY, "podcast_7001");
        // Next plays the category's second episode straight away, so the state stays PLAY while
        // the stream id changes.
        click(R.id.podcastNextButton);
        awaitStream(MusicPlayerState.PLAY, "podcast_7002");
        assertEquals("I Girasoli Elettrici dal vivo", text(R.id.podcastDateTextView));
        click(R.id.podcastPrevButton);
        awaitStream(MusicPlayerState.PLAY, "podcast_7001");

        // Swiping to the next category loads its episodes and plays the first one; a tap on its
        // card pauses it.
        pager.setCurrentItem(1);
        // Selecting page 1 loads that category's episodes and plays the first one with no tap.
        awaitStream(MusicPlayerState.PLAY, "podcast_7101");
        assertEquals("Ricette in Onda", text(R.id.podcastTitleTextView));
        assertEquals("La carbonara della nonna Ada", text(R.id.podcastDateTextView));
        // The pager's child order need not follow page order, so the card is found by its title.
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.categoryTitleTextView);
            if ("Ricette in Onda".equals(title.getText().toString())) {
                card = pager.getChildAt(i);
            }
        }
        // A tap on the current category's card toggles its episode between paused and playing.
        card.performClick();
        awaitStream(MusicPlayerState.PAUSED, "podcast_7101");
        card.performClick();
        awaitStream(MusicPlayerState.PLAY, "podcast_7101");

        // Like (logged in) and share the episode.
        click(R.id.likeButton);
        // When logged in, the like takes effect at once and shows as selected.
        assertTrue(activity.findViewById(R.id.likeButton).isSelected());
        click(R.id.shareButton);
        // The chooser starts only after the episode file has been downloaded, hence the wait.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as EXTRA_INTENT, and the file's Uri is that intent's
        // EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is served through the app's FileProvider authority.
        assertEquals("com.solterix.rds.dimensionesuonoroma.fileprovider", shared.getAuthority());
        // The shared file sits in the cache directory under the Uri's last path segment and is not
        // empty.
        assertTrue(new File(activity.getCacheDir(), shared.getLastPathSegment()).length() > 0);

        // Near the end the episode finishes and the live radio it interrupted plays again.
        seekTo(0.95f);
        // A seek close to the end lets the episode finish, and the manager goes back to the main
        // stream it interrupted.
        awaitStream(MusicPlayerState.PLAY, DSRRadioManager.MAIN_STREAM_ID);
    }

    @Test
    public void anEpisodeOfAnotherCategoryOpensThereWithoutPlaying() {
        DSRDataManager dataManager = DSRDataManager.getInstance(RuntimeEnvironment.getApplication());
        // Requests the categories; the list shows up in getCurrentPodcastList only later.
        dataManager.getPodcastItems();
        runUntil(() -> dataManager.getCurrentPodcastList() != null, 10000);
        PodcastCategoryDTO recipes = dataManager.getCurrentPodcastList().get(1);
        // The second episode of the second category.
        PodcastItemDTO episode = recipes.getData().get(1);
        // The parent link is set by hand; the screen opens on the page of this category.
        episode.setParentCategory(recipes);
        radio.playStream(dataManager.getStreamUrl());
        awaitStream(MusicPlayerState.PLAY, DSRRadioManager.MAIN_STREAM_ID);

        // The episode is passed as an extra under "podcastitem".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DSRPodcastDetailActivity.class).putExtra("podcastitem", episode);
        activity = Robolectric.buildActivity(DSRPodcastDetailActivity.class, intent).setup().get();
        runUntil(() -> "Carciofi in tre modi".equals(text(R.id.podcastDateTextView)), 10000);
        assertEquals("Ricette in Onda", text(R.id.podcastTitleTextView));
        // The pager opens on the episode's category, at index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.podcastViewPager)).getCurrentItem());
        // The live radio plays on until play is pressed.
        TestSupport.runFor(2000);
        // Two seconds on, the live radio is still playing, so opening on an episode does not start
        // it.
        assertEquals(MusicPlayerState.PLAY, radio.getMediaPlayerState());
        assertEquals(DSRRadioManager.MAIN_STREAM_ID, radio.getCurrentStreamId());
    }

    @Test
    public void playStopsAnotherEpisodeStartedElsewhereAndPlaysTheShownOne() {
        openPodcasts();
        // The second episode of the first category, started directly through the manager as if
        // from another screen.
        PodcastItemDTO other = DSRDataManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentPodcastList().get(0).getData().get(1);
        radio.playStream(other.getObjUrl(), 1, "podcast_7002");
        awaitStream(MusicPlayerState.PLAY, "podcast_7002");
        // The screen shows the first episode, and play replaces the other episode with it.
        click(R.id.playpauseButton);
        awaitStream(MusicPlayerState.PLAY, "podcast_7001");
    }

    @Test
    public void likeWhenNotLoggedInAsksToLogIn() {
        openPodcasts();
        click(R.id.likeButton);
        // Without a login, a like opens a dialog with the not-logged-in message and leaves the
        // button unselected.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.common_like_notlogged), shadowOf(prompt).getMessage().toString());
        assertFalse(activity.findViewById(R.id.likeButton).isSelected());
    }

    @Test
    public void shareShowsTheAlertWhenTheDownloadFails() {
        openPodcasts();
        // A folder where the episode's file goes makes the download fail.
        new File(activity.getCacheDir(), StringUtil.sanitizeFileNameString(text(R.id.podcastDateTextView)) + ".mp3").mkdirs();
        // The episode's target path, the sanitized title plus ".mp3", is already taken by a
        // directory, so writing the download fails.
        click(R.id.shareButton);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("Si è verificato un errore durante la condivisione. Riprovare.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Because the share failed, no chooser was queued.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
