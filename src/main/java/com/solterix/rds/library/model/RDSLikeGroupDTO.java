/*
 * Groups like records by target kind in six lists, each parsed by Gson from a key equal to its
 * field name. Every list holds RDSLikeDTO entries, and the accessors pass the list itself without
 * copying.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

public class RDSLikeGroupDTO implements Serializable {

    /**
     * A list whose key is absent stays null rather than empty, so each getter can return null.
     */
    private List<RDSLikeDTO> songLikes;
    private List<RDSLikeDTO> programLikes;
    private List<RDSLikeDTO> podcastLikes;
    private List<RDSLikeDTO> conduttoreLikes;
    private List<RDSLikeDTO> commentoLikes;
    /**
     * Reactions reuse RDSLikeDTO, so each reaction is an object id paired with a count.
     */
    private List<RDSLikeDTO> programReaction;

    public List<RDSLikeDTO> getSongLikes() {
        return songLikes;
    }

    public void setSongLikes(List<RDSLikeDTO> songLikes) {
        this.songLikes = songLikes;
    }

    public List<RDSLikeDTO> getProgramLikes() {
        return programLikes;
    }

    public void setProgramLikes(List<RDSLikeDTO> programLikes) {
        this.programLikes = programLikes;
    }

    public List<RDSLikeDTO> getConduttoreLikes() {
        return conduttoreLikes;
    }

    public void setConduttoreLikes(List<RDSLikeDTO> conduttoreLikes) {
        this.conduttoreLikes = conduttoreLikes;
    }

    public List<RDSLikeDTO> getCommentoLikes() {
        return commentoLikes;
    }

    public void setCommentoLikes(List<RDSLikeDTO> commentoLikes) {
        this.commentoLikes = commentoLikes;
    }

    public List<RDSLikeDTO> getProgramReaction() {
        return programReaction;
    }

    public void setProgramReaction(List<RDSLikeDTO> programReaction) {
        this.programReaction = programReaction;
    }

    public List<RDSLikeDTO> getPodcastLikes() {
        return podcastLikes;
    }

    public void setPodcastLikes(List<RDSLikeDTO> podcastLikes) {
        this.podcastLikes = podcastLikes;
    }
}
