/*
 * Plays the live stream and podcast episodes through the radio manager the Application hands out,
 * and watches the results as the screens do. The Application relays player events as broadcasts,
 * which the relay receiver records into states, metadata, errors, position and duration. A shadow
 * of MediaSession captures the metadata and callback the service publishes, so tests can read the
 * now-playing text and drive the player as the system would. awaitState only looks at states that
 * arrive after it is called, so a PLAY from earlier cannot satisfy a later wait.
 */
package com.solterix.rds.dimensionesuonoroma.common.media;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback jobs through DSRRadioManager as the Application makes it, the media service and the
 * Application's relay of the player events, against the stand-in server's stream and files.
 * ExoPlayer loads on its own threads in real time and plays by Robolectric's clock, which runUntil
 * moves with real time while it delivers the started services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackTest.SystemMediaSession.class)
public class PlaybackTest {

    /** The system's side of the media session: what the app publishes, and its callback. */
    @Implements(MediaSession.class)
    public static class SystemMediaSession {
        /**
         * Static because Robolectric makes a shadow per session object; setUp resets both before
         * each test.
         */
        static MediaMetadata metadata;
        static MediaSession.Callback callback;

        @Implementation
        protected void setMetadata(MediaMetadata m) {
            // As an @Implementation this replaces the framework method, so the metadata is only
            // recorded.
            metadata = m;
        }

        @Implementation
        protected void setCallback(MediaSession.Callback c, Handler handler) {
            callback = c;
        }
    }

    private final List<MusicPlayerState> states = new ArrayList<>();
    private final List<RDSRadioMetadata> metadata = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * The latest values from the position event, updated on each broadcast.
     */
    private float position, duration;

