/*
 * Records pages, events and play time as tracking_data rows in state NEW, with each attribute as a
 * custom_params row. The public calls take the timestamp and copy the attributes on the caller's
 * thread, then queue the write on a single daemon thread, so writes reach the database in call
 * order. initTracker must run first to fetch the TrackingDatabase; calls made before it are logged
 * and dropped. Each request and its params are written in one transaction, so a failure stores
 * neither.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.solterix.rds.library.radio.manager.RDSTrackerManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import caldalin.android.sdk.data.db.TrackingDatabase;
import caldalin.android.sdk.data.entity.TrackRequest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * App tracker: every page, event and play time report is stored as a NEW track request, with its
 * attributes as custom params, in the tracking database. Writes run on one background thread.
 */
public class DSRTrackerManager extends RDSTrackerManager {

    private static final String PLAYTIME_CONTEXT = "playtime";
    private static final String PLAYTIME_PARAM = "play_time_seconds";

    /**
     * Params are inserted directly with this statement rather than through the DAO; custom_id is
     * left out, so SQLite assigns it.
     */
    private static final String INSERT_CUSTOM_PARAM =
            "INSERT INTO `custom_params` (`track_id`,`param_key`,`param_value`) VALUES (?,?,?)";

    // Singleton
    private static DSRTrackerManager _instance;

    // One thread keeps the requests in call order and off the UI thread
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DSRTracker");
        // A daemon thread never keeps the runtime alive by itself.
        thread.setDaemon(true);
        return thread;
    });

    private TrackingDatabase database;

    protected DSRTrackerManager(Application application) {
        super(application);
    }

    public static DSRTrackerManager getInstance(Application application) {
        if (_instance == null) {
            _instance = new DSRTrackerManager(application);
        }
        return _instance;
    }

    @Override
    public void initTracker() {
        super.initTracker();
        database = TrackingDatabase.getInstance(application);
    }

    @Override
    public void trackPlayTime(int millis) {
        // Play time is stored as one custom param on a request named "playtime"; e.g. 90000 is
        // stored as the text "90000".
        record(PLAYTIME_CONTEXT, Collections.singletonMap(PLAYTIME_PARAM, String.valueOf(millis)));
    }

    @Override
    public void trackPage(String pageName) {
        // With no attributes, a page view stores only the request row.
        record(pageName, null);
    }

    @Override
    public void trackEvent(String category, Map<String, String> attributes) {
        record(category, attributes);
    }

    // Stores one request and its params in one transaction; nothing is stored before initTracker
    private void record(final String contextName, Map<String, String> attributes) {
        // Reads the field once, so the null check and the queued task use the same instance.
        final TrackingDatabase db = database;
        if (db == null) {
            Log.w(TAG, "Tracker not initialised, dropped: " + contextName);
            return;
        }
        // Taken at the call, not when the task runs, so the stored time stays right even when the
        // queue is backed up.
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        // The copy keeps later changes to the caller's map out of the queued write, and
        // LinkedHashMap keeps the caller's iteration order for the param inserts.
        final Map<String, String> params = attributes != null
                ? new LinkedHashMap<>(attributes) : Collections.<String, String>emptyMap();
        executor.execute(() -> {
            try {
                db.runInTransaction(() -> {
                    final TrackRequest request = newRequest(contextName, timeStamp);
                    // Inside the transaction the DAO runs on this thread
                    final Long trackId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> db.trackRequestDao().setTrackRequest(request, continuation));
                    // The row id returned by the insert becomes the track_id of every param; the
                    // statement is compiled once and rebound for each entry, because new bindings
                    // replace the previous ones.
                    final SupportSQLiteStatement statement = db.compileStatement(INSERT_CUSTOM_PARAM);
                    try {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            statement.bindLong(1, trackId);
                            bindText(statement, 2, param.getKey());
                            bindText(statement, 3, param.getValue());
                            statement.executeInsert();
                        }
                    } finally {
                        statement.close();
                    }
                    return null;
                });
            } catch (Exception e) {
                // Any failure rolls back the request together with its params and is only logged;
                // the executor thread stays alive for later requests.
                Log.e(TAG, "Tracking request not stored: " + contextName, e);
            }
        });
    }

    /**
     * Collects device, locale and app data on the executor thread when the row is written; id 0
     * lets the database assign the row id.
     */
    private TrackRequest newRequest(String contextName, String timeStamp) {
        final Locale locale = Locale.getDefault();
        final DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        String versionName = null;
        String versionCode = null;
        try {
            final PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName;
            // From API 28 the long version code is read; older releases use the int versionCode.
            // If the lookup fails, both version fields stay null and the request is still stored.
            versionCode = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            Log.w(TAG, "No package info", e);
        }
        // Locale gives e.g. country "IT" and language "it"; the resolution is width "x" height,
        // e.g. "1080x2400".
        return new TrackRequest(0, contextName,
                String.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE,
                Build.MANUFACTURER, Build.MODEL,
                locale.getCountry(), locale.getLanguage(),
                metrics.widthPixels + "x" + metrics.heightPixels,
                TimeZone.getDefault().getID(), timeStamp,
                null, null, null,
                versionName, versionCode,
                TrackRequest.RequestState.NEW);
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // bindString does not accept null, so a missing key or value is bound as SQL NULL.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
