/*
 * Adapts MediaSessionCompat transport callbacks to a smaller listener. Play, play from a media id,
 * pause and stop each call the base method and then the matching listener method, while play from
 * search maps to plain play. With a null listener each overridden callback only makes the base
 * call.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Media Session Callback implementation
 *
 */
public class RDSMediaSessionCallback extends MediaSessionCompat.Callback {
    // interface definition
    public interface RDSMediaSessionCallbackListener {
        void onRDSMediaSessionPlay();

        void onRDSMediaSessionPlayFromId(String mediaId, Bundle extras);

        void onRDSMediaSessionPause();

        void onRDSMediaSessionStop();
    }

    // RDSMediaSessionCallback listener
    private RDSMediaSessionCallbackListener listener;

    /**
     * Constructor
     * @param listener implementation of the callbacks
     */
    public RDSMediaSessionCallback(RDSMediaSessionCallbackListener listener) {
        // The listener is fixed for this object's lifetime and may be null.
        this.listener = listener;
    }

    @Override
    public void onPlay() {
        super.onPlay();
        if (this.listener != null) {
            this.listener.onRDSMediaSessionPlay();
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        // The media id and extras are passed on unchanged; onPlayFromSearch does not forward its
        // query.
        super.onPlayFromMediaId(mediaId, extras);
        if (this.listener != null) {
            this.listener.onRDSMediaSessionPlayFromId(mediaId, extras);
        }
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
        super.onPlayFromSearch(query, extras);
        // search is treated as a plain play request
        if (this.listener != null) {
            this.listener.onRDSMediaSessionPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.listener != null) {
            this.listener.onRDSMediaSessionPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.listener != null) {
            this.listener.onRDSMediaSessionStop();
        }
    }
}
