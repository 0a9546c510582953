/*
 * Binds one song to a card and forwards taps, with the bound item, to a listener; the card starts
 * no playback itself. Calling updateWithItem again with another item replaces the item the tap
 * handler reads, so one card can be reused.
 */
package com.solterix.rds.dimensionesuonoroma.playlist;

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
 * A "what's hot" card of the playlist screen: cover, title and artist of a new song; a tap opens
 * its detail.
 */
public class DSRPlaylistWhatsHotItemView extends RelativeLayout {

    private SolterixImageView coverImageView;
    private TextView titleTextView;
    private TextView artistTextView;

    /**
     * Null until updateWithItem runs; a tap before then passes null to the listener.
     */
    private PlaylistItemDTO currentItem;

    /**
     * Without a listener, taps do nothing.
     */
    private DCRPlaylistWhatsHotItemListener listener;

    public interface DCRPlaylistWhatsHotItemListener {
        void onPlaylistWhatsHotItemTap(PlaylistItemDTO item);
    }

    public DSRPlaylistWhatsHotItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.playlist_whatshot_item_view, this, true);
        coverImageView = (SolterixImageView) findViewById(R.id.coverImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        artistTextView = (TextView) findViewById(R.id.artistTextView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 15, titleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 13, artistTextView);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaylistWhatsHotItemTap(currentItem);
                }
            }
        });
    }

    public void updateWithItem(PlaylistItemDTO item) {
        currentItem = item;

        titleTextView.setText(item.getTitle());
        artistTextView.setText(item.getArtist());
        if (item.getCover_medium() != null) {
            // The medium cover size sits between the row's thumbnail and the detail screen's high
            // resolution. Without a URL no load is started.
            coverImageView.loadBitmap(item.getCover_medium(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache(), null, 0);
        }
    }

    public void setListener(DCRPlaylistWhatsHotItemListener listener) {
        this.listener = listener;
    }
}
