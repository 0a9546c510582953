/*
 * Starts the whole app, opens the playlist screen, plays its first row briefly and stops, then
 * reads the tracking database to check the track requests that were left. stored() reads the
 * requests in state NEW through a suspending DAO call run blocking from Java, and maps each
 * request name to its custom params. The app is started before each test and stopped after it.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caldalin.android.sdk.data.db.TrackingDatabase;
import caldalin.android.sdk.data.entity.CustomParam;
import caldalin.android.sdk.data.entity.DataTrack;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The app's tracking: a page opened, a preview played and the play time leave track requests with
 * their custom params in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRTrackerManagerTest {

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
    public void pagesPlaysAndPlayTimeAreStoredAsTrackRequests() {
        DimensioneSuonoRomaApplication app = (DimensioneSuonoRomaApplication) RuntimeEnvironment.getApplication();
        RDSMediaPlayerManager radio = app.getRadioManager();
        // setup() takes the activity through create, start and resume, so the screen loads its
        // rows.
        DSRPlaylistActivity playlist = Robolectric.buildActivity(DSRPlaylistActivity.class).setup().get();
        ViewGroup rows = playlist.findViewById(R.id.listItemsContainer);
        // The rows come from the server, hence the long wait.
        runUntil(() -> rows.getChildCount() > 0, 30000);

        rows.getChildAt(0).findViewById(R.id.playPauseButton).performClick();
        runUntil(() -> radio.getMediaPlayerState() == MusicPlayerState.PLAY, 30000);
        // Two seconds of play let the play time reach at least one second.
        TestSupport.runFor(2000);
        // Stopping ends the play session, and only then is the playtime request expected.
        radio.stopStream();

        runUntil(() -> stored().containsKey("playtime"), 30000);
        Map<String, Map<String, String>> requests = stored();
        // The page-view request named Playlist carries no custom params.
        assertEquals(Collections.emptyMap(), requests.get("Playlist"));
        assertEquals("play", requests.get("playlist").get("action"));
        // The play request's id, prefixed with playlist_, equals the id of the stream that played.
        assertEquals("playlist_" + requests.get("playlist").get("id"), radio.getCurrentStreamId());
        assertTrue(Integer.parseInt(requests.get("playtime").get("play_time_seconds")) >= 1);
    }

    /**
     * The NEW requests in the store, by context name, each with its custom params.
     */
    private static Map<String, Map<String, String>> stored() {
        TrackingDatabase db = TrackingDatabase.getInstance(RuntimeEnvironment.getApplication());
        List<DataTrack> tracks;
        try {
            // The lambda is the suspend block, taking scope and continuation, so that the DAO's
            // suspending query can be called from Java.
            tracks = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> db.trackRequestDao().getTrackRequestsByState(Collections.singletonList("NEW"), continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
        for (DataTrack track : tracks) {
            Map<String, String> params = new HashMap<String, String>();
            for (CustomParam param : track.getCustomParams())
                params.put(param.getKey(), param.getValue());
            // Requests with the same name overwrite one another, so only the last of each is kept.
            requests.put(track.getTrackRequest().getName(), params);
        }
        return requests;
    }
}
