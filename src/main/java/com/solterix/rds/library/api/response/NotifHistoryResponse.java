/*
 * Holds received NotificationDTO items plus two counters, read by Gson; it matches the received
 * half of DedicaHistoryResponse, with the same keys.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.NotificationDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotifHistoryResponse extends RDSApiResponse {
    /**
     * Primitive ints: absent keys read as 0, and nothing keeps receivedNumber equal to
     * received.size().
     */
    @SerializedName("received_number")
    private int receivedNumber;
    @SerializedName("received_toread")
    private int receivedToRead;
    /**
     * Mapped by field name from the key received; null if the key is absent.
     */
    private List<NotificationDTO> received;

    public int getReceivedNumber() {
        return receivedNumber;
    }

    public void setReceivedNumber(int receivedNumber) {
        this.receivedNumber = receivedNumber;
    }

    public int getReceivedToRead() {
        return receivedToRead;
    }

    public void setReceivedToRead(int receivedToRead) {
        this.receivedToRead = receivedToRead;
    }

    public List<NotificationDTO> getReceived() {
        return received;
    }

    public void setReceived(List<NotificationDTO> received) {
        this.received = received;
    }
}
