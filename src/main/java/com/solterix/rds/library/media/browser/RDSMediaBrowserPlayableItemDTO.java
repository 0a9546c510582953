package com.solterix.rds.library.media.browser;

import com.solterix.rds.library.model.SingleAudioDTO;

import java.io.Serializable;

/**
 * Leaf node that can be played; the media browser marks it playable and only these match title
 * searches.
 */
public class RDSMediaBrowserPlayableItemDTO extends RDSMediaBrowserItemDTO implements Serializable {

    private String itemUrl;
    private SingleAudioDTO singleAudio;
    /**
     * The meaning of the value is left to the callers that set and read it.
     */
    private int contentType;

    /**
     * Get Item Url
     *
     * @return Url
     */
    public String getItemUrl() {
        return itemUrl;
    }

    /**
     * Set Item Url
     *
     * @param itemUrl URL
     */
    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    /**
     * Get Single Audio
     *
     * @return Single Audio
     */
    public SingleAudioDTO getSingleAudio() {
        return singleAudio;
    }

    /**
     * Set Single Audio
     *
     * @param singleAudio Single Audio
     */
    public void setSingleAudio(SingleAudioDTO singleAudio) {
        this.singleAudio = singleAudio;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
