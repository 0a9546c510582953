package caldalin.android.sdk.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import caldalin.android.sdk.data.converter.RequestStateConverter;
import caldalin.android.sdk.data.dao.TrackRequestDao;
import caldalin.android.sdk.data.entity.CustomParam;
import caldalin.android.sdk.data.entity.TrackRequest;

/**
 * The tracking store: tracking_data and custom_params. Room finds the hand-written
 * TrackingDatabase_Impl next to this class (no room-compiler runs on this project).
 */
@Database(entities = {TrackRequest.class, CustomParam.class}, version = 1, exportSchema = false)
@TypeConverters(RequestStateConverter.class)
public abstract class TrackingDatabase extends RoomDatabase {

    // File name in the app's database directory; another name starts an empty store.
    private static final String DATABASE_NAME = "tracking.db";

    // Singleton
    private static TrackingDatabase _instance;

    /**
     * Builds the database on first use; the file itself is opened by the first query.
     */
    public static synchronized TrackingDatabase getInstance(Context context) {
        // The method is synchronized, so concurrent first calls build one instance.
        if (_instance == null) {
            // The application context, so the singleton holds no Activity.
            _instance = Room.databaseBuilder(context.getApplicationContext(), TrackingDatabase.class,
                    DATABASE_NAME).build();
        }
        return _instance;
    }

    public abstract TrackRequestDao trackRequestDao();
}
