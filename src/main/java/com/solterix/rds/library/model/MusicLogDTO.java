/*
 * Holds one music log entry as a Serializable Gson bean: ids, type, title, artist, cover URLs in
 * several sizes, lyrics fields, audio and a cover. The log's day and its start and end times
 * arrive as separate strings. getStartDate and getEndDate join them into Dates on the first call
 * and cache the result. Only lyricsTrackingUrl is renamed for JSON; every other key matches its
 * field name.
 */
package com.solterix.rds.library.model;

import com.solterix.rds.library.util.ApiDateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MusicLogDTO implements Serializable {
    /**
     * A long, so a missing key leaves 0.
     */
    private long music_log_idmusicdb;
    private String music_log_type;
    private String music_log_title;
    private String music_log_artist;
    private String music_log_cover_100x100;
    private String music_log_cover_162x162;
    private String music_log_cover_200x200;
    private String music_log_cover_400x400;
    private String music_log_cover_full;
    private String music_log_date;
    private String music_log_starttime;
    private String music_log_endtime;
    private String lyrics;
    private String or_ARTIST;
    private String ricerca_song;
    private String or_TITLE;
    private String urllyrics;
    /**
     * startDate and endDate are caches filled lazily by their getters. They have no setters and
     * are not transient, so Java serialization keeps any cached value and Gson can fill them from
     * keys of the same names.
     */
    private Date startDate;
    private Date endDate;
    private String audio;
    /**
     * Gson reads this field from the key tracking_lyrics_url; without the annotation it would look
     * for lyricsTrackingUrl.
     */
    @SerializedName("tracking_lyrics_url")
    private String lyricsTrackingUrl;
    private String cover;

    public long getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }

    public void setMusic_log_idmusicdb(long music_log_idmusicdb) {
        this.music_log_idmusicdb = music_log_idmusicdb;
    }

    public String getMusic_log_type() {
        return music_log_type;
    }

    public void setMusic_log_type(String music_log_type) {
        this.music_log_type = music_log_type;
    }

    public String getMusic_log_cover_100x100() {
        return music_log_cover_100x100;
    }

    public void setMusic_log_cover_100x100(String music_log_cover_100x100) {
        this.music_log_cover_100x100 = music_log_cover_100x100;
    }

    public String getMusic_log_cover_162x162() {
        return music_log_cover_162x162;
    }

    public void setMusic_log_cover_162x162(String music_log_cover_162x162) {
        this.music_log_cover_162x162 = music_log_cover_162x162;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public void setMusic_log_cover_200x200(String music_log_cover_200x200) {
        this.music_log_cover_200x200 = music_log_cover_200x200;
    }

    public String getMusic_log_cover_400x400() {
        return music_log_cover_400x400;
    }

    public void setMusic_log_cover_400x400(String music_log_cover_400x400) {
        this.music_log_cover_400x400 = music_log_cover_400x400;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public void setMusic_log_cover_full(String music_log_cover_full) {
        this.music_log_cover_full = music_log_cover_full;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getOr_ARTIST() {
        return or_ARTIST;
    }

    public void setOr_ARTIST(String or_ARTIST) {
        this.or_ARTIST = or_ARTIST;
    }

    public String getOr_TITLE() {
        return or_TITLE;
    }

    public void setOr_TITLE(String or_TITLE) {
        this.or_TITLE = or_TITLE;
    }

    public String getRicerca_song() {
        return ricerca_song;
    }

    public void setRicerca_song(String ricerca_song) {
        this.ricerca_song = ricerca_song;
    }

    public String getUrllyrics() {
        return urllyrics;
    }

    public void setUrllyrics(String urllyrics) {
        this.urllyrics = urllyrics;
    }

    public String getMusic_log_title() {
        return music_log_title;
    }

    public void setMusic_log_title(String music_log_title) {
        this.music_log_title = music_log_title;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public void setMusic_log_artist(String music_log_artist) {
        this.music_log_artist = music_log_artist;
    }

    public String getMusic_log_date() {
        return music_log_date;
    }

    public void setMusic_log_date(String music_log_date) {
        this.music_log_date = music_log_date;
    }

    public String getMusic_log_starttime() {
        return music_log_starttime;
    }

    public void setMusic_log_starttime(String music_log_starttime) {
        this.music_log_starttime = music_log_starttime;
    }

    public String getMusic_log_endtime() {
        return music_log_endtime;
    }

    public void setMusic_log_endtime(String music_log_endtime) {
        this.music_log_endtime = music_log_endtime;
    }

    /**
     * Joins music_log_date and music_log_starttime with a space and parses the result with
     * yyyy-MM-dd HH:mm:ss, so the parts must have the shapes "YYYY-MM-DD" and "HH:mm:ss". A null
     * part is concatenated as the text "null". The first non-null result is cached, so later
     * setter calls on the date or time strings do not change what this returns. A null result is
     * retried on every call.
     */
    public Date getStartDate() {
        if (startDate == null) {
            startDate = ApiDateUtil.stringToDate(music_log_date + " " + music_log_starttime, "yyyy-MM-dd HH:mm:ss");
        }
        return startDate;
    }

    /**
     * Uses the same music_log_date as getStartDate, so both Dates fall on that one calendar day
     * even when the end time is earlier than the start time, for example a start of 23:58:00 and
     * an end of 00:02:00. Caching follows the same rule as getStartDate.
     */
    public Date getEndDate() {
        if (endDate == null) {
            endDate = ApiDateUtil.stringToDate(music_log_date + " " + music_log_endtime, "yyyy-MM-dd HH:mm:ss");
        }
        return endDate;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLyricsTrackingUrl() {
        return lyricsTrackingUrl;
    }

    public void setLyricsTrackingUrl(String lyricsTrackingUrl) {
        this.lyricsTrackingUrl = lyricsTrackingUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
