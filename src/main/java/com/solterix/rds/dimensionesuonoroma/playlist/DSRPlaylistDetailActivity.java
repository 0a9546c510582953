/*
 * Shows a song received through the intent and drives its preview through the shared radio
 * manager, which identifies the playing stream by an id. The preview's id is "playlist_" plus the
 * item's object id. Every check of whether the preview is the active stream compares that id with
 * the manager's current one. Switching from another stream takes two steps: the click stops the
 * running stream and sets playItemOnStop, and the next state callback with nothing playing starts
 * the preview. Player state and position arrive through the base activity's onRadio hooks, which
 * keep the button and the progress display current.
 */
package com.solterix.rds.dimensionesuonoroma.playlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * Detail of a played song (the "playlistitem" extra): cover, title, artist and its preview, played
 * and paused the way the playlist screen does.
 */
public class DSRPlaylistDetailActivity extends DSRPageActivity {

    /**
     * Null when the intent lacks the extra. Every path that reads it checks for null first, and
     * previewStreamId and playPreview are reached only after such a check.
     */
    private PlaylistItemDTO item;
    /**
     * Set when the preview waits for the main stream to stop; it starts in onRadioStateChanged.
     */
    private boolean playItemOnStop;

    private SolterixImageView coverImageView;
    private TextView titleTextView;
    private TextView artistTextView;
    private ImageButton playPauseButton;
    private ProgressBar positionProgressBar;
    private TextView positionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_playlist_detail);
        this.pageTitle = "Playlist Detail";
        // Set in onCreate so it is ready when lookupUI fills the views from it.
        item = (PlaylistItemDTO) getIntent().getSerializableExtra("playlistitem");
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        coverImageView = (SolterixImageView) findViewById(R.id.coverImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        artistTextView = (TextView) findViewById(R.id.artistTextView);
        playPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
        positionProgressBar = (ProgressBar) findViewById(R.id.positionProgressBar);
        positionTextView = (TextView) findViewById(R.id.positionTextView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 20, titleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, artistTextView);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviewPlayPause();
            }
        });

        // Without an item the labels and the cover stay as the layout defines them. This screen
        // uses the high-resolution cover, while the rows use the thumbnail and medium sizes.
        if (item != null) {
            titleTextView.setText(item.getTitle());
            artistTextView.setText(item.getArtist());
            if (item.getCover_high() != null) {
                coverImageView.loadBitmap(item.getCover_high(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache(), null, 0);
            }
        }
        // Coming back to this screen while this song's preview plays shows the pause state at
        // once, without waiting for the next state change.
        playPauseButton.setSelected(isPreviewPlaying());
    }

    @Override
    public void onBackPressed() {
        // Leaving stops the preview; the main radio stream keeps playing.
        if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
            // The check is isMainStream, not this item's id, so any non-main stream is stopped
            // here, including one started from another screen.
            getRadioManager().stopStream();
        }
        super.onBackPressed();
    }

    /**
     * Example: an item with object id 42 gives "playlist_42".
     */
    private String previewStreamId() {
        return "playlist_" + item.getObjId();
    }

    private boolean isPreviewPlaying() {
        // True only while the manager plays and its current stream is this song's; a paused
        // preview counts as not playing.
        return item != null && getRadioManager().isPlaying() && previewStreamId().equals(getRadioManager().getCurrentStreamId());
    }

    /**
     * The preview pauses while it plays and resumes when paused; over another stream it starts
     * once that stream has stopped.
     */
    private void onPreviewPlayPause() {
        if (item == null) {
            return;
        }
        // The cases are checked in this order: this preview is playing, so it pauses; another
        // stream is playing, so it is stopped and the start is queued; this preview is paused, so
        // it resumes; anything else, whether stopped or paused on another stream, starts the
        // preview afresh.
        if (isPreviewPlaying()) {
            getRadioManager().pauseStream();
        } else if (getRadioManager().isPlaying()) {
            // The flag is set before stopStream, so the state change the stop produces already
            // finds it set.
            playItemOnStop = true;
            getRadioManager().stopStream();
        } else if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED
                && previewStreamId().equals(getRadioManager().getCurrentStreamId())) {
            getRadioManager().resumeStream();
        } else {
            playPreview();
        }
    }

    private void playPreview() {
        getRadioManager().playStream(item.getObjUrl(), 1, previewStreamId());
        // Each fresh start is reported to the tracker with the "play" action; resumes from pause
        // are not reported.
        this.trackPlaylist(item, "play");
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Any state change with nothing playing starts the queued preview. The flag is cleared
        // first, so the state changes caused by playPreview itself cannot start it a second time.
        if (!getRadioManager().isPlaying() && playItemOnStop) {
            playItemOnStop = false;
            playPreview();
        }
        // The button shows the pause look only in the PLAY state of this song's preview; while
        // buffering it shows play.
        playPauseButton.setSelected(isPreviewPlaying() && state == RDSMediaService.MusicPlayerState.PLAY);
    }

    @Override
    protected void onRadioAudioPositionChanged(Float currentPosition, Float duration) {
        super.onRadioAudioPositionChanged(currentPosition, duration);

        // Position events for other streams are ignored. Example: at 30 s of 120 s the bar gets 25
        // and the text is secondsToString(30) + "/" + secondsToString(120). A duration of 0 gives
        // 0, which avoids a NaN or infinite float result.
        if (isPreviewPlaying()) {
            positionProgressBar.setProgress(duration > 0 ? (int) (currentPosition / duration * 100) : 0);
            positionTextView.setText(DateUtil.secondsToString(currentPosition.intValue()) + "/" + DateUtil.secondsToString(duration.intValue()));
        }
    }
}
