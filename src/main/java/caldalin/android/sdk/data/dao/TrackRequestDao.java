package caldalin.android.sdk.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import caldalin.android.sdk.data.entity.DataTrack;
import caldalin.android.sdk.data.entity.TrackRequest;

/**
 * Tracking request store. Each method has the JVM shape of a suspend function: from Java, call it
 * through kotlinx.coroutines.BuildersKt.runBlocking off the main thread.
 */
@Dao
public interface TrackRequestDao {

    // Returns the id of the stored row
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object setTrackRequest(TrackRequest trackRequest, Continuation<? super Long> continuation);

    /**
     * REPLACE: a row whose id already exists is replaced; an id of 0 gets a new id instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object setTrackRequests(List<TrackRequest> trackRequest, Continuation<? super Unit> continuation);

    /**
     * Deletes by id only; the custom_params rows of these requests stay, as that table has no
     * foreign key.
     */
    @Delete
    Object clearTrackRequests(List<TrackRequest> trackRequest, Continuation<? super Unit> continuation);

    /**
     * Matches rows by id; a request whose id has no row changes nothing and is not inserted.
     */
    @Update
    Object updateTrackRequests(TrackRequest[] trackRequest, Continuation<? super Unit> continuation);

    @Update
    Object updateTrackRequests(List<TrackRequest> trackRequest, Continuation<? super Unit> continuation);

    /**
     * Empties tracking_data only; custom_params keeps its rows.
     */
    @Query("DELETE FROM tracking_data")
    Object clearAllTrackRequests(Continuation<? super Unit> continuation);

    @Transaction
    @Query("SELECT * FROM tracking_data ORDER BY time_stamp")
    Object getTrackRequests(Continuation<? super List<DataTrack>> continuation);

    // requestState holds RequestStateConverter's string form of each state
    @Transaction
    @Query("SELECT * FROM tracking_data WHERE request_state IN (:requestState) ORDER BY time_stamp")
    Object getTrackRequestsByState(List<String> requestState, Continuation<? super List<DataTrack>> continuation);
}
