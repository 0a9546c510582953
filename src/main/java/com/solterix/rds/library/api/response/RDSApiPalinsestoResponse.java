/*
 * Wraps PalinsestoDTO entries under the key data, which is null when the key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;

import java.util.List;

public class RDSApiPalinsestoResponse extends RDSApiResponse {
    private List<PalinsestoDTO> data;

    public List<PalinsestoDTO> getData() {
        return data;
    }

    public void setData(List<PalinsestoDTO> data) {
        this.data = data;
    }
}
