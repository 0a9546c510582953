/*
 * Checks that a media play key, sent as a press and then a release, calls the listener's play hook
 * once and no other hook. The test builds a media session whose playback state allows play and
 * play-pause, and sets an RDSMediaSessionCallback over a recording listener. It then feeds both
 * key events straight to the framework-side callback held inside it.
 */
package com.solterix.rds.library.media.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The media keys as the system hands them to the session: the press, then the release.
 */
@RunWith(RobolectricTestRunner.class)
public class RDSMediaSessionCallbackTest {

    @Test
    public void playKeyIsToldOnce() {
        List<String> calls = new ArrayList<>();
        MediaSessionCompat session = new MediaSessionCompat(RuntimeEnvironment.getApplication(), "test");
        // Advertises play and play-pause as available actions, the state in which the key events
        // below are handled.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE).build());
        RDSMediaSessionCallback callback = new RDSMediaSessionCallback(new RDSMediaSessionCallback.RDSMediaSessionCallbackListener() {
            public void onRDSMediaSessionPlay() { calls.add("play"); }
            public void onRDSMediaSessionPause() { calls.add("pause"); }
            public void onRDSMediaSessionStop() { calls.add("stop"); }
            public void onRDSMediaSessionPlayFromId(String mediaId, Bundle extras) { }
            public void onRDSMediaSessionPlayFromSearch(String query, Bundle extras) { }
        });
        session.setCallback(callback);
        // The framework's side of the callback, which the system calls with each key event.
        MediaSession.Callback system = ReflectionHelpers.getField(callback, "mCallbackFwk");
        // A down event and then an up event; with exactly one "play" expected, the release must
        // not cause a second call.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            system.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY)));
        }
        assertEquals(List.of("play"), calls);
        session.release();
    }
}
