/*
 * Serializable record of one saved song: id, title, artist, image, mp3 and track strings and a
 * flag for whether the mp3 exists. Its only logic is compareTo, which lets lists of favourites be
 * sorted.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * Ordering is by artist, then title; a missing artist or title sorts as an empty one.
 */
public class FavouriteDTO implements Serializable, Comparable<FavouriteDTO> {
    private String rds_song_id;
    private String song_title;
    private String song_artist;
    private String song_img;
    private String song_mp3;
    private String song_track;
    private boolean mp3_exist;

    public String getRds_song_id() {
        return rds_song_id;
    }

    public void setRds_song_id(String rds_song_id) {
        this.rds_song_id = rds_song_id;
    }

    public String getSong_title() {
        return song_title;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
    }

    public String getSong_img() {
        return song_img;
    }

    public void setSong_img(String song_img) {
        this.song_img = song_img;
    }

    public String getSong_mp3() {
        return song_mp3;
    }

    public void setSong_mp3(String song_mp3) {
        this.song_mp3 = song_mp3;
    }

    public String getSong_track() {
        return song_track;
    }

    public void setSong_track(String song_track) {
        this.song_track = song_track;
    }

    public boolean isMp3_exist() {
        return mp3_exist;
    }

    public void setMp3_exist(boolean mp3_exist) {
        this.mp3_exist = mp3_exist;
    }

    /**
     * The comparison uses case-sensitive String.compareTo, so uppercase sorts first: artist "Abba"
     * comes before "abba" because 'A' is 65 and 'a' is 97. A null argument yields 0 instead of
     * throwing. equals is not overridden, so a TreeSet treats two favourites with the same artist
     * and title as one even when their ids differ.
     */
    @Override
    public int compareTo(FavouriteDTO favs){
        if (favs != null) {
            String artist = getSong_artist() != null ? getSong_artist() : "";
            int artistCompare = artist.compareTo(favs.getSong_artist() != null ? favs.getSong_artist() : "");
            if (artistCompare == 0) {
                String title = getSong_title() != null ? getSong_title() : "";
                return title.compareTo(favs.getSong_title() != null ? favs.getSong_title() : "");
            } else {
                return artistCompare;
            }
        }
        return 0;
    }
}
