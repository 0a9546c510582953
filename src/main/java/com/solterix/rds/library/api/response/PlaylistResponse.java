/*
 * Groups four PlaylistDTO blocks (data, momento, passato, playlist), a path string and a
 * RDSSongLogDTO list named musicLog, all mapped by field name with no annotations. Any of them is
 * null when the JSON lacks its key; the class does not check or combine them.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.RDSSongLogDTO;

import java.util.List;

public class PlaylistResponse extends RDSApiResponse {
    PlaylistDTO data;
    PlaylistDTO momento;
    PlaylistDTO passato;
    /**
     * Held as a raw String; nothing here resolves or checks it.
     */
    String path;
    PlaylistDTO playlist;
    List<RDSSongLogDTO> musicLog;

    public PlaylistDTO getData() {
        return data;
    }

    public void setData(PlaylistDTO data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PlaylistDTO getPlaylist() {
        return playlist;
    }

    public void setPlaylist(PlaylistDTO playlist) {
        this.playlist = playlist;
    }

    public List<RDSSongLogDTO> getMusicLog() {
        return musicLog;
    }

    public void setMusicLog(List<RDSSongLogDTO> musicLog) {
        this.musicLog = musicLog;
    }

    public PlaylistDTO getMomento() {
        return momento;
    }

    public void setMomento(PlaylistDTO momento) {
        this.momento = momento;
    }

    public PlaylistDTO getPassato() {
        return passato;
    }

    public void setPassato(PlaylistDTO passato) {
        this.passato = passato;
    }
}
