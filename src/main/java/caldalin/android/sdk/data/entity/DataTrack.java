/*
 * Room fills the embedded request from the tracking_data columns, then puts every custom_params
 * row whose track_id equals that request's id into customParams; a request without params gets an
 * empty list.
 */
package caldalin.android.sdk.data.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A stored request read back together with its custom params.
 */
public class DataTrack {

    @Embedded
    private final TrackRequest trackRequest;

    @Relation(parentColumn = "id", entityColumn = "track_id")
    private final List<CustomParam> customParams;

    public DataTrack(TrackRequest trackRequest, List<CustomParam> customParams) {
        this.trackRequest = trackRequest;
        this.customParams = customParams;
    }

    public TrackRequest getTrackRequest() {
        return trackRequest;
    }

    public List<CustomParam> getCustomParams() {
        return customParams;
    }
}
