/*
 * Holds one network channel entry parsed by Gson: the JSON key id maps to itemId, and every other
 * field is read from a key of its own name. The accessors only read and write, and no field is
 * derived from another here, so currentUrl holds whatever a setter or the JSON last put there.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSNetworkChannelDTO implements Serializable {

    /**
     * The key is id but the field and accessors say itemId; as a primitive int, an absent key
     * gives 0.
     */
    @SerializedName("id")
    private int itemId;
    private String appID;
    private String nome;
    private String descrizione;
    /**
     * The underscore is part of the JSON key, so renaming this field needs an annotation to keep
     * parsing working.
     */
    private String descrizione_en;
    private String immagine;
    private String streamUrl;
    /**
     * streamUrl and streamUrlHD are stored side by side; nothing in this class chooses between
     * them.
     */
    private String streamUrlHD;
    private String googlePlayLink;
    private String appStoreLink;
    /**
     * A primitive int, so a missing priority reads as 0 and ties with any entry whose priority is
     * 0.
     */
    private int priority;
    private String currentUrl;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getDescrizione_en() {
        return descrizione_en;
    }

    public void setDescrizione_en(String descrizione_en) {
        this.descrizione_en = descrizione_en;
    }

    public String getImmagine() {
        return immagine;
    }

    public void setImmagine(String immagine) {
        this.immagine = immagine;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrlHD() {
        return streamUrlHD;
    }

    public void setStreamUrlHD(String streamUrlHD) {
        this.streamUrlHD = streamUrlHD;
    }

    public String getGooglePlayLink() {
        return googlePlayLink;
    }

    public void setGooglePlayLink(String googlePlayLink) {
        this.googlePlayLink = googlePlayLink;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }

    public void setAppStoreLink(String appStoreLink) {
        this.appStoreLink = appStoreLink;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
