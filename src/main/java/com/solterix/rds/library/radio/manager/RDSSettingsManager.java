/*
 * Stores user, session, device, alarm and screen settings in one private SharedPreferences file,
 * one key per value. Each setter opens an editor, writes one key and calls commit, which writes to
 * disk synchronously on the calling thread; the returned success flag is ignored. Getters fall
 * back to null for strings, true for autoplay and 0 for the log-in mode when nothing is stored.
 * Alarms are kept as a single JSON string converted with GsonUtil, and isLandingPageEnabled is a
 * flag that reads true once and false afterwards.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.AlarmDataDTO;
import com.solterix.rds.library.util.GsonUtil;

import java.util.List;

public class RDSSettingsManager {

    /**
     * Stored values are found only by these key strings, so changing one leaves data saved under
     * the old key unreachable.
     */
    private String SETTING_USERNAME = "username";
    private String SETTING_PASSWORD = "password";
    private String SETTING_FACEBOOK_USERID = "userId";
    private String SETTING_CURRENT_NAME = "name";
    private String SETTING_TOKEN = "token";
    private String SETTING_AUTOPLAY = "autoplay";
    private String SETTING_LOG_IN_MODE = "logInMode";
    private String SETTING_ALARM_DATA = "AlarmData";

    private String SETTING_ALARM_REPEAT = "alarmRepeat";

    private String SETTING_FIRST_ALARM = "firstAlarm";
    private String SETTING_SECOND_ALARM = "secondAlarm";


    private String SETTING_DEVICE_TOKEN = "deviceToken";
    private String SETTING_AUTH_TOKEN = "authToken";

    private String SETTING_USER_PICTURE_URL = "lastProfilePicture";

    private String SETTING_TV_USERNAME = "loginUsername";
    private String SETTING_TV_DEVICEID = "deviceId";
    private String SETTING_TV_STREAMURL = "streamUrl";

    private String SETTING_LANDING_PAGE = "landingPage";

    protected SharedPreferences sharedPreferences;

    public RDSSettingsManager(Context context, String storeName) {
        // A null store name falls back to the same file name getSharedPreferences uses, so both
        // paths read the same file.
        String preferencesName = (storeName!=null)?storeName:"RDSSettingsManager";
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public String getCurrentName() {

        return sharedPreferences.getString(SETTING_CURRENT_NAME, null);
    }

    public void setCurrentName(String currentName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_CURRENT_NAME, currentName);
        editor.commit();
    }

    public String getCurrentUserUsername() {

        return sharedPreferences.getString(SETTING_USERNAME, null);
    }

    public void setCurrentUserUsername(String username) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_USERNAME, username);
        editor.commit();
    }

    public String getCurrentUserPassword() {

        return sharedPreferences.getString(SETTING_PASSWORD, null);
    }

    public void setCurrentUserPassword(String password) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_PASSWORD, password);
        editor.commit();
    }

    public String getCurrentFBUserId() {

        return sharedPreferences.getString(SETTING_FACEBOOK_USERID, null);
    }

    public void setCurrentFBUserId(String fb_userId) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_FACEBOOK_USERID, fb_userId);
        editor.commit();
    }

    public String getSessionToken(){
        return sharedPreferences.getString(SETTING_TOKEN, null);
    }

    public void setSessionToken(String token) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_TOKEN, token);
        editor.commit();
    }

    public SharedPreferences getSharedPreferences(Context context) {

        // The constructor already sets the field, so this fallback applies only if it has been set
        // to null since; otherwise the context is unused.
        if (this.sharedPreferences==null) {
            this.sharedPreferences = context.getSharedPreferences("RDSSettingsManager", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public boolean getAutoplaySetting(){

        // Defaults to true, so autoplay is on until it is turned off.
        return this.sharedPreferences.getBoolean(SETTING_AUTOPLAY, true);
    }

    public void setAutoplaySetting(boolean autoPlay){

        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(SETTING_AUTOPLAY, autoPlay);
        editor.commit();
    }

    public int getLogInMode(){

        // 0 is returned when no mode has been stored.
        return sharedPreferences.getInt(SETTING_LOG_IN_MODE, 0);
    }

    public void setLogInMode(int logInMode){

        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(SETTING_LOG_IN_MODE, logInMode);
        editor.commit();
    }

    // ALARMS

    public List<AlarmDTO> getAlarms() {

        // When nothing is stored, the default is an empty JSON object, so parsing runs even on
        // first use rather than being skipped.
        String json = sharedPreferences.getString(SETTING_ALARM_DATA, "{ }");
        AlarmDataDTO alarms = GsonUtil.fromJson(json, AlarmDataDTO.class);
        // If parsing gives null, a fresh AlarmDataDTO is used and normalize is not called on it;
        // only a parsed object is normalized.
        if (alarms == null)
        {
            alarms = new AlarmDataDTO();
        }else
        {
            alarms.normalize();
        }
        return alarms.getAlarms();
    }

    public void setAlarms (List<AlarmDTO> alarms) {

        // Replaces the whole stored alarm list: the list is wrapped in a new AlarmDataDTO and
        // written back as one JSON string, so one alarm cannot be updated alone.
        AlarmDataDTO alarmDataDTO = new AlarmDataDTO();
        alarmDataDTO.setAlarms(alarms);
        String json = GsonUtil.ToJson(alarmDataDTO);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_ALARM_DATA, json);
        editor.commit();
    }

    public String getDeviceToken() {
        return sharedPreferences.getString(SETTING_DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String tokenDevice) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_DEVICE_TOKEN, tokenDevice);
        editor.commit();
    }

    public String getAuthToken() {
        return sharedPreferences.getString(SETTING_AUTH_TOKEN, null);
    }

    public void setAuthToken(String auth) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_AUTH_TOKEN, auth);
        editor.commit();
    }

    public String getLastProfilePictureUrl()
    {
        return sharedPreferences.getString(SETTING_USER_PICTURE_URL, null);
    }

    public void setLastProfilePictureUrl(String lastProfilePicture)
    {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_USER_PICTURE_URL, lastProfilePicture);
        editor.commit();
    }

    public String getTVLoginUsername()
    {
        return sharedPreferences.getString(SETTING_TV_USERNAME, null);
    }

    public void setTVLoginUsername(String loginUsername)
    {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_TV_USERNAME, loginUsername);
        editor.commit();
    }

    public String getTVDeviceId() {
        return sharedPreferences.getString(SETTING_TV_DEVICEID, null);
    }

    public void setTVDeviceId(String deviceId) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_TV_DEVICEID, deviceId);
        editor.commit();
    }

    public String getTVStreamUrl() {
        return sharedPreferences.getString(SETTING_TV_STREAMURL, null);
    }

    public void setTVStreamUrl(String streamUrl) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SETTING_TV_STREAMURL, streamUrl);
        editor.commit();
    }

    /**
     * This getter also writes. On the first call the stored flag is false (the default), so true
     * is written and true returned; every later call reads true and returns false. Clearing the
     * store makes it report true once again.
     */
    public boolean isLandingPageEnabled() {

        boolean landingPage = sharedPreferences.getBoolean(SETTING_LANDING_PAGE, false);
        if (!landingPage) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SETTING_LANDING_PAGE, true);
            editor.commit();
        }
        return !landingPage;
    }
}
