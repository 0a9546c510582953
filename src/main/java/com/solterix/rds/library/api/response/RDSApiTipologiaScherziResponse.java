/*
 * Adds a list of RDSPairDTO items to the common RDSApiResponse fields, stored and returned as
 * given.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSPairDTO;

import java.util.List;

public class RDSApiTipologiaScherziResponse extends RDSApiResponse {
    private List<RDSPairDTO> items;

    public List<RDSPairDTO> getItems() {
        return items;
    }

    public void setItems(List<RDSPairDTO> items) {
        this.items = items;
    }
}
