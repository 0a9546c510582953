/*
 * Wraps RDSConversationDTO entries read from the JSON key conversations.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSConversationDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RDSApiConversationsResponse extends RDSApiResponse {
    /**
     * The key on the wire is conversations while the field and accessors use data, so changing the
     * annotation string stops the list from being read.
     */
    @SerializedName("conversations")
    private List<RDSConversationDTO> data;

    public List<RDSConversationDTO> getData() {
        return data;
    }

    public void setData(List<RDSConversationDTO> data) {
        this.data = data;
    }
}
