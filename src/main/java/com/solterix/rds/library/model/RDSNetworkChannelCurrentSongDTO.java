package com.solterix.rds.library.model;

/**
 * A song of a network channel; ctype "song" when it is a song.
 */
public class RDSNetworkChannelCurrentSongDTO {
    private String guid;
    private String ctype;
    private String title;
    private String artist;
    private String cover;
    /**
     * A nested object parsed with the song; it is null when the answer omits it.
     */
    private MusicLogDTO musicLog;

    public String getGuid() {
        return guid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public MusicLogDTO getMusicLog() {
        return musicLog;
    }
}
