/*
 * Captures what MediaSessionController hands to the platform MediaSession, through a shadow that
 * keeps the last playback state and metadata. It then checks the state set on construction, and
 * the title, artist and missing art after updateMetadata.
 */
package com.solterix.rds.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.view.SolterixImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionControllerTest.SystemMediaSession.class)
public class MediaSessionControllerTest {

    /** The system's side of the media session: the state and metadata the app publishes. */
    @Implements(MediaSession.class)
    public static class SystemMediaSession {
        /**
         * Static, so the test can read the values without reaching the controller's session
         * object. Each call overwrites the value that came before it.
         */
        static PlaybackState state;
        static MediaMetadata metadata;

        @Implementation
        protected void setPlaybackState(PlaybackState s) {
            state = s;
        }

        @Implementation
        protected void setMetadata(MediaMetadata m) {
            metadata = m;
        }
    }

    @Test
    public void publishesNormalSpeedAndTheTextsWithoutArt() {
        MediaSessionController controller = new MediaSessionController(RuntimeEnvironment.getApplication(), null, R.drawable.dsr_icon_128);
        // Construction alone already publishes a paused state.
        assertEquals(PlaybackState.STATE_PAUSED, SystemMediaSession.state.getState());
        // A delta of 0 means the speed must be exactly 1.
        assertEquals(1f, SystemMediaSession.state.getPlaybackSpeed(), 0f);

        controller.updateMetadata("Radio Roma", "Mario Rossi", SolterixImageView.ResType.DRAWABLE, "nessuna_copertina");
        assertEquals("Radio Roma", SystemMediaSession.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Mario Rossi", SystemMediaSession.metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        // No album art results from this DRAWABLE name, so the title and artist are published even
        // when no image comes with them.
        assertNull(SystemMediaSession.metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART));
        controller.destroyMediaSession();
    }
}
