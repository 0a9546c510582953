/*
 * Serializable holder for one metadata event: title, artist, album cover, song id, the jsi3, extr,
 * tit2 and next strings, and an event date, with plain getters and setters and no checks.
 */
package com.solterix.rds.library.radio.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a String or a Date, both serializable, so Java serialization of an instance needs
 * no custom code.
 */
public class RadioMetadata implements Serializable{

    private String title;

    private String artist;

    private String albumCover;

    private String songId;

    private String jsi3;

    private Date eventDate;

    private String extr;

    private String tit2;

    private String next;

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

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getJsi3() {
        return jsi3;
    }

    public void setJsi3(String jsi3) {
        this.jsi3 = jsi3;
    }

    /**
     * Returns this same Date object, so changing it through the returned reference changes the
     * stored value too.
     */
    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getExtr() {
        return extr;
    }

    public void setExtr(String extr) {
        this.extr = extr;
    }

    public String getTit2() {
        return tit2;
    }

    public void setTit2(String tit2) {
        this.tit2 = tit2;
    }

    public String getNext() { return next; }

    public void setNext(String next) { this.next = next; }
}
