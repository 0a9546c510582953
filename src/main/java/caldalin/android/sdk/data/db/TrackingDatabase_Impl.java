/*
 * Builds the SQLite side of TrackingDatabase for Room. createOpenHelper supplies a RoomOpenHelper
 * delegate that creates both tables and records the identity hash in a new file, and on every open
 * hands the connection to RoomDatabase and starts its invalidation tracker. Room compares the
 * stored hash with IDENTITY_HASH before the database is used. The DAO is built lazily, once per
 * database instance, and shared by every caller. clearAllTables empties both tables in one
 * transaction and then compacts the file.
 */
package caldalin.android.sdk.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import caldalin.android.sdk.data.dao.TrackRequestDao;
import caldalin.android.sdk.data.dao.TrackRequestDao_Impl;

/**
 * Hand-written in place of room-compiler output (which would also regenerate the checked-in
 * TrackRequestDao_Impl). Room.databaseBuilder loads it by name: keep it in this package with a
 * public no-arg constructor. The tables must match the SQL in TrackRequestDao_Impl.
 */
public final class TrackingDatabase_Impl extends TrackingDatabase {

    // Stored in room_master_table; change it together with the schema (and the version)
    private static final String IDENTITY_HASH = "43ca415acfad06d2a71f1cb5ebe10946";

    private volatile TrackRequestDao _trackRequestDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks room_master_table on open: a stored hash that differs from the one
        // passed here stops the open with an exception, and the delegate's version 1 must equal
        // the @Database version.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names must equal the entities' @ColumnInfo names; AUTOINCREMENT keeps
                // SQLite from reusing the ids of deleted rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `context_name` TEXT, `api_level` TEXT, `os_version` TEXT, `device_manufacturer` TEXT, `device_model` TEXT, `country` TEXT, `language` TEXT, `screen_resolution` TEXT, `time_zone` TEXT, `time_stamp` TEXT, `force_new_session` TEXT, `app_first_open` TEXT, `caldalin_version` TEXT, `app_version_name` TEXT, `app_version_code` TEXT, `request_state` TEXT)");
                // No foreign key: deleting requests leaves their custom_params rows (see the DAO)
                db.execSQL("CREATE TABLE IF NOT EXISTS `custom_params` (`custom_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `param_key` TEXT, `param_value` TEXT)");
                // Creates room_master_table and stores IDENTITY_HASH in it, so later opens can
                // check that the file has this schema.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tracking_data`");
                db.execSQL("DROP TABLE IF EXISTS `custom_params`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room runs its queries through mDatabase, so it is set on every open, before the
                // invalidation tracker is initialised on the same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // Nothing is opened here; the helper opens the file named in the configuration on first
        // access.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    // Called by the RoomDatabase constructor: must not use fields of this class
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tracking_data", "custom_params");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `tracking_data`");
            db.execSQL("DELETE FROM `custom_params`");
            super.setTransactionSuccessful();
        } finally {
            // After the transaction ends, the checkpoint copies write-ahead log pages into the
            // main file, and VACUUM shrinks it; SQLite refuses VACUUM inside a transaction, so it
            // is skipped while a caller's outer transaction is still open.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TrackRequestDao trackRequestDao() {
        // The field is volatile, so this unsynchronised fast path sees a fully built DAO; the
        // locked second check stops two threads from each creating one.
        if (_trackRequestDao != null) {
            return _trackRequestDao;
        }
        synchronized (this) {
            if (_trackRequestDao == null) {
                _trackRequestDao = new TrackRequestDao_Impl(this);
            }
            return _trackRequestDao;
        }
    }
}
