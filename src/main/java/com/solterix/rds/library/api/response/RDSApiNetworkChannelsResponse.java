/*
 * Wraps RDSNetworkChannelDTO entries under the key items rather than data; null when absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelDTO;

import java.util.List;

public class RDSApiNetworkChannelsResponse extends RDSApiResponse {
    private List<RDSNetworkChannelDTO> items;

    public List<RDSNetworkChannelDTO> getItems() {
        return items;
    }

    public void setItems(List<RDSNetworkChannelDTO> items) {
        this.items = items;
    }
}
