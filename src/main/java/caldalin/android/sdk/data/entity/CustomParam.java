/*
 * A custom_params row that Room builds through the constructor, filling each field from the column
 * with its annotated name; callers can read only the key and the value.
 */
package caldalin.android.sdk.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One key/value attribute of a tracking request; trackId is the id of its row in tracking_data.
 */
@Entity(tableName = "custom_params")
public class CustomParam {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "custom_id")
    private final long customId;

    /**
     * Equals the id of the owning tracking_data row, which is the column DataTrack's relation
     * groups params by.
     */
    @ColumnInfo(name = "track_id")
    private final long trackId;

    @ColumnInfo(name = "param_key")
    private final String key;

    @ColumnInfo(name = "param_value")
    private final String value;

    public CustomParam(long customId, long trackId, String key, String value) {
        this.customId = customId;
        this.trackId = trackId;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
