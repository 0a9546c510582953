/*
 * Serializable holder for one metadata batch: the trimmed text of the JSI3, EXTR, NEXT and TIT2
 * frames and the time it arrived, alongside title, artist, albumCover and songId fields. Any frame
 * absent from the batch leaves its field null.
 */
package com.solterix.rds.library.media.player;

import java.io.Serializable;
import java.util.Date;

public class RDSRadioMetadata implements Serializable {

    private String title;

    private String artist;

    private String albumCover;

    private String songId;

    /**
     * Raw JSON text, parsed into RDSJSI3MetadataDTO by RDSMediaUtil.getJSI3Metadata.
     */
    private String jsi3;

    private String next;

    /**
     * Raw JSON text, parsed into RDSExtrMetadataDTO by RDSMediaUtil.getExtrMetadata.
     */
    private String extr;

    /**
     * Separator-delimited text that RDSMediaUtil.getTIT2Metadata splits into track, artist and an
     * optional guid.
     */
    private String tit2;

    /**
     * Set by RDSMediaPlayerEventLogger when the batch is received.
     */
    private Date eventDate;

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

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
