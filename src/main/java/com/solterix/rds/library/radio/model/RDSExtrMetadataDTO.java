/*
 * Holds one boolean, videoOn, mapped by Gson to the JSON key of the same name; it stays false when
 * the key is absent.
 */
package com.solterix.rds.library.radio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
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
