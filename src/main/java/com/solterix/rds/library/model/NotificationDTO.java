/*
 * Holds one notification as a Serializable Gson bean; it only stores values.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationDTO implements Serializable {
    /**
     * notifica_id, toread and notifica_cover are the JSON keys for three renamed fields.
     * messaggio, orario and broadcast map by their own names.
     */
    @SerializedName("notifica_id")
    private int notificaId;
    private String messaggio;
    private String orario;
    private String broadcast;
    /**
     * toRead is kept as a String rather than a boolean, and a missing key leaves it null.
     */
    @SerializedName("toread")
    private String toRead;
    @SerializedName("notifica_cover")
    private String notificaCover;
    /**
     * conversationId has no annotation, so Gson expects the key conversationId; a missing key
     * leaves it at 0.
     */
    private int conversationId;

    public int getNotificaId() {
        return notificaId;
    }

    public void setNotificaId(int notificaId) {
        this.notificaId = notificaId;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getOrario() {
        return orario;
    }

    public void setOrario(String orario) {
        this.orario = orario;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getToRead() {
        return toRead;
    }

    public void setToRead(String toRead) {
        this.toRead = toRead;
    }

    public String getNotificaCover() {
        return notificaCover;
    }

    public void setNotificaCover(String notificaCover) {
        this.notificaCover = notificaCover;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }
}
