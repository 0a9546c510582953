/*
 * Wraps RDSConduzionePodcastDTO entries under the key podcast, which is null when the key is
 * absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSConduzionePodcastDTO;

import java.util.List;

public class RDSApiPodcastOnDemandResponse extends RDSApiResponse {
    private List<RDSConduzionePodcastDTO> podcast;

    public List<RDSConduzionePodcastDTO> getPodcast() {
        return podcast;
    }

    public void setPodcast(List<RDSConduzionePodcastDTO> podcast) {
        this.podcast = podcast;
    }
}
