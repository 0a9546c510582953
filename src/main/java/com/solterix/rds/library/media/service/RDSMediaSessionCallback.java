/*
 * Forwards media session commands to a listener. Hardware play, pause and stop keys reach the
 * listener on key release and are consumed here. Transport control callbacks and any other keys go
 * through the base class first and then to the listener. Every forward checks for a null listener.
 */
package com.solterix.rds.library.media.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class RDSMediaSessionCallback extends MediaSessionCompat.Callback {

    private RDSMediaSessionCallbackListener listener;

    public RDSMediaSessionCallback(RDSMediaSessionCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMediaButtonEvent(Intent intent) {
        // The intent must carry a KeyEvent in its extras; without one the cast or the getAction
        // call below fails.
        KeyEvent ke = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        // Press and auto-repeat events arrive as ACTION_DOWN and are ignored, so each press and
        // release of a key produces one notification.
        if (ke.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = ke.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (listener != null) listener.onRDSMediaSessionPause();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (listener != null) listener.onRDSMediaSessionPlay();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (listener != null) listener.onRDSMediaSessionStop();
            }
        }
        // Play, pause and stop keys are handled here on release, so the base handler, which would
        // call onPlay, onPause or onStop on the press, gets only the other keys.
        if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE || ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                || ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
            return true;
        }
        // Keys such as the play/pause toggle are passed here. The base handler may call onPlay or
        // onPause, which reach the listener through the overrides below.
        return super.onMediaButtonEvent(intent);
    }

    @Override
    public void onPlay() {
        // The base method runs first, then the listener. The same order holds for each override
        // below.
        super.onPlay();
        if (listener != null) listener.onRDSMediaSessionPlay();
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        super.onPlayFromMediaId(mediaId, extras);
        if (listener != null) listener.onRDSMediaSessionPlayFromId(mediaId, extras);
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
        super.onPlayFromSearch(query, extras);
        if (listener != null) listener.onRDSMediaSessionPlayFromSearch(query, extras);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) listener.onRDSMediaSessionPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) listener.onRDSMediaSessionStop();
    }

    /**
     * Implementers receive play, pause and stop from both hardware keys and transport controls, so
     * they should expect either path.
     */
    public interface RDSMediaSessionCallbackListener {
        void onRDSMediaSessionPlay();
        void onRDSMediaSessionPause();
        void onRDSMediaSessionStop();
        void onRDSMediaSessionPlayFromId(String mediaId, Bundle extras);
        void onRDSMediaSessionPlayFromSearch(String query, Bundle extras);
    }
}
