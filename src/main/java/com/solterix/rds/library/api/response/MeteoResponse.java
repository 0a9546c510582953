/*
 * Wraps a list of RDSMeteoDTO under the JSON key data; it is the type passed to
 * RDSMeteoCallback.onSuccess.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSMeteoDTO;

import java.util.List;

public class MeteoResponse extends RDSApiResponse {
    List<RDSMeteoDTO> data;

    public List<RDSMeteoDTO> getData() {
        return data;
    }

    public void setData(List<RDSMeteoDTO> data) {
        this.data = data;
    }
}
