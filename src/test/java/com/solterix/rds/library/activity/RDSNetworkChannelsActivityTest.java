/*
 * Opens the network channels screen with the extras the home screen passes. It then checks the
 * channel list, the song cards and their scrolling, playing a channel's stream through the media
 * service, the store or launch action for a channel's app, and how the channels view handles
 * partial song updates. Song titles are compared with the server's playlist.json, read from disk.
 * An installed app is simulated through Robolectric's package manager shadow.
 */
package com.solterix.rds.library.activity;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.media.DSRMediaService;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.radio.view.RDSNetworkChannelItemView;
import com.solterix.rds.library.radio.view.RDSNetworkChannelSongView;
import com.solterix.rds.library.radio.view.RDSNetworkChannelsView;
import com.solterix.rds.library.view.RDSHorizontalScrollView;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The network channels screen, started with the extras the home screen's channels button gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RDSNetworkChannelsActivityTest {

    /**
     * Package id of the second channel's app, used both for the store link and for the simulated
     * install.
     */
    private static final String RELAX_PACKAGE = "com.solterix.rds.rdsrelax";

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
    public void listsTheOtherChannelsShowsTheirSongsPlaysAndOpensTheirApps() throws Exception {
        RDSNetworkChannelsActivity activity = openScreen();

        // the station's own channel is left out; the first of the others is selected with its song
        ViewGroup logos = activity.findViewById(R.id.listItemsContainer);
        // Waits for the channel logos and for the selected channel's song title.
        runUntil(() -> logos.getChildCount() > 0 && !text(activity, R.id.songTitleTextView).isEmpty(), 10000);
        List<RDSNetworkChannelItemView> channels = new ArrayList<RDSNetworkChannelItemView>();
        // The container can hold views other than channel items, so only RDSNetworkChannelItemView
        // children are kept.
        for (int i = 0; i < logos.getChildCount(); i++)
            if (logos.getChildAt(i) instanceof RDSNetworkChannelItemView)
                channels.add((RDSNetworkChannelItemView) logos.getChildAt(i));
        assertEquals(4, channels.size());
        assertEquals("Rete Azzurra", text(activity, R.id.channelNameTextView));

        // another channel: its name, description and the current song with the previous and next cards
        ViewGroup cards = activity.findViewById(R.id.listSongsContainer);
        // Kept to detect when the cards are rebuilt for the newly tapped channel.
        View firstChannelCard = songCards(cards).get(0);
        channels.get(1).findViewById(R.id.channelImageView).performClick();
        // Three cards (previous, current and next), rebuilt and laid out with a width, are needed
        // before scrolling makes sense.
        runUntil(() -> songCards(cards).size() == 3 && songCards(cards).get(0) != firstChannelCard
                && songCards(cards).get(0).getWidth() > 0, 10000);
        assertEquals("Relax Sereno", text(activity, R.id.channelNameTextView));
        assertEquals("Slow music to work and rest", text(activity, R.id.channelDescriptionTextView));
        String current = text(activity, R.id.songTitleTextView);
        RDSHorizontalScrollView songs = activity.findViewById(R.id.songsScrollView);
        // Scrolling to the start and lifting puts the previous card's song in the title.
        swipeTo(songs, 0);
        String previous = text(activity, R.id.songTitleTextView);
        // Scrolling by one card's width puts the next card's song in the title.
        swipeTo(songs, songs.getChildAt(0).getWidth());
        String next = text(activity, R.id.songTitleTextView);
        List<String> titles = playlistTitles();
        int at = titles.indexOf(current);
        assertTrue(at >= 0);
        // The previous song wraps around; for example, with ten titles and the current one at
        // index 0, (0 + 10 − 1) % 10 = 9.
        assertEquals(titles.get((at + titles.size() - 1) % titles.size()), previous);
        // The next song wraps to index 0 after the last title.
        assertEquals(titles.get((at + 1) % titles.size()), next);
        // Scrolling to this offset brings the current song back into the title.
        swipeTo(songs, (songs.getChildAt(0).getWidth() - songs.getWidth()) / 2);
        assertEquals(current, text(activity, R.id.songTitleTextView));

        // play and pause the channel's stream
        ImageButton playPause = activity.findViewById(R.id.playPauseButton);
        assertEquals(View.VISIBLE, playPause.getVisibility());
        playPause.performClick();
        // Play starts the media service with action_play and the channel's stream URL; peek leaves
        // the intent queued.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("action_play", play.getAction());
        assertEquals("https://stream.radio-network.example/live/relax.m3u8", play.getStringExtra("url"));
        // The drawable switches to pause right away, before the player state changes.
        assertEquals(R.drawable.rdschannels_btn_pause_white, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // The player itself reaches PLAY only later, as read from the running service.
        runUntil(() -> playerState() == RDSMediaService.MusicPlayerState.PLAY, 20000);
        playPause.performClick();
        assertEquals(R.drawable.rdschannels_btn_play_white, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Tapping again stops the channel's stream rather than pausing it.
        runUntil(() -> playerState() == RDSMediaService.MusicPlayerState.STOP, 10000);

        // the channel's app: downloaded from the store, or opened once installed
        TextView appButton = activity.findViewById(R.id.downloadButton);
        // While the app is not installed, the button offers the download and links to the store.
        assertEquals("Scarica", appButton.getText().toString());
        appButton.performClick();
        assertEquals("market://details?id=" + RELAX_PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // After the simulated install, tapping the channel again refreshes the button's label.
        installApp(activity, RELAX_PACKAGE);
        channels.get(1).findViewById(R.id.channelImageView).performClick();
        assertEquals("Apri", appButton.getText().toString());
        appButton.performClick();
        // Once installed, the button launches the app's launcher activity.
        assertEquals(RELAX_PACKAGE, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // close goes back to the screen that opened it
        activity.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songUpdatesWithoutTheCurrentSongOrForAChannelWithoutAppIdShowNoSong() {
        RDSNetworkChannelsActivity activity = openScreen();
        runUntil(() -> !text(activity, R.id.songTitleTextView).isEmpty(), 10000);
        RDSNetworkChannelsView channelsView = activity.findViewById(R.id.channelsView);
        Gson gson = new Gson();
        // Gson builds partial song objects that have only a title.
        RDSNetworkChannelCurrentSongDTO previous = gson.fromJson("{\"title\": \"Prima\"}", RDSNetworkChannelCurrentSongDTO.class);
        RDSNetworkChannelCurrentSongDTO next = gson.fromJson("{\"title\": \"Dopo\"}", RDSNetworkChannelCurrentSongDTO.class);

        // The selected channel's previous and next songs, without the current one: a single card.
        channelsView.updateWithCurrentSong(null, previous, next, "RDS");
        // With no current song, a single card is built and the title stays empty.
        assertEquals(1, songCards(activity.findViewById(R.id.listSongsContainer)).size());
        assertEquals("", text(activity, R.id.songTitleTextView));

        // The songs of another channel, while a channel without app ID is selected.
        channelsView.onChannelItemTap(new RDSNetworkChannelDTO(), null);
        // A channel object with no fields is selected, so an update for another channel still
        // leaves the title empty.
        channelsView.updateWithCurrentSong(next, previous, next, "RELAX");
        assertEquals("", text(activity, R.id.songTitleTextView));
    }

    private static RDSNetworkChannelsActivity openScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RDSNetworkChannelsActivity.class);
        // The id of the channel the screen was opened from.
        intent.putExtra("sourceId", "DSR");
        intent.putExtra("streamWasPlaying", false);
        // The media service class that the screen starts to play channel streams.
        intent.putExtra("mediaServiceClassName", DSRMediaService.class.getName());
        return Robolectric.buildActivity(RDSNetworkChannelsActivity.class, intent).setup().get();
    }

    private static String text(RDSNetworkChannelsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<RDSNetworkChannelSongView> songCards(ViewGroup cards) {
        List<RDSNetworkChannelSongView> list = new ArrayList<RDSNetworkChannelSongView>();
        // Only song views count; the container can hold other children.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (cards.getChildAt(i) instanceof RDSNetworkChannelSongView)
                list.add((RDSNetworkChannelSongView) cards.getChildAt(i));
        return list;
    }

    /**
     * A drag that leaves the strip at x, then the finger lifts.
     */
    private static void swipeTo(RDSHorizontalScrollView songs, int x) {
        // scrollTo moves the strip directly, and the lone ACTION_UP then has the view handle the
        // end of a drag, which updates the song title as the test observes.
        songs.scrollTo(x, 0);
        long now = SystemClock.uptimeMillis();
        songs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static RDSMediaService.MusicPlayerState playerState() {
        // Null while the service is not running, so the state stays null until play has started
        // it.
        RDSMediaService service = (RDSMediaService) TestSupport.runningService(DSRMediaService.class);
        return service == null ? null : service.getRadioPlayerState();
    }

    @SuppressWarnings("unchecked")
    private static List<String> playlistTitles() throws Exception {
        // Reads playlist.json from a path relative to the working directory; Gson turns each entry
        // into a map.
        List<Map<String, Object>> songs = new Gson().fromJson(Files.readString(Paths.get("stubs/server/data/playlist.json")), List.class);
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> song : songs)
            titles.add((String) song.get("title"));
        return titles;
    }

    /**
     * Registers the package with a launcher activity so that the channel's app counts as installed
     * and can be opened.
     */
    private static void installApp(RDSNetworkChannelsActivity activity, String packageName) {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        // Carries a MAIN/LAUNCHER filter so that a launch intent for the package resolves to this
        // component.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }
}
