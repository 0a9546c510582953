/*
 * Gson-mapped wrapper whose single field binds the hyphenated "song-log" JSON key to a list of
 * RDSSongLogDTO entries; an absent key leaves the list null.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RDSSiteSubtemplatesDTO implements Serializable {

    @SerializedName("song-log")
    private List<RDSSongLogDTO> songLog ;

    public RDSSiteSubtemplatesDTO() {}

    public List<RDSSongLogDTO> getSongLog() {
        return songLog;
    }

    public void setSongLog(List<RDSSongLogDTO> songLog) {
        this.songLog = songLog;
    }

}
