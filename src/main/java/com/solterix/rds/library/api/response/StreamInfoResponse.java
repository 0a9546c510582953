/*
 * Adds a list of RDSStreamInfoDTO entries to the RDSApiResponse fields; the list is null until
 * setData is called.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSStreamInfoDTO;

import java.util.List;

public class StreamInfoResponse extends RDSApiResponse {

    private List<RDSStreamInfoDTO> data;

    public List<RDSStreamInfoDTO> getData() {
        return data;
    }

    public void setData(List<RDSStreamInfoDTO> data) {
        this.data = data;
    }
}
