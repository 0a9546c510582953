/*
 * Holds the current, previous and next RDSNetworkChannelCurrentSongDTO entries, read by Gson from
 * snake_case keys through @SerializedName. Any of the three is null when its key is absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.google.gson.annotations.SerializedName;

public class RDSApiNetworkChannelCurrentResponse extends RDSApiResponse {
    @SerializedName("current_song")
    private RDSNetworkChannelCurrentSongDTO currentSong;
    /**
     * The annotation string previus_song must match the server key exactly as sent; the field and
     * accessors use previousSong.
     */
    @SerializedName("previus_song")
    private RDSNetworkChannelCurrentSongDTO previousSong;
    @SerializedName("next_song")
    private RDSNetworkChannelCurrentSongDTO nextSong;

    public RDSNetworkChannelCurrentSongDTO getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(RDSNetworkChannelCurrentSongDTO currentSong) {
        this.currentSong = currentSong;
    }

    public RDSNetworkChannelCurrentSongDTO getPreviousSong() {
        return previousSong;
    }

    public void setPreviousSong(RDSNetworkChannelCurrentSongDTO previousSong) {
        this.previousSong = previousSong;
    }

    public RDSNetworkChannelCurrentSongDTO getNextSong() {
        return nextSong;
    }

    public void setNextSong(RDSNetworkChannelCurrentSongDTO nextSong) {
        this.nextSong = nextSong;
    }
}
