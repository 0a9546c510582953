/*
 * Holds two RDSLikeGroupDTO objects under the keys likes and dislikes, mapped by field name;
 * either is null if its key is missing.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSLikeGroupDTO;

public class RDSApiLikesResponse extends RDSApiResponse {
    private RDSLikeGroupDTO likes;
    private RDSLikeGroupDTO dislikes;

    public RDSLikeGroupDTO getLikes() {
        return likes;
    }

    public void setLikes(RDSLikeGroupDTO likes) {
        this.likes = likes;
    }

    public RDSLikeGroupDTO getDislikes() {
        return dislikes;
    }

    public void setDislikes(RDSLikeGroupDTO dislikes) {
        this.dislikes = dislikes;
    }
}
