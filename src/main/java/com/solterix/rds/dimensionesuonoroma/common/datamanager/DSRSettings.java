/*
 * Reads and writes the app's settings in the SharedPreferences inherited from RDSSettingsManager,
 * through one shared instance. Both stream URLs fall back to the same station stream until set,
 * and the quality flag selects the HD stream when true. The podcast list is kept as one JSON array
 * string. Each write is committed synchronously on the calling thread.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings: the stream URLs, the stream quality and the podcast list. The stream URLs
 * start at the station's stream, so the radio plays before the configuration answers.
 */
public class DSRSettings extends RDSSettingsManager {

    private static final String DEFAULT_STREAM_URL = "https://www.radio-host.example/live/dsr.m3u8";

    private static final String SETTING_STREAMING_URL = "streamingUrl";
    private static final String SETTING_HD_STREAMING_URL = "hdStreamingUrl";
    private static final String SETTING_STREAMING_QUALITY = "streamingQuality";
    private static final String SETTING_PODCAST_LIST = "podcastList";

    private static DSRSettings _instance;

    public static DSRSettings getInstance(Context context) {
        if (_instance == null) {
            // Keeps the application context, so the shared instance does not hold on to an
            // Activity.
            _instance = new DSRSettings(context.getApplicationContext());
        }
        return _instance;
    }

    private DSRSettings(Context context) {
        super(context, null);
    }

    /**
     * True for the HD stream.
     */
    public boolean getStreamingQualitySetting() {
        return sharedPreferences.getBoolean(SETTING_STREAMING_QUALITY, false);
    }

    public String getStreamingUrlSetting() {
        return sharedPreferences.getString(SETTING_STREAMING_URL, DEFAULT_STREAM_URL);
    }

    public void setStreamingUrlSetting(String streamingUrl) {
        putString(SETTING_STREAMING_URL, streamingUrl);
    }

    public String getHDStreamingUrlSetting() {
        // With no HD URL stored, HD playback falls back to the same default stream as standard
        // quality.
        return sharedPreferences.getString(SETTING_HD_STREAMING_URL, DEFAULT_STREAM_URL);
    }

    public void setHDStreamingUrlSetting(String hdStreamingUrl) {
        putString(SETTING_HD_STREAMING_URL, hdStreamingUrl);
    }

    public List<PodcastCategoryDTO> getPodcastListSetting() {
        // A missing key, or JSON that GsonUtil turns into null, gives null rather than an empty
        // list; a parsed array is copied into an ArrayList, so callers can add or remove items.
        String json = sharedPreferences.getString(SETTING_PODCAST_LIST, null);
        if (json == null)
            return null;
        PodcastCategoryDTO[] podcastList = GsonUtil.fromJson(json, PodcastCategoryDTO[].class);
        return podcastList != null ? new ArrayList<PodcastCategoryDTO>(Arrays.asList(podcastList)) : null;
    }

    public void setPodcastListSetting(List<PodcastCategoryDTO> podcastList) {
        // A null list stores null, which SharedPreferences treats as removing the key, so the
        // getter then returns null.
        putString(SETTING_PODCAST_LIST, podcastList != null ? GsonUtil.ToJson(podcastList) : null);
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk before it returns, blocking the caller; its boolean result is not
        // checked.
        editor.commit();
    }
}
