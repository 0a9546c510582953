/*
 * Extends the browse item with a stream URL and an audio record, so a node in the item tree can
 * also carry what is needed to play it; both fields start null.
 */
package com.solterix.rds.library.radio.model;

import com.solterix.rds.library.model.SingleAudioDTO;

import java.io.Serializable;

public class RDSAndroidAutoPlayableItemDTO extends RDSAndroidAutoItemDTO implements Serializable {

    private SingleAudioDTO singleAudio;

    private String itemUrl;

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public SingleAudioDTO getSingleAudio() {
        return singleAudio;
    }

    public void setSingleAudio(SingleAudioDTO singleAudio) {
        this.singleAudio = singleAudio;
    }
}
