/*
 * Holds one playlist entry parsed from JSON by Gson and adapts it to the SingleAudioDTO contract.
 * normalize copies the entry's id, track, title and artist into the inherited obj* properties and
 * picks cover URLs by a fallback order. getObjType, getObjId and getObjUrl instead read straight
 * from the entry's own fields, so those three stay current even before normalize runs or after a
 * setter changes id or track. The two transient flags are local state that Gson neither reads nor
 * writes.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PlaylistItemDTO extends SingleAudioDTO {
    private String id;
    private String idsong;
    private String title;
    private String artist;
    /**
     * The JSON key is new, a Java keyword, so the field takes another name and the annotation maps
     * it back to that key.
     */
    @SerializedName("new")
    private String newValue;
    private String like;
    private String dislike;
    private String score;
    /**
     * Hyphenated JSON keys cannot be Java identifiers, so each of these annotations maps one
     * hyphenated key onto an underscore field.
     */
    @SerializedName("cover-thumb")
    private String cover_thumb;
    @SerializedName("cover-dab")
    private String cover_dab;
    @SerializedName("cover-medium")
    private String cover_medium;
    @SerializedName("cover-high")
    private String cover_high;
    @SerializedName("cover-full")
    private String cover_full;
    private String track;
    @SerializedName("link-adv")
    private String link_adv;
    private Date datetime;
    private String duration;
    private boolean onAir;

    /**
     * Transient, so Gson skips it on both parsing and output; it starts false and changes only
     * through its setter.
     */
    transient boolean onPlaying;
    transient boolean favourite;

    /**
     * Fills the inherited properties from the parsed fields; the values are assigned once here, so
     * call it again after changing fields. The thumbnail prefers cover_thumb, then cover_medium,
     * then cover_full, and the main image prefers cover_medium, then cover_high, then cover_full.
     * For example, with only cover_full set, both get that URL; with none set, neither setter runs
     * and both inherited values keep whatever they held.
     */
    @Override
    public void normalize() {
        setObjId(this.id);
        setObjType(AudioType.PLAYLIST_ITEM.ordinal());
        setObjUrl(this.track);
        setObjTitle(this.title);
        setObjAuthor(this.artist);

        if (cover_thumb != null) setObjThumbImageUrl(cover_thumb);
        else if (cover_medium != null) setObjThumbImageUrl(cover_medium);
        else if (cover_full != null) setObjThumbImageUrl(cover_full);

        if (cover_medium != null) setObjImageUrl(cover_medium);
        else if (cover_high != null) setObjImageUrl(cover_high);
        else if (cover_full != null) setObjImageUrl(cover_full);
    }

    /**
     * Returns the constant ordinal rather than the stored type, so the value holds even if
     * normalize never ran.
     */
    @Override
    public int getObjType() {
        return AudioType.PLAYLIST_ITEM.ordinal();
    }

    @Override
    public String getObjId() {
        return this.id;
    }

    @Override
    public String getObjUrl() {
        return this.track;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdsong() {
        return idsong;
    }

    public void setIdsong(String idsong) {
        this.idsong = idsong;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public String getCover_dab() {
        return cover_dab;
    }

    public void setCover_dab(String cover_dab) {
        this.cover_dab = cover_dab;
    }

    public String getCover_medium() {
        return cover_medium;
    }

    public void setCover_medium(String cover_medium) {
        this.cover_medium = cover_medium;
    }

    public String getCover_high() {
        return cover_high;
    }

    public void setCover_high(String cover_high) {
        this.cover_high = cover_high;
    }

    public String getCover_full() {
        return cover_full;
    }

    public void setCover_full(String cover_full) {
        this.cover_full = cover_full;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getLink_adv() {
        return link_adv;
    }

    public void setLink_adv(String link_adv) {
        this.link_adv = link_adv;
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

    public boolean isOnAir() {
        return onAir;
    }

    public void setOnAir(boolean onAir) {
        this.onAir = onAir;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Artist and name delegate to the plain getters, so they always reflect the current artist and
     * title fields.
     */
    @Override
    public String getAudioArtist() {
        return getArtist();
    }

    @Override
    public String getAudioName() {
        return getTitle();
    }
}
