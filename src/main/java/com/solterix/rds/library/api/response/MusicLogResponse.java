/*
 * Wraps a single MusicLogDTO under data, unlike MusicLogItemsResponse, which carries a list of
 * them.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

public class MusicLogResponse extends RDSApiResponse {
    private MusicLogDTO data;

    public MusicLogDTO getData() {
        return data;
    }

    public void setData(MusicLogDTO data) {
        this.data = data;
    }
}
