/*
 * A playlist row that only displays and forwards. It keeps the item it was last bound to and, on a
 * row tap or a button tap, passes that item and itself to the listener, leaving playback to the
 * caller. The caller pushes player state and position back into the row through updateStateUI and
 * updatePositionUI, so the row keeps no player state of its own. A row can be rebound:
 * updateWithItem replaces the stored item and the texts.
 */
package com.solterix.rds.dimensionesuonoroma.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * A row of the playlist screen: cover, title, artist and a play/pause button for the song's
 * preview, with its progress while it plays. A tap on the row opens the song's detail.
 */
public class DSRPlaylistInlineItemView extends RelativeLayout {

    private SolterixImageView coverImageView;
    private TextView titleTextView;
    private TextView artistTextView;
    private ImageButton playPauseButton;
    private ProgressBar bufferingProgressBar;
    private ProgressBar positionProgressBar;
    private TextView positionTextView;

    /**
     * Null until updateWithItem runs; a tap before that passes null to the listener.
     */
    private PlaylistItemDTO currentItem;

    /**
     * Null until setListener is called; until then both taps are ignored.
     */
    private DCRPlaylistItemListener listener;

    public interface DCRPlaylistItemListener {
        void onPlaylistItemTap(PlaylistItemDTO item, DSRPlaylistInlineItemView itemView);
        void onPlaylistItemPlayPause(PlaylistItemDTO item, DSRPlaylistInlineItemView itemView);
    }

    public DSRPlaylistInlineItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.playlist_inline_item_view, this, true);
        coverImageView = (SolterixImageView) findViewById(R.id.coverImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        artistTextView = (TextView) findViewById(R.id.artistTextView);
        playPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
        bufferingProgressBar = (ProgressBar) findViewById(R.id.bufferingProgressBar);
        positionProgressBar = (ProgressBar) findViewById(R.id.positionProgressBar);
        positionTextView = (TextView) findViewById(R.id.positionTextView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 15, titleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 13, artistTextView);

        // The play/pause button is clickable and handles its own clicks, so a tap on it does not
        // also count as a row tap.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaylistItemTap(currentItem, DSRPlaylistInlineItemView.this);
                }
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The row passes itself so the caller can push state and position back into
                    // this same row.
                    listener.onPlaylistItemPlayPause(currentItem, DSRPlaylistInlineItemView.this);
                }
            }
        });
    }

    public void updateWithItem(PlaylistItemDTO item) {
        currentItem = item;

        titleTextView.setText(item.getTitle());
        artistTextView.setText(item.getArtist());
        // Without a thumbnail URL no load is started.
        if (item.getCover_thumb() != null) {
            coverImageView.loadBitmap(item.getCover_thumb(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache(), null, 0);
        }
    }

    /**
     * Buffering shows the busy indicator, playing the pause button; any other state is idle and
     * clears the progress.
     */
    public void updateStateUI(RDSMediaService.MusicPlayerState state) {
        boolean buffering = state == RDSMediaService.MusicPlayerState.BUFFERING;
        bufferingProgressBar.setVisibility(buffering ? View.VISIBLE : View.GONE);
        // While buffering the button becomes INVISIBLE rather than GONE, so it keeps its space and
        // the row's layout does not shift.
        playPauseButton.setVisibility(buffering ? View.INVISIBLE : View.VISIBLE);
        playPauseButton.setSelected(state == RDSMediaService.MusicPlayerState.PLAY);

        // PLAY, PAUSED and BUFFERING keep the last position on screen. Any other state, such as
        // stopped, resets the bar to 0 and empties the time text.
        if (state != RDSMediaService.MusicPlayerState.PLAY && state != RDSMediaService.MusicPlayerState.PAUSED && !buffering) {
            positionProgressBar.setProgress(0);
            positionTextView.setText("");
        }
    }

    /**
     * Position and duration in seconds.
     */
    public void updatePositionUI(Float currentPosition, Float duration) {
        // Example: at 45 s of 180 s the bar gets 25; a duration of 0 gives 0. Only the current
        // position is written as text, while the detail screen also shows the duration.
        positionProgressBar.setProgress(duration > 0 ? (int) (currentPosition / duration * 100) : 0);
        positionTextView.setText(DateUtil.secondsToString(currentPosition.intValue()));
    }

    public void setListener(DCRPlaylistItemListener listener) {
        this.listener = listener;
    }
}
