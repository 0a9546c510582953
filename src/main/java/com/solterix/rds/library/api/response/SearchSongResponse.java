/*
 * Carries a list of MusicLogDTO entries on top of the RDSApiResponse fields, held as given with no
 * default.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

import java.util.List;

public class SearchSongResponse extends RDSApiResponse {

    List<MusicLogDTO> data;

    public List<MusicLogDTO> getData() {
        return data;
    }

    public void setData(List<MusicLogDTO> data) {
        this.data = data;
    }
}
