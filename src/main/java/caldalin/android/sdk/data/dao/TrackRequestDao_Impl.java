/*
 * Stores, changes, deletes and reads TrackRequest rows in the tracking_data table through Room,
 * exposing each operation as a Kotlin suspend call that CoroutinesRoom runs inside a database
 * transaction. Writes go through three prebuilt statement adapters and one shared DELETE
 * statement, all tied to the same RoomDatabase, while a RequestStateConverter turns the request
 * state to and from its stored string. The two readers select tracking_data rows ordered by
 * time_stamp, collect their ids, load the matching custom_params rows through a private batching
 * helper, and pair each row with its parameter list in a DataTrack.
 */
package caldalin.android.sdk.data.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import caldalin.android.sdk.data.converter.RequestStateConverter;
import caldalin.android.sdk.data.entity.CustomParam;
import caldalin.android.sdk.data.entity.DataTrack;
import caldalin.android.sdk.data.entity.TrackRequest;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackRequestDao_Impl implements TrackRequestDao {
  // Database every adapter and statement below is bound to; it also owns the transactions each
  // public method opens and closes.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement for one TrackRequest; used by both the single and the
  // list insert.
  private final EntityInsertionAdapter<TrackRequest> __insertionAdapterOfTrackRequest;

  // Reusable DELETE-by-id statement; only the id of each passed entity is read, so other field
  // values do not matter for deletion.
  private final EntityDeletionOrUpdateAdapter<TrackRequest> __deletionAdapterOfTrackRequest;

  // Reusable UPDATE-by-id statement that rewrites all seventeen columns of the row whose id
  // matches the entity.
  private final EntityDeletionOrUpdateAdapter<TrackRequest> __updateAdapterOfTrackRequest;

  // Unfiltered DELETE over tracking_data, shared so repeated clears reuse one compiled statement
  // between acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClearAllTrackRequests;

  // Single converter instance used for both directions, so the string written for a state is the
  // one read back into the enum.
  private final RequestStateConverter __requestStateConverter = new RequestStateConverter();

  // Only builds the adapter objects; each holds its SQL text and binding logic, and the statement
  // is compiled when an adapter is first used.
  public TrackRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind order in this adapter must match the column list in createQuery: index 1 is id, 2 to 16
    // are the string columns, 17 is request_state.
    this.__insertionAdapterOfTrackRequest = new EntityInsertionAdapter<TrackRequest>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so for an integer primary key SQLite picks a
        // fresh rowid; any other id is kept, and OR REPLACE deletes and rewrites an existing row
        // holding that id or clashing on another unique constraint.
        return "INSERT OR REPLACE INTO `tracking_data` (`id`,`context_name`,`api_level`,`os_version`,`device_manufacturer`,`device_model`,`country`,`language`,`screen_resolution`,`time_zone`,`time_stamp`,`force_new_session`,`app_first_open`,`caldalin_version`,`app_version_name`,`app_version_code`,`request_state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackRequest value) {
        // The id is a primitive long, so it is always bound; an id of 0 becomes NULL only through
        // the nullif in the SQL.
        stmt.bindLong(1, value.getId());
        // Each nullable string getter is checked so a null field is stored as SQL NULL rather than
        // passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getApiLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApiLevel());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOsVersion());
        }
        if (value.getDeviceManufacturer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceManufacturer());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceModel());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanguage());
        }
        if (value.getScreenResolution() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScreenResolution());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTimeZone());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimeStamp());
        }
        if (value.getForceNewSession() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForceNewSession());
        }
        if (value.getAppFirstOpen() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAppFirstOpen());
        }
        if (value.getCaldalinVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCaldalinVersion());
        }
        if (value.getAppVersionName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppVersionName());
        }
        if (value.getAppVersionCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppVersionCode());
        }
        // The state is stored as the converter's string; when the converter yields null, the
        // column is written as NULL.
        final String _tmp = __requestStateConverter.requestStateToString(value.getRequestState());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
      }
    };
    // Deletion matches only on id; an entity whose id has no row deletes nothing and raises no
    // error.
    this.__deletionAdapterOfTrackRequest = new EntityDeletionOrUpdateAdapter<TrackRequest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tracking_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackRequest value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter binds eighteen parameters: seventeen SET values followed by the id again for
    // the WHERE clause.
    this.__updateAdapterOfTrackRequest = new EntityDeletionOrUpdateAdapter<TrackRequest>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement; inside the caller's transaction
        // the exception skips setTransactionSuccessful, so every update in that batch is rolled
        // back.
        return "UPDATE OR ABORT `tracking_data` SET `id` = ?,`context_name` = ?,`api_level` = ?,`os_version` = ?,`device_manufacturer` = ?,`device_model` = ?,`country` = ?,`language` = ?,`screen_resolution` = ?,`time_zone` = ?,`time_stamp` = ?,`force_new_session` = ?,`app_first_open` = ?,`caldalin_version` = ?,`app_version_name` = ?,`app_version_code` = ?,`request_state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackRequest value) {
        // The same id goes into SET and WHERE, so an update rewrites a row in place and never
        // moves it to a new key.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getApiLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApiLevel());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOsVersion());
        }
        if (value.getDeviceManufacturer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceManufacturer());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceModel());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanguage());
        }
        if (value.getScreenResolution() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScreenResolution());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTimeZone());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimeStamp());
        }
        if (value.getForceNewSession() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForceNewSession());
        }
        if (value.getAppFirstOpen() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAppFirstOpen());
        }
        if (value.getCaldalinVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCaldalinVersion());
        }
        if (value.getAppVersionName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppVersionName());
        }
        if (value.getAppVersionCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppVersionCode());
        }
        // Same state-to-string step as the insert adapter, so updated rows store the state in the
        // same form.
        final String _tmp = __requestStateConverter.requestStateToString(value.getRequestState());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
        // Parameter 18 fills the WHERE id = ? clause; rows whose id is missing from the table are
        // left untouched.
        stmt.bindLong(18, value.getId());
      }
    };
    // Statement takes no parameters, so it can be acquired and run without binding anything.
    this.__preparedStmtOfClearAllTrackRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tracking_data";
        return _query;
      }
    };
  }

  // Inserts one row and resumes the caller with its rowid; passing true to CoroutinesRoom.execute
  // runs the callable on Room's transaction path.
  @Override
  public Object setTrackRequest(final TrackRequest trackRequest,
      Continuation<? super Long> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid SQLite assigned or kept; for example an entity with id 0 comes back
          // with the new rowid, while one with id 7 yields 7 after any replace.
          long _result = __insertionAdapterOfTrackRequest.insertAndReturnId(trackRequest);
          // Marking success before the finally block is what commits; an exception from the insert
          // skips this line and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction runs on both success and failure, so the transaction is never left
          // open.
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // All entities in the list are written inside one transaction, so a failure on any element rolls
  // back the whole list.
  @Override
  public Object setTrackRequests(final List<TrackRequest> trackRequest,
      Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element goes through the same INSERT OR REPLACE, so duplicates in the list, or
          // ids already stored, end as a single row per id holding the last values written.
          __insertionAdapterOfTrackRequest.insert(trackRequest);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Deletes by id each listed entity in one transaction; the number of rows removed is not
  // reported to the caller.
  @Override
  public Object clearTrackRequests(final List<TrackRequest> trackRequest,
      Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and runs the delete once per element and adds up affected rows,
          // but that count is discarded here.
          __deletionAdapterOfTrackRequest.handleMultiple(trackRequest);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Array form of the batch update; behaves like the list overload below, applying all updates in
  // one transaction or none.
  @Override
  public Object updateTrackRequests(final TrackRequest[] trackRequest,
      Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Elements are updated in array order, so when two share an id the later one's values
          // remain.
          __updateAdapterOfTrackRequest.handleMultiple(trackRequest);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // List form of the batch update; an empty list opens and commits a transaction that changes
  // nothing.
  @Override
  public Object updateTrackRequests(final List<TrackRequest> trackRequest,
      Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Same adapter as the array overload, so both forms bind parameters identically.
          __updateAdapterOfTrackRequest.handleMultiple(trackRequest);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Empties tracking_data in one statement inside a transaction; custom_params rows are not
  // touched by this code.
  @Override
  public Object clearAllTrackRequests(Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released after it, so a concurrent
        // caller gets its own instance instead of sharing this one mid-use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTrackRequests.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction so the shared statement is handed back only once
          // the delete has been committed or rolled back.
          __preparedStmtOfClearAllTrackRequests.release(_stmt);
        }
      }
    }, arg1);
  }

  // Reads every tracking_data row with its custom parameters, ordered by time_stamp, and resumes
  // the caller with a list of DataTrack.
  @Override
  public Object getTrackRequests(Continuation<? super List<DataTrack>> arg0) {
    final String _sql = "SELECT * FROM tracking_data ORDER BY time_stamp";
    // Takes a pooled query object with zero bind arguments; it must be released after the cursor
    // is closed, which the inner finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<DataTrack>>() {
      @Override
      public List<DataTrack> call() throws Exception {
        // The main select and the custom_params select run in the same transaction, so both see
        // the same committed data.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "context_name");
            final int _cursorIndexOfApiLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "api_level");
            final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "os_version");
            final int _cursorIndexOfDeviceManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "device_manufacturer");
            final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_model");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfScreenResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_resolution");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfForceNewSession = CursorUtil.getColumnIndexOrThrow(_cursor, "force_new_session");
            final int _cursorIndexOfAppFirstOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "app_first_open");
            final int _cursorIndexOfCaldalinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "caldalin_version");
            final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_name");
            final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_code");
            final int _cursorIndexOfRequestState = CursorUtil.getColumnIndexOrThrow(_cursor, "request_state");
            // Map from row id to an initially empty list that the helper fills; LongSparseArray
            // keeps keys sorted and avoids boxing the long ids.
            final LongSparseArray<ArrayList<CustomParam>> _collectionCustomParams = new LongSparseArray<ArrayList<CustomParam>>();
            // First pass over the cursor only gathers ids; the get check keeps one list per id
            // even if an id repeats.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (_collectionCustomParams.get(_tmpKey) == null) {
                _collectionCustomParams.put(_tmpKey, new ArrayList<CustomParam>());
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts again at row
            // one.
            _cursor.moveToPosition(-1);
            // Fills the lists in place, so after this call each key's list holds its custom_params
            // rows, or stays empty when there are none.
            __fetchRelationshipcustomParamsAswebtrekkAndroidSdkDataEntityCustomParam(_collectionCustomParams);
            // Capacity equals the row count, as each cursor row yields exactly one DataTrack.
            final List<DataTrack> _result = new ArrayList<DataTrack>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TrackRequest _item;
              final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId);
              // The TrackRequest is null only when all seventeen columns are NULL; a single
              // non-null column is enough to build an object.
              if (_tmpIsNull && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfApiLevel) && _cursor.isNull(_cursorIndexOfOsVersion) && _cursor.isNull(_cursorIndexOfDeviceManufacturer) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfScreenResolution) && _cursor.isNull(_cursorIndexOfTimeZone) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfForceNewSession) && _cursor.isNull(_cursorIndexOfAppFirstOpen) && _cursor.isNull(_cursorIndexOfCaldalinVersion) && _cursor.isNull(_cursorIndexOfAppVersionName) && _cursor.isNull(_cursorIndexOfAppVersionCode) && _cursor.isNull(_cursorIndexOfRequestState)) {
                _item = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpApiLevel;
                _tmpApiLevel = _cursor.getString(_cursorIndexOfApiLevel);
                final String _tmpOsVersion;
                _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                final String _tmpDeviceManufacturer;
                _tmpDeviceManufacturer = _cursor.getString(_cursorIndexOfDeviceManufacturer);
                final String _tmpDeviceModel;
                _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpLanguage;
                _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                final String _tmpScreenResolution;
                _tmpScreenResolution = _cursor.getString(_cursorIndexOfScreenResolution);
                final String _tmpTimeZone;
                _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                final String _tmpForceNewSession;
                _tmpForceNewSession = _cursor.getString(_cursorIndexOfForceNewSession);
                final String _tmpAppFirstOpen;
                _tmpAppFirstOpen = _cursor.getString(_cursorIndexOfAppFirstOpen);
                final String _tmpCaldalinVersion;
                _tmpCaldalinVersion = _cursor.getString(_cursorIndexOfCaldalinVersion);
                final String _tmpAppVersionName;
                _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
                final String _tmpAppVersionCode;
                _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRequestState);
                final TrackRequest.RequestState _tmpRequestState;
                // The stored string goes back through the converter, matching the form written by
                // the insert and update adapters.
                _tmpRequestState = __requestStateConverter.stringToRequestState(_tmp);
                _item = new TrackRequest(_tmpId,_tmpName,_tmpApiLevel,_tmpOsVersion,_tmpDeviceManufacturer,_tmpDeviceModel,_tmpCountry,_tmpLanguage,_tmpScreenResolution,_tmpTimeZone,_tmpTimeStamp,_tmpForceNewSession,_tmpAppFirstOpen,_tmpCaldalinVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpRequestState);
              }
              // Looks up the list by the row's id; a missing entry is replaced with a fresh empty
              // list, so DataTrack never gets a null list from here.
              ArrayList<CustomParam> _tmpCustomParamsCollection = _collectionCustomParams.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpCustomParamsCollection == null) {
                _tmpCustomParamsCollection = new ArrayList<CustomParam>();
              }
              // The parameter list is the same object the helper filled, so the lists are handed
              // over as they are.
              final DataTrack _item_1 = new DataTrack(_item,_tmpCustomParamsCollection);
              _result.add(_item_1);
            }
            // Success is set only after every row is mapped; an exception while mapping rolls back
            // the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor is closed before the query object goes back to the pool, and both happen
            // before endTransaction in the outer finally.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, arg0);
  }

  // Same read as getTrackRequests, but restricted to rows whose request_state string is in the
  // given list.
  @Override
  public Object getTrackRequestsByState(final List<String> requestState,
      Continuation<? super List<DataTrack>> arg1) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tracking_data WHERE request_state IN (");
    // One placeholder per list element; for two states a and b the SQL becomes SELECT * FROM
    // tracking_data WHERE request_state IN (?,?) ORDER BY time_stamp.
    final int _inputSize = requestState.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY time_stamp");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the placeholder count, since the statement has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound on the caller's thread, before execution, starting at index 1 in list
    // order; a null element binds NULL, which IN never matches.
    for (String _item : requestState) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The bound statement is captured by the callable and released in its inner finally, so it is
    // released only when the callable runs.
    return CoroutinesRoom.execute(__db, true, new Callable<List<DataTrack>>() {
      @Override
      public List<DataTrack> call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the filtered query; mapping from here on is the same as in getTrackRequests.
          final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "context_name");
            final int _cursorIndexOfApiLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "api_level");
            final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "os_version");
            final int _cursorIndexOfDeviceManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "device_manufacturer");
            final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_model");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfScreenResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_resolution");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfForceNewSession = CursorUtil.getColumnIndexOrThrow(_cursor, "force_new_session");
            final int _cursorIndexOfAppFirstOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "app_first_open");
            final int _cursorIndexOfCaldalinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "caldalin_version");
            final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_name");
            final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_code");
            final int _cursorIndexOfRequestState = CursorUtil.getColumnIndexOrThrow(_cursor, "request_state");
            final LongSparseArray<ArrayList<CustomParam>> _collectionCustomParams = new LongSparseArray<ArrayList<CustomParam>>();
            // Gathers the ids of the filtered rows only, so the helper fetches parameters just for
            // those rows.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (_collectionCustomParams.get(_tmpKey) == null) {
                _collectionCustomParams.put(_tmpKey, new ArrayList<CustomParam>());
              }
            }
            // Rewinding is needed because the first pass left the cursor after the last row.
            _cursor.moveToPosition(-1);
            // Called inside the open transaction, so the parameter query sees the same state as
            // the filtered select.
            __fetchRelationshipcustomParamsAswebtrekkAndroidSdkDataEntityCustomParam(_collectionCustomParams);
            final List<DataTrack> _result = new ArrayList<DataTrack>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TrackRequest _item_1;
              final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId);
              // Only an all-NULL row maps to a null TrackRequest; otherwise every column is read,
              // using the converter for the state.
              if (_tmpIsNull && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfApiLevel) && _cursor.isNull(_cursorIndexOfOsVersion) && _cursor.isNull(_cursorIndexOfDeviceManufacturer) && _cursor.isNull(_cursorIndexOfDeviceModel) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfScreenResolution) && _cursor.isNull(_cursorIndexOfTimeZone) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfForceNewSession) && _cursor.isNull(_cursorIndexOfAppFirstOpen) && _cursor.isNull(_cursorIndexOfCaldalinVersion) && _cursor.isNull(_cursorIndexOfAppVersionName) && _cursor.isNull(_cursorIndexOfAppVersionCode) && _cursor.isNull(_cursorIndexOfRequestState)) {
                _item_1 = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpApiLevel;
                _tmpApiLevel = _cursor.getString(_cursorIndexOfApiLevel);
                final String _tmpOsVersion;
                _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                final String _tmpDeviceManufacturer;
                _tmpDeviceManufacturer = _cursor.getString(_cursorIndexOfDeviceManufacturer);
                final String _tmpDeviceModel;
                _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpLanguage;
                _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                final String _tmpScreenResolution;
                _tmpScreenResolution = _cursor.getString(_cursorIndexOfScreenResolution);
                final String _tmpTimeZone;
                _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                final String _tmpForceNewSession;
                _tmpForceNewSession = _cursor.getString(_cursorIndexOfForceNewSession);
                final String _tmpAppFirstOpen;
                _tmpAppFirstOpen = _cursor.getString(_cursorIndexOfAppFirstOpen);
                final String _tmpCaldalinVersion;
                _tmpCaldalinVersion = _cursor.getString(_cursorIndexOfCaldalinVersion);
                final String _tmpAppVersionName;
                _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
                final String _tmpAppVersionCode;
                _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRequestState);
                final TrackRequest.RequestState _tmpRequestState;
                _tmpRequestState = __requestStateConverter.stringToRequestState(_tmp);
                _item_1 = new TrackRequest(_tmpId,_tmpName,_tmpApiLevel,_tmpOsVersion,_tmpDeviceManufacturer,_tmpDeviceModel,_tmpCountry,_tmpLanguage,_tmpScreenResolution,_tmpTimeZone,_tmpTimeStamp,_tmpForceNewSession,_tmpAppFirstOpen,_tmpCaldalinVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpRequestState);
              }
              // Rows whose id was not seen in the first pass get an empty list instead of null.
              ArrayList<CustomParam> _tmpCustomParamsCollection = _collectionCustomParams.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpCustomParamsCollection == null) {
                _tmpCustomParamsCollection = new ArrayList<CustomParam>();
              }
              final DataTrack _item_2 = new DataTrack(_item_1,_tmpCustomParamsCollection);
              _result.add(_item_2);
            }
            // Commit marks the read as complete; the returned list is built entirely in memory
            // before the cursor is closed.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _stmt.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Fills the lists held in _map with custom_params rows whose track_id equals a key; it returns
  // nothing and works only by mutating those lists.
  private void __fetchRelationshipcustomParamsAswebtrekkAndroidSdkDataEntityCustomParam(
      final LongSparseArray<ArrayList<CustomParam>> _map) {
    // With no keys there is nothing to match, and this also avoids building an IN clause with no
    // placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Oversized maps are split into chunks of at most MAX_BIND_PARAMETER_CNT keys, each handled
      // by a recursive call that stays under SQLite's bind limit.
      LongSparseArray<ArrayList<CustomParam>> _tmpInnerMap = new LongSparseArray<ArrayList<CustomParam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // Chunks copy keys and list references from _map, so filling a chunk's lists also fills the
      // caller's lists.
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is flushed at once; for 2000 keys and a limit of 999 this flushes at 999
        // and 1998, leaving 2 keys for after the loop.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcustomParamsAswebtrekkAndroidSdkDataEntityCustomParam(_tmpInnerMap);
          // A new map is needed because the flushed one has already been queried; reusing it would
          // repeat those keys.
          _tmpInnerMap = new LongSparseArray<ArrayList<CustomParam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; when the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and nothing more is sent.
      if(_tmpIndex > 0) {
        __fetchRelationshipcustomParamsAswebtrekkAndroidSdkDataEntityCustomParam(_tmpInnerMap);
      }
      // Returns so the oversized map is never queried directly with more parameters than allowed.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects all parameter rows for the given track ids with no ORDER BY, so each list gets rows
    // in whatever order SQLite returns them.
    _stringBuilder.append("SELECT `custom_id`,`track_id`,`param_key`,`param_value` FROM `custom_params` WHERE `track_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Argument count equals the number of keys, which here is at most MAX_BIND_PARAMETER_CNT.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's sorted key order; because placeholders match by value in IN, the
    // order does not affect the result.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Passing false to DBUtil.query skips the in-memory copy, as this cursor is read only once,
    // front to back.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // without the relation key column no row can be matched
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "track_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Columns are looked up without throwing; any that are missing fall back below to 0 for ids
      // and null for strings.
      final int _cursorIndexOfCustomId = CursorUtil.getColumnIndex(_cursor, "custom_id");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndex(_cursor, "track_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "param_key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "param_value");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Adds a row only when its track_id is one of the requested keys; rows for other ids are
        // skipped.
        final ArrayList<CustomParam> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CustomParam _item_1;
          final long _tmpCustomId;
          // Default of 0 applies only when the custom_id column is absent from the result.
          if (_cursorIndexOfCustomId == -1) {
            _tmpCustomId = 0;
          } else {
            _tmpCustomId = _cursor.getLong(_cursorIndexOfCustomId);
          }
          final long _tmpTrackId;
          if (_cursorIndexOfTrackId == -1) {
            _tmpTrackId = 0;
          } else {
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          }
          final String _tmpKey_1;
          // A missing param_key or param_value column gives a null field rather than an error.
          if (_cursorIndexOfKey == -1) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          // Appends to the shared list, so a track with three parameter rows ends with a list of
          // three CustomParam objects.
          _item_1 = new CustomParam(_tmpCustomId,_tmpTrackId,_tmpKey_1,_tmpValue);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Only the cursor is closed here; the pooled query object acquired above is not released in
      // this method.
      _cursor.close();
    }
  }
}
