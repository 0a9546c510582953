package com.solterix.rds.library.media.player;

import java.io.Serializable;

/**
 * Item loaded by the player; it travels in the service broadcasts as the "playerItem" extra.
 * A content type of "hls" (any case) selects HLS, any other value a progressive file.
 */
public class RDSMediaPlayerItemDTO implements Serializable {

    /**
     * Only Serializable fields may be added, since the item travels in broadcast extras.
     */
    private String itemUrl;
    private String itemContentType;

    public String getItemUrl() {
        return itemUrl;
    }

    public String getItemContentType() {
        return itemContentType;
    }
}
