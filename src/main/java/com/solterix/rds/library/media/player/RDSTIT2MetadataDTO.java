/*
 * Holds the parts split out of a TIT2 string by RDSMediaUtil.getTIT2Metadata: track, artist and an
 * optional guid and type. Gson reads and writes metadataType under the JSON key "type".
 */
package com.solterix.rds.library.media.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSTIT2MetadataDTO implements Serializable {

    /**
     * Set to "song" only when the TIT2 string had a third part for the guid; otherwise it stays
     * null.
     */
    @SerializedName("type")
    private String metadataType;
    private String traccia;
    private String artista;
    private String guid;

    public String getTraccia() {
        return traccia;
    }

    public void setTraccia(String traccia) {
        this.traccia = traccia;
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(String type) {
        this.metadataType = type;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
