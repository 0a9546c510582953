/*
 * Reports two unread counters, notifiche_toread and dediche_toread, which Gson maps onto camelCase
 * int fields.
 */
package com.solterix.rds.library.api.response;

import com.google.gson.annotations.SerializedName;

public class NotificationStatusResponse extends RDSApiResponse {
    /**
     * An absent key leaves 0, which cannot be told apart from a real zero.
     */
    @SerializedName("notifiche_toread")
    int notificheToRead;
    @SerializedName("dediche_toread")
    int dedicheToRead;

    public int getNotificheToRead() {
        return notificheToRead;
    }

    public void setNotificheToRead(int notificheToRead) {
        this.notificheToRead = notificheToRead;
    }

    public int getDedicheToRead() {
        return dedicheToRead;
    }

    public void setDedicheToRead(int dedicheToRead) {
        this.dedicheToRead = dedicheToRead;
    }
}
