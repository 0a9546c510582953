/*
 * Plain Gson data holder for one metadata record. Fields map to JSON keys of the same name, except
 * three that @SerializedName renames. Every value is a nullable String that is read and written
 * only through its getter and setter.
 */
package com.solterix.rds.library.media.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSJSI3MetadataDTO implements Serializable {
    /**
     * Filled from the JSON key "id", not "metadataId".
     */
    @SerializedName("id")
    private String metadataId;
    /**
     * Read from the JSON key "id_master_control".
     */
    @SerializedName("id_master_control")
    private String idMasterControl;
    private String traccia;
    private String artista;
    /**
     * Read from the JSON key "type"; without the annotation Gson would look for "metadataType".
     */
    @SerializedName("type")
    private String metadataType;
    private String cover;
    private String lyrics;
    private String guid;

    /**
     * Gson can build instances through this no-argument constructor, and every field stays null
     * until it is set.
     */
    public RDSJSI3MetadataDTO() {

    }


    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getIdMasterControl() {
        return idMasterControl;
    }

    public void setIdMasterControl(String idMasterControl) {
        this.idMasterControl = idMasterControl;
    }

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

    public void setMetadataType(String metadataType) {
        this.metadataType = metadataType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
