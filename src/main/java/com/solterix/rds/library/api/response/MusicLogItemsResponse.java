/*
 * Holds a MusicLogDTO event list and a datetimenow timestamp, both read by field name.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

import java.util.Date;
import java.util.List;

public class MusicLogItemsResponse extends RDSApiResponse {
    /**
     * Gson has to turn this value into java.util.Date, so the accepted date format depends on how
     * the Gson instance is configured.
     */
    Date datetimenow;
    List<MusicLogDTO> events;

    public List<MusicLogDTO> getEvents() {
        return events;
    }

    public void setEvents(List<MusicLogDTO> events) {
        this.events = events;
    }

    public Date getDatetimenow() {
        return datetimenow;
    }

    public void setDatetimenow(Date datetimenow) {
        this.datetimenow = datetimenow;
    }
}