    /** The screens' side of the Application's relay of the player events. */
    private final BroadcastReceiver relay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries the event name in message and its payload in data; position
            // events add the duration in data2.
            String message = intent.getStringExtra("message");
            Serializable data = intent.getSerializableExtra("data");
            if ("onRDSMediaPlayerServiceStateChanged".equals(message)) {
                states.add((MusicPlayerState) data);
            } else if ("onRDSMediaPlayerServiceMetadata".equals(message)) {
                metadata.add((RDSRadioMetadata) data);
            } else if ("onRDSMediaPlayerServiceError".equals(message)) {
                errors.add((Integer) data);
            } else if ("onRDSMediaPlayerManagerAudioPositionChanged".equals(message)) {
                position = (Float) data;
                duration = (Float) intent.getSerializableExtra("data2");
            }
        }
    };

    private DimensioneSuonoRomaApplication app;
    private DSRRadioManager manager;

    @BeforeClass
    public static void startServer() {
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        TestSupport.startApp();
        SystemMediaSession.metadata = null;
        SystemMediaSession.callback = null;
        app = (DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication();
        // The relay broadcasts use ACTION_MAIN, so the receiver registers for that action.
        app.registerReceiver(relay, new IntentFilter(Intent.ACTION_MAIN));
    }

    @After
    public void tearDown() {
        TestSupport.stopApp();
    }

    /** The manager as the screens get it from the Application; it asks the service for its state. */
    private DSRRadioManager radioManager() {
        // Kept in a field so tests can keep using the same manager after this first call.
        manager = app.getRadioManager();
        return manager;
    }

    private DSRMediaService service() {
        // Null until the service has started.
        return (DSRMediaService) TestSupport.runningService(DSRMediaService.class);
    }

    /** Waits for the state after the states seen so far. */
    private void awaitState(MusicPlayerState state) {
        // The count is taken before waiting, so only states that arrive afterwards are searched.
        int from = states.size();
        runUntil(() -> states.subList(from, states.size()).contains(state), 30000);
    }

    private String streamUrl() {
        return DSRDataManager.getInstance(app).getStreamUrl();
    }

    private List<PodcastCategoryDTO> podcasts() {
        DSRDataManager dataManager = DSRDataManager.getInstance(app);
        dataManager.getPodcastItems();
        // Waits until the categories have loaded.
        runUntil(() -> dataManager.getCurrentPodcastList() != null, 10000);
        return dataManager.getCurrentPodcastList();
    }

    @Test
    public void liveStreamBuffersThenPlays() {
        radioManager().playStream(streamUrl());
        awaitState(MusicPlayerState.PLAY);
        // BUFFERING must come before the first PLAY; the message shows the states seen.
        assertTrue(states.toString(), states.subList(0, states.indexOf(MusicPlayerState.PLAY)).contains(MusicPlayerState.BUFFERING));
    }

    @Test
    public void stopThenPlayAgain() {
        radioManager().playStream(streamUrl());
        awaitState(MusicPlayerState.PLAY);
        manager.stopStream();
        awaitState(MusicPlayerState.STOP);
        manager.playStream(streamUrl());
        awaitState(MusicPlayerState.PLAY);
    }

    @Test
    public void stopWhileBufferingStopsAndReleasesTheLocks() {
        radioManager().playStream(streamUrl());
        awaitState(MusicPlayerState.BUFFERING);
        manager.stopStream();
        awaitState(MusicPlayerState.STOP);
        // After a stop during buffering, the latest wake lock must already be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Pausing the live stream stops it; toggling, or a resume sent to the service, plays it again. */
    @Test
    public void pausedLiveStreamPlaysAgainByToggleAndByResume() {
        radioManager().playStream(streamUrl());
        awaitState(MusicPlayerState.PLAY);
        manager.pauseStream();
        awaitState(MusicPlayerState.STOP);
        manager.togglePlayPauseStream();
        awaitState(MusicPlayerState.PLAY);
        manager.pauseStream();
        awaitState(MusicPlayerState.STOP);
        // The resume action is sent straight to the service, as a notification button would send
        // it.
        app.startService(new Intent(app, DSRMediaService.class).setAction("action_resume"));
        awaitState(MusicPlayerState.PLAY);
    }

    @Test
    public void destroyActionStopsTheService() {
        radioManager();
        runUntil(() -> service() != null, 10000);
        // The destroy action must make the service stop itself.
        app.startService(new Intent(app, DSRMediaService.class).setAction("action_destroy"));
        runUntil(() -> shadowOf(service()).isStoppedBySelf(), 10000);
    }

    @Test
    public void podcastEpisodePausesResumesSeeksAndEnds() {
        PodcastItemDTO episode = (PodcastItemDTO) podcasts().get(0).getData().get(0);
        // Played as an episode, with a stream id built from its post id.
        radioManager().playStream(episode.getObjUrl(), 1, "podcast_" + episode.getPost_id());
        awaitState(MusicPlayerState.PLAY);
        // Positions are only reported once the episode is playing with a known duration.
        runUntil(() -> position > 0 && duration > 0, 10000);
        manager.pauseStream();
        awaitState(MusicPlayerState.PAUSED);
        manager.resumeStream();
        awaitState(MusicPlayerState.PLAY);
        // After the seek, the position must reach 90 percent of the duration and the episode must
        // end.
        manager.seekStream(90);
        runUntil(() -> position >= duration * 0.9f, 10000);
        awaitState(MusicPlayerState.ENDED);
    }

    @Test
    public void streamSongsArriveAsMetadata() {
        radioManager().playStream(streamUrl());
        // Two metadata entries with different guids mean the song on air has changed.
        runUntil(() -> metadata.size() >= 2
                && !RDSMediaUtil.getJSI3Metadata(metadata.get(0)).getGuid().equals(RDSMediaUtil.getJSI3Metadata(metadata.get(metadata.size() - 1)).getGuid()), 30000);
        RDSJSI3MetadataDTO first = RDSMediaUtil.getJSI3Metadata(metadata.get(0));
        RDSJSI3MetadataDTO last = RDSMediaUtil.getJSI3Metadata(metadata.get(metadata.size() - 1));
        assertEquals("song", first.getMetadataType());
        assertNotEquals(first.getTraccia(), last.getTraccia());
        assertTrue(first.getArtista().length() > 0);
    }

    @Test
    public void nowPlayingTextGoesToTheSession() {
        // The now-playing text reaches the session as display title and subtitle.
        radioManager().updateMediaStatus("Titolo in onda", "Artista in onda");
        runUntil(() -> SystemMediaSession.metadata != null
                && "Titolo in onda".equals(SystemMediaSession.metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)), 10000);
        assertEquals("Artista in onda", SystemMediaSession.metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE));
    }

    @Test
    public void sessionControlsActOnThePlayer() {
        PodcastItemDTO episode = (PodcastItemDTO) podcasts().get(0).getData().get(0);
        radioManager().playStream(episode.getObjUrl(), 1, "podcast_" + episode.getPost_id());
        awaitState(MusicPlayerState.PLAY);
        // The captured callback acts as the system's media controls.
        SystemMediaSession.callback.onPause();
        awaitState(MusicPlayerState.PAUSED);
        SystemMediaSession.callback.onPlay();
        awaitState(MusicPlayerState.PLAY);
        SystemMediaSession.callback.onStop();
        awaitState(MusicPlayerState.STOP);
    }

    @Test
    public void androidAutoTreeAndPlayFromMediaId() {
        List<PodcastCategoryDTO> categories = podcasts();
        radioManager();
        runUntil(() -> service() != null, 10000);
        ComponentName component = new ComponentName(app, DSRMediaService.class);
        // Robolectric has to be told which binder to return when the browser binds, so the
        // service's own MediaBrowserService binder is registered.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service().onBind(new Intent("android.media.browse.MediaBrowserService")));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        runUntil(browser::isConnected, 10000);
        Map<String, List<MediaBrowserCompat.MediaItem>> tree = new HashMap<>();
        MediaBrowserCompat.SubscriptionCallback collect = new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                tree.put(parentId, children);
            }
        };
        // The node id of a podcast category is its name after the category_item_ prefix.
        String category = "category_item_" + categories.get(0).getCategory();
        // Each node is subscribed and waited for in turn, building the tree from root to category.
        for (String parent : new String[]{browser.getRoot(), "onair_tab", "podcast_tab", category}) {
            browser.subscribe(parent, collect);
            runUntil(() -> tree.containsKey(parent), 10000);
        }
        assertEquals("onair_tab", tree.get(browser.getRoot()).get(0).getMediaId());
        MediaBrowserCompat.MediaItem onAir = tree.get("onair_tab").get(0);
        assertTrue(onAir.isPlayable());
        assertEquals(app.getString(R.string.mediasession_title), onAir.getDescription().getTitle());
        assertEquals(categories.size(), tree.get("podcast_tab").size());
        assertEquals(categories.get(0).getTitle(), tree.get("podcast_tab").get(0).getDescription().getTitle());
        assertEquals(categories.get(0).getData().size(), tree.get(category).size());
        assertTrue(tree.get(category).get(0).isPlayable());

        // Playing the on-air item by its media id starts the live stream.
        SystemMediaSession.callback.onPlayFromMediaId(onAir.getMediaId(), null);
        awaitState(MusicPlayerState.PLAY);
        browser.disconnect();
    }

    @Test
    public void unansweredStreamGivesAnErrorAndPlayingAgainWorks() {
        // Nothing is expected to answer on port 1, so the player reports an error; the wake lock
        // must be released, and playing the real stream afterwards must still work.
        radioManager().playStream("https://127.0.0.1:1/live/dsr.m3u8");
        runUntil(() -> !errors.isEmpty(), 30000);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        manager.playStream(streamUrl());
        awaitState(MusicPlayerState.PLAY);
    }

    @Test
    public void streamOfNoKnownFormatGivesAnError() {
        // This URL answers with something that is not a media stream, so the player reports an
        // error.
        radioManager().playStream("https://api.radio-network.example/v1/network/channels");
        runUntil(() -> !errors.isEmpty(), 30000);
    }
}
