/*
 * Robolectric test that drives DSRTrackerManager with a page view, an event with two attributes
 * and a play time. It then reads the tracking database to check that three requests are stored as
 * NEW, each with its custom params, and that the page request carries a version name, a version
 * code and a numeric timestamp. It also checks that no request is stored as SENT. Rows are found
 * by state through the DAO's suspend query, which is run blocking from Java.
 */
package caldalin.android.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRTrackerManager;
import com.solterix.rds.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import caldalin.android.sdk.data.converter.RequestStateConverter;
import caldalin.android.sdk.data.dao.TrackRequestDao;
import caldalin.android.sdk.data.db.TrackingDatabase;
import caldalin.android.sdk.data.entity.CustomParam;
import caldalin.android.sdk.data.entity.DataTrack;
import caldalin.android.sdk.data.entity.TrackRequest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class TrackingStoreTest {

    @Test
    public void trackingCallsStoreNewRequestsWithTheirParams() throws Exception {
        // The app is started first so that the tracker and the database are obtained from the
        // running application.
        TestSupport.startApp();
        final Application application = RuntimeEnvironment.getApplication();
        final DSRTrackerManager tracker = DSRTrackerManager.getInstance(application);

        tracker.trackPage("Home");
        // Map equality ignores order, so the later comparison holds whatever order the stored
        // params come back in.
        final Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("podcast", "Morning show");
        attributes.put("action", "play");
        tracker.trackEvent("podcast", attributes);
        tracker.trackPlayTime(90);

        final TrackRequestDao dao = TrackingDatabase.getInstance(application).trackRequestDao();
        final RequestStateConverter converter = new RequestStateConverter();
        // The query matches states by their stored string form, so the enum values are converted
        // with RequestStateConverter first.
        final String newState = converter.requestStateToString(TrackRequest.RequestState.NEW);
        final String sentState = converter.requestStateToString(TrackRequest.RequestState.SENT);

        // The tracker writes on its own thread: wait for the three requests
        List<DataTrack> stored = byState(dao, newState);
        // The store is polled every 50 ms for up to 10 seconds; if fewer than three rows arrive,
        // the assertion below fails and reports the count.
        final long deadline = System.currentTimeMillis() + 10000;
        while (stored.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            stored = byState(dao, newState);
        }
        assertEquals(3, stored.size());

        final Map<String, DataTrack> byName = new HashMap<>();
        for (DataTrack track : stored) {
            // Requests are keyed by name: the page by "Home", the event by "podcast" and the play
            // time by "playtime".
            byName.put(track.getTrackRequest().getName(), track);
        }
        assertEquals(Collections.emptyMap(), params(byName.get("Home")));
        assertEquals(attributes, params(byName.get("podcast")));
        // The play time of 90 is expected as the string "90" under "play_time_seconds".
        assertEquals(Collections.singletonMap("play_time_seconds", "90"), params(byName.get("playtime")));

        final TrackRequest page = byName.get("Home").getTrackRequest();
        assertEquals(TrackRequest.RequestState.NEW, page.getRequestState());
        assertEquals("3.2.4", page.getAppVersionName());
        assertEquals("69", page.getAppVersionCode());
        // The timestamp is stored as a string, and it must consist of digits only.
        assertTrue(page.getTimeStamp().matches("\\d+"));

        // The tracker has stored the requests but has marked none of them as sent.
        assertTrue(byState(dao, sentState).isEmpty());
    }

    private static List<DataTrack> byState(TrackRequestDao dao, String state) throws InterruptedException {
        // runBlocking runs the suspend DAO call on this thread and returns its list, and the
        // lambda passes on the continuation that Kotlin supplies.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> dao.getTrackRequestsByState(Collections.singletonList(state), continuation));
    }

    private static Map<String, String> params(DataTrack track) {
        final Map<String, String> params = new LinkedHashMap<>();
        // Each custom param becomes one entry; a track with none gives an empty map, which is what
        // the page view is expected to have.
        for (CustomParam param : track.getCustomParams()) {
            params.put(param.getKey(), param.getValue());
        }
        return params;
    }
}
