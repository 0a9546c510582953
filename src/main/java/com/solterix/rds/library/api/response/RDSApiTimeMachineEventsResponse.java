/*
 * Adds a list of time machine event DTOs to the shared RDSApiResponse fields; the list stays null
 * until setData is called.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSTimeMachineEventDTO;

import java.util.List;

public class RDSApiTimeMachineEventsResponse extends RDSApiResponse {
    List<RDSTimeMachineEventDTO> data;

    public List<RDSTimeMachineEventDTO> getData() {
        return data;
    }

    public void setData(List<RDSTimeMachineEventDTO> data) {
        this.data = data;
    }
}
