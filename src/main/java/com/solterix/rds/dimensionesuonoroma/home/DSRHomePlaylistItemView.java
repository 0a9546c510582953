/*
 * Shows one PlaylistItemDTO. updateWithItem stores the item, fills the title and artist, and loads
 * the medium cover through the app's shared memory cache when a URL is present. A tap anywhere on
 * the card reports the stored item and this view to the listener.
 */
package com.solterix.rds.dimensionesuonoroma.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * One card of the home's played-songs strip: cover, title and artist. A tap opens the track.
 */
public class DSRHomePlaylistItemView extends RelativeLayout {

    private SolterixImageView coverImageView;
    private TextView titleTextView;
    private TextView artistTextView;

    /**
     * The last item passed to updateWithItem; this is what a tap reports.
     */
    protected PlaylistItemDTO currentItem;

    protected DCRHomePlaylistItemListener listener;

    public interface DCRHomePlaylistItemListener {
        void onPlaylistItemTap(PlaylistItemDTO item, DSRHomePlaylistItemView itemView);
    }

    public DSRHomePlaylistItemView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_playlist_item_view, this, true);

        coverImageView = (SolterixImageView) contentView.findViewById(R.id.playlistItemCoverImageView);
        titleTextView = (TextView) contentView.findViewById(R.id.playlistItemTitleTextView);
        artistTextView = (TextView) contentView.findViewById(R.id.playlistItemArtistTextView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 14, titleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_LIGHT, 13, artistTextView);
        // The listener sits on the whole inflated content, so any part of the card counts as a
        // tap; itemListener is already set because field initialisers run before this constructor
        // code.
        contentView.setOnClickListener(itemListener);
    }

    public void updateWithItem(PlaylistItemDTO item) {
        currentItem = item;
        titleTextView.setText(item.getTitle());
        artistTextView.setText(item.getArtist());
        // A null or empty cover URL skips loading, and the image view keeps whatever it showed
        // before.
        if (item.getCover_medium() != null && item.getCover_medium().length() > 0) {
            coverImageView.loadBitmap(item.getCover_medium(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache(), null, 0);
        }
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Before the first updateWithItem the reported item is null; with no listener, taps do
            // nothing.
            if (listener != null) {
                listener.onPlaylistItemTap(currentItem, DSRHomePlaylistItemView.this);
            }
        }
    };

    public void setListener(DCRHomePlaylistItemListener listener) {
        this.listener = listener;
    }
}
