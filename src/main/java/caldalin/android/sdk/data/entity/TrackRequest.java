/*
 * An immutable row of tracking_data. Room writes it through the getters and reads it back through
 * the constructor, whose parameter names match the field names. Every column except id is text;
 * requestState goes through RequestStateConverter as the enum name.
 */
package caldalin.android.sdk.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tracking request (a page view, an event or a play time report) with the device and app
 * data it was recorded with. An id of 0 asks the database for a new id on insert.
 */
@Entity(tableName = "tracking_data")
public class TrackRequest {

    /**
     * Lifecycle of a request: recorded, delivered, or delivery failed and to be retried.
     */
    public enum RequestState {
        /**
         * Rows store these names as text, so renaming or removing a constant makes valueOf in
         * RequestStateConverter throw IllegalArgumentException when older rows are read.
         */
        NEW,
        SENT,
        FAILED
    }

    /**
     * With the DAO's REPLACE inserts, a nonzero id that already exists overwrites that row, and
     * its custom_params rows still match it through track_id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private final long id;

    /**
     * Filled with the context name DSRTrackerManager records: a page name, an event category or
     * "playtime".
     */
    @ColumnInfo(name = "context_name")
    private final String name;

    /**
     * Decimal text of Build.VERSION.SDK_INT, e.g. "33"; osVersion holds Build.VERSION.RELEASE.
     */
    @ColumnInfo(name = "api_level")
    private final String apiLevel;

    @ColumnInfo(name = "os_version")
    private final String osVersion;

    @ColumnInfo(name = "device_manufacturer")
    private final String deviceManufacturer;

    @ColumnInfo(name = "device_model")
    private final String deviceModel;

    @ColumnInfo(name = "country")
    private final String country;

    @ColumnInfo(name = "language")
    private final String language;

    /**
     * Width and height in pixels from the display metrics when the request is written, e.g.
     * "1080x2400".
     */
    @ColumnInfo(name = "screen_resolution")
    private final String screenResolution;

    @ColumnInfo(name = "time_zone")
    private final String timeZone;

    /**
     * The DAO sorts by this column as text; DSRTrackerManager fills it with epoch milliseconds in
     * decimal, so "1700000000000" sorts before "1700000000001" because both have the same number
     * of digits.
     */
    @ColumnInfo(name = "time_stamp")
    private final String timeStamp;

    /**
     * DSRTrackerManager passes null for this column and the next two.
     */
    @ColumnInfo(name = "force_new_session")
    private final String forceNewSession;

    @ColumnInfo(name = "app_first_open")
    private final String appFirstOpen;

    @ColumnInfo(name = "caldalin_version")
    private final String caldalinVersion;

    @ColumnInfo(name = "app_version_name")
    private final String appVersionName;

    @ColumnInfo(name = "app_version_code")
    private final String appVersionCode;

    /**
     * A null state stays null through the converter; getTrackRequestsByState matches on the name
     * strings, e.g. ["NEW", "FAILED"] for requests still to be delivered.
     */
    @ColumnInfo(name = "request_state")
    private final RequestState requestState;

    public TrackRequest(long id, String name, String apiLevel, String osVersion,
                        String deviceManufacturer, String deviceModel, String country,
                        String language, String screenResolution, String timeZone,
                        String timeStamp, String forceNewSession, String appFirstOpen,
                        String caldalinVersion, String appVersionName, String appVersionCode,
                        RequestState requestState) {
        this.id = id;
        this.name = name;
        this.apiLevel = apiLevel;
        this.osVersion = osVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.country = country;
        this.language = language;
        this.screenResolution = screenResolution;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
        this.forceNewSession = forceNewSession;
        this.appFirstOpen = appFirstOpen;
        this.caldalinVersion = caldalinVersion;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.requestState = requestState;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getForceNewSession() {
        return forceNewSession;
    }

    public String getAppFirstOpen() {
        return appFirstOpen;
    }

    public String getCaldalinVersion() {
        return caldalinVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public RequestState getRequestState() {
        return requestState;
    }
}
