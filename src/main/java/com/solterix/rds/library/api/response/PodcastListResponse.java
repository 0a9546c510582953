/*
 * Wraps PodcastItemDTO entries under the key data, which is null when the key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

public class PodcastListResponse extends RDSApiResponse {
    private List<PodcastItemDTO> data;

    public List<PodcastItemDTO> getData() {
        return data;
    }

    public void setData(List<PodcastItemDTO> data) {
        this.data = data;
    }
}
