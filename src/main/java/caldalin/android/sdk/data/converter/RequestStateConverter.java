package caldalin.android.sdk.data.converter;

import androidx.room.TypeConverter;

import caldalin.android.sdk.data.entity.TrackRequest;

/**
 * Stores a request state as its enum name; queries by state take the same string form.
 */
public class RequestStateConverter {

    @TypeConverter
    public String requestStateToString(TrackRequest.RequestState requestState) {
        return requestState != null ? requestState.name() : null;
    }

    @TypeConverter
    public TrackRequest.RequestState stringToRequestState(String value) {
        // valueOf throws IllegalArgumentException for a stored name that no RequestState constant
        // has, so renaming a constant makes old rows unreadable.
        return value != null ? TrackRequest.RequestState.valueOf(value) : null;
    }
}
