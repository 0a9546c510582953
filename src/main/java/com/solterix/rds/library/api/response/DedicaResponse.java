/*
 * Carries the sent and received DedicaDTO lists, read by Gson from keys matching the field names;
 * either is null when its key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.DedicaDTO;

import java.util.List;

public class DedicaResponse extends RDSApiResponse {
    private List<DedicaDTO> sent;
    private List<DedicaDTO> received;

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
