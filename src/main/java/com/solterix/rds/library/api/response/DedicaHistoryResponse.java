/*
 * Carries server-side counts together with the sent and received DedicaDTO lists, filled by Gson,
 * with snake_case keys mapped through @SerializedName.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.DedicaDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DedicaHistoryResponse extends RDSApiResponse {
    /**
     * The counts are separate fields from the lists; nothing here ties sentNumber to sent.size(),
     * so they can differ and neither is computed from the other.
     */
    @SerializedName("sent_number")
    private int sentNumber;
    @SerializedName("received_number")
    private int receivedNumber;
    /**
     * Primitive int, so an absent key reads as 0, the same as a real zero.
     */
    @SerializedName("received_toread")
    private int receivedToRead;
    /**
     * No annotation: the keys sent and received map by field name, and either list is null if its
     * key is absent.
     */
    private List<DedicaDTO> sent;
    private List<DedicaDTO> received;

    public int getSentNumber() {
        return sentNumber;
    }

    public void setSentNumber(int sentNumber) {
        this.sentNumber = sentNumber;
    }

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

    public List<DedicaDTO> getSent() {
        return sent;
    }

    public void setSent(List<DedicaDTO> sent) {
        this.sent = sent;
    }

    public List<DedicaDTO> getReceived() {
        return received;
    }

    public void setReceived(List<DedicaDTO> received) {
        this.received = received;
    }
}
