package com.solterix.rds.library.model;

import java.util.List;

/**
 * A list of played songs.
 */
public class PlaylistDTO {
    /**
     * Passed on as parsed, so it may be null when the answer has no list.
     */
    private List<PlaylistItemDTO> list;

    public List<PlaylistItemDTO> getList() {
        return list;
    }
}
