/*
 * Gson-mapped song-log entry that also serves as a playable SingleAudioDTO. normalize copies the
 * entry's identifiers into the base-class object fields, and getPlaylistItem builds a separate
 * PlaylistItemDTO from the same data. The two take their id from different fields, so the objId
 * they produce differs. The transient flags hold per-session state that is never read from or
 * written to JSON.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RDSSongLogDTO extends SingleAudioDTO implements Serializable {

    /**
     * Bound by its own name "sid"; getPlaylistItem uses it as the item's id and objId.
     */
    private int sid;
    @SerializedName("data_onair")
    private String dataOnair;

    @SerializedName("song_onair_time")
    private String songOnairTime;

    @SerializedName("music_log_idmusicdb")
    private long musicLogIdmusicdb;

    @SerializedName("song_title")
    private String songTitle;

    /**
     * Unlike songArtist, this binds by its own name "artista"; getPlaylistItem uses this field,
     * not songArtist, as the item's artist.
     */
    private String artista;

    @SerializedName("song_image")
    private String songImage;

    @SerializedName("song_sample")
    private String songSample;

    @SerializedName("song_artist")
    private String songArtist;

    private String featuring;

    private String remixer;

    /**
     * transient keeps these out of Java serialization and, by Gson's default, out of JSON, so a
     * deserialized copy starts with both false.
     */
    transient boolean onPlaying;
    transient boolean favourite;

    @SerializedName("scheduleddatetime")
    private Date scheduledDateTime;

    @Override
    public void normalize(){
        setObjId(String.valueOf(musicLogIdmusicdb));
        setObjType(AudioType.PLAYLIST_ITEM.ordinal());
        setObjUrl(songSample);
    }

    public RDSSongLogDTO() {
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getDataOnair() {
        return dataOnair;
    }

    public void setDataOnair(String dataOnair) {
        this.dataOnair = dataOnair;
    }

    public String getSongOnairTime() {
        return songOnairTime;
    }

    public void setSongOnairTime(String songOnairTime) {
        this.songOnairTime = songOnairTime;
    }

    public long getMusicLogIdmusicdb() {
        return musicLogIdmusicdb;
    }

    public void setMusicLogIdmusicdb(long musicLogIdmusicdb) {
        this.musicLogIdmusicdb = musicLogIdmusicdb;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getSongImage() {
        return songImage;
    }

    public void setSongImage(String songImage) {
        this.songImage = songImage;
    }

    public String getSongSample() {
        return songSample;
    }

    public void setSongSample(String songSample) {
        this.songSample = songSample;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getFeaturing() {
        return featuring;
    }

    public void setFeaturing(String featuring) {
        this.featuring = featuring;
    }

    public String getRemixer() {
        return remixer;
    }

    public void setRemixer(String remixer) {
        this.remixer = remixer;
    }

    public boolean isOnPlaying() {
        return onPlaying;
    }

    public void setOnPlaying(boolean onPlaying) {
        this.onPlaying = onPlaying;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }
    /**
     * Builds a fresh item on each call. id and objId come from sid, while idsong takes
     * musicLogIdmusicdb, so sid 7 with id 12345 gives id "7", objId "7" and idsong "12345".
     * songSample serves as both objUrl and track, and the single songImage fills all four cover
     * sizes.
     */
    public PlaylistItemDTO getPlaylistItem(){
        PlaylistItemDTO item =  new PlaylistItemDTO();
        item.setId(String.valueOf(sid));
        item.setObjId(String.valueOf(sid));
        item.setObjType(AudioType.PLAYLIST_ITEM.ordinal());
        item.setObjUrl(songSample);
        item.setArtist(artista);
        item.setTitle(songTitle);
        item.setCover_thumb(songImage);
        item.setCover_full(songImage);
        item.setCover_medium(songImage);
        item.setCover_high(songImage);
        item.setIdsong(String.valueOf(musicLogIdmusicdb));
        item.setTrack(songSample);
        item.setDatetime(scheduledDateTime);
        return item;
    }
}
