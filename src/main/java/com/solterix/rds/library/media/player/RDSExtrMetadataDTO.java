/*
 * Gson-serializable holder for one boolean, read from the JSON key "videoOn" and exposed through a
 * plain getter and setter.
 */
package com.solterix.rds.library.media.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSExtrMetadataDTO implements Serializable {
    @SerializedName("videoOn")
    private boolean videoOn;

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }
}
