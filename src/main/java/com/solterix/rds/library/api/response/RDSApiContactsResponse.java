/*
 * Wraps RDSContactDTO entries under the key data, which is null when the key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSContactDTO;

import java.util.List;

public class RDSApiContactsResponse extends RDSApiResponse {
    List<RDSContactDTO> data;

    public List<RDSContactDTO> getData() {
        return data;
    }

    public void setData(List<RDSContactDTO> data) {
        this.data = data;
    }
}
