/*
 * Wraps RDSConduzioneDTO entries under the key data, which is null when the key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSConduzioneDTO;

import java.util.List;

public class RDSApiProgrammiResponse extends RDSApiResponse {
    private List<RDSConduzioneDTO> data;

    public List<RDSConduzioneDTO> getData() {
        return data;
    }

    public void setData(List<RDSConduzioneDTO> data) {
        this.data = data;
    }
}
