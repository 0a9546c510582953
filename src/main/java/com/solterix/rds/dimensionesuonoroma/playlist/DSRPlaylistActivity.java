/*
 * Loads the current playlist and splits it into items whose newValue is "1" and all the rest. It
 * then lays these out by hand as a horizontal what's-hot strip and a vertical list in
 * RelativeLayouts. Tapping an item opens its detail page, while the play/pause button on a list
 * row drives the radio manager. selectedItem and selectedItemView record which row owns playback.
 * When switching tracks during playback, the stream is stopped and playSelectedItemOnStop is set,
 * so onRadioStateChanged starts the new item once the player reports it is no longer playing.
 * Playback state and position updates go only to the selected row's view.
 */
package com.solterix.rds.dimensionesuonoroma.playlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class DSRPlaylistActivity extends DSRPageActivity implements DSRPlaylistWhatsHotItemView.DCRPlaylistWhatsHotItemListener, DSRPlaylistInlineItemView.DCRPlaylistItemListener {

    // Data
    private List<PlaylistItemDTO> standardList;
    private List<PlaylistItemDTO> whatsHotList;

    // Views
    private TextView whatshotTitleTextView;
    private HorizontalScrollView whatshotScrollView;
    private RelativeLayout whatshotItemsContainer;
    private TextView listTitleTextView;
    private RelativeLayout listItemsContainer;

    /**
     * Row view of the track that owns playback; it receives state and position updates and may be
     * null.
     */
    private DSRPlaylistInlineItemView selectedItemView;
    /**
     * Compared with equals against list items, so a rebuilt list can find its row again and
     * reassign selectedItemView.
     */
    private PlaylistItemDTO selectedItem;
    /**
     * Set when a track is switched during playback. onRadioStateChanged clears it and plays
     * selectedItem once the player is no longer playing.
     */
    private boolean playSelectedItemOnStop;

    //─── Activity Events ────────────────────
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_playlist);
        this.pageTitle = "Playlist";
    }

    //─── UI setup ────────────────────
    //

    @Override
    protected void lookupUI() {
        super.lookupUI();

        if (whatshotTitleTextView == null) {
            whatshotTitleTextView = (TextView)findViewById(R.id.whatshotTitleTextView);
        }

        if (whatshotScrollView == null) {
            whatshotScrollView = (HorizontalScrollView)findViewById(R.id.whatshotScrollView);
        }

        if (whatshotItemsContainer == null) {
            whatshotItemsContainer = (RelativeLayout)findViewById(R.id.whatshotItemsContainer);
        }

        if (listTitleTextView == null) {
            listTitleTextView = (TextView)findViewById(R.id.listTitleTextView);
        }

        if (listItemsContainer == null) {
            listItemsContainer = (RelativeLayout)findViewById(R.id.listItemsContainer);
        }

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16, listTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16, whatshotTitleTextView);

    }

    @Override
    protected void startUp() {
        // Shows the loading indicator and requests the playlist; onDMCurrentPlaylist hides the
        // indicator and builds both sections.
        super.startUp();

        this.showLoading();
        getDataManager().updateCurrentPlayList();
    }

    //─── Hardware Events ────────────────────
    //

    @Override
    public void onBackPressed() {
        // Leaving the page stops a playlist track (a non-main stream) and clears the selection; a
        // playing main stream is left alone.
        if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {

            getRadioManager().stopStream();
            this.selectedItem = null;
        }
        super.onBackPressed();
    }

    //─── Data Manager Delegate ────────────────────
    //

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO playlist) {
        super.onDMCurrentPlaylist(playlist);

        this.hideLoading();

        // processPlaylist must run first, because it fills whatsHotList and standardList, which
        // the two UI methods then read.
        processPlaylist(playlist);
        updateWhatsHotUI(this.whatsHotList);
        updateStandardUI(this.standardList);
    }

    //─── Process Data ────────────────────
    //

    private void processPlaylist(PlaylistDTO playlist) {
        // Both lists are reused and cleared rather than replaced. A null or empty playlist
        // therefore leaves both empty, and the UI methods then just clear their containers.
        if (this.whatsHotList == null) {
            this.whatsHotList = new ArrayList<PlaylistItemDTO>();
        } else {
            this.whatsHotList.clear();
        }

        if (this.standardList == null) {
            this.standardList = new ArrayList<PlaylistItemDTO>();
        } else {
            this.standardList.clear();
        }

        if (playlist != null && playlist.getList() != null && playlist.getList().size() > 0) {

            for (int i = 0; i < playlist.getList().size(); i++) {

                PlaylistItemDTO item = playlist.getList().get(i);

                // Only newValue "1", in any letter case, marks a what's-hot item. For example,
                // values "1", "0" and null give one hot item and two standard ones.
                if (item.getNewValue() != null && item.getNewValue().equalsIgnoreCase("1")) {
                    this.whatsHotList.add(item);
                } else {
                    this.standardList.add(item);
                }
            }
        }
    }

    //─── What's Hot ────────────────────
    //

    private void updateWhatsHotUI(List<PlaylistItemDTO> whatshotItems) {

        int slotWidth = this.getResources().getDimensionPixelSize(R.dimen.podcast_category_item_width);
        int slotHeight = this.getResources().getDimensionPixelSize(R.dimen.podcast_category_item_height);
        int startMargin = LayoutUtil.spToPx(0, this);
        int memberMargin = LayoutUtil.spToPx(0, this);

        if (this.whatshotItemsContainer != null) {
            this.whatshotItemsContainer.removeAllViews();
        }

        if (whatshotItems != null && whatshotItems.size() > 0) {

            for (int i = 0; i < whatshotItems.size(); i++) {

                PlaylistItemDTO item = whatshotItems.get(i);

                DSRPlaylistWhatsHotItemView memberView = new DSRPlaylistWhatsHotItemView(this);
                memberView.setListener(this);

                memberView.updateWithItem(item);

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(slotWidth, slotHeight);
                // Item i is placed at left margin (slotWidth + memberMargin) * i + startMargin.
                // With slotWidth 120 px and both margins zero, i = 2 starts at 240 px.
                relativeParams.setMargins((slotWidth + memberMargin) * i + startMargin, 0, 0, 0);
                memberView.setLayoutParams(relativeParams);

                this.whatshotItemsContainer.addView(memberView);

            }
            this.whatshotScrollView.invalidate();
        }
    }

    //─── Standard List ────────────────────
    //

    private void updateStandardUI(List<PlaylistItemDTO> standardItems) {

        int slotWidth = this.getResources().getDimensionPixelSize(R.dimen.podcast_category_item_width);
        int slotHeight = this.getResources().getDimensionPixelSize(R.dimen.playlist_itembox_height);
        int startMargin = LayoutUtil.spToPx(0, this);
        int memberMargin = LayoutUtil.spToPx(0, this);

        if (this.listItemsContainer != null) {
            this.listItemsContainer.removeAllViews();
        }

        // Rows are chained with RelativeLayout.BELOW on generated ids. The first row gets no
        // layout params here, so it takes the container's defaults and sits at the top.
        if (standardItems != null && standardItems.size() > 0) {
            int previousId = -1;

            for (int i = 0; i < standardItems.size(); i++) {

                // generateViewId returns an id that doesn't clash with resource ids, which the
                // BELOW rule on the next row depends on.
                int currentId = View.generateViewId();

                PlaylistItemDTO item = standardItems.get(i);

                DSRPlaylistInlineItemView memberView = new DSRPlaylistInlineItemView(this);
                memberView.setListener(this);

                memberView.updateWithItem(item);
                memberView.setId(currentId);

                if (previousId != -1) {
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotHeight);
                    relativeParams.addRule(RelativeLayout.BELOW, previousId);

                    memberView.setLayoutParams(relativeParams);
                }

                // After a rebuild, the row matching selectedItem becomes selectedItemView and is
                // synced to the current player state, so the playing track keeps its indicator.
                if (this.selectedItem != null && this.selectedItem.equals(item)) {
                    this.selectedItemView = memberView;
                    this.selectedItemView.updateStateUI(getRadioManager().getMediaPlayerState());
                }

                this.listItemsContainer.addView(memberView);

                previousId = currentId;

            }
        }
    }

    //─── Playlist Item Listener ────────────────────
    //

    @Override
    public void onPlaylistItemTap(PlaylistItemDTO item, DSRPlaylistInlineItemView itemView) {

        this.goToDetail(item);
    }

    /**
     * There are four cases. While playing, tapping the selected playlist track pauses it, and any
     * other tap switches tracks with a deferred start. While not playing, tapping a paused
     * selected track resumes it, and otherwise the tapped item's URL is played directly.
     */
    @Override
    public void onPlaylistItemPlayPause(PlaylistItemDTO item, DSRPlaylistInlineItemView itemView) {
        //─── Items ────────────────────
        //

        if (item != null) {

            // Player Playing
            if (getRadioManager().isPlaying()) {
                // If we press on the selected item while it is playing
                if (this.selectedItem != null && this.selectedItem.equals(item) && !getRadioManager().isMainStream()) {
                    getRadioManager().pauseStream();

                // Otherwise switch to the pressed item
                } else {
                    // updateItemViewState(STOP) runs before selectedItemView is reassigned, so the
                    // previous row is the one reset. The new track starts in onRadioStateChanged
                    // after stopStream takes effect.
                    playSelectedItemOnStop = true;
                    this.selectedItem = item;
                    updateItemViewState(RDSMediaService.MusicPlayerState.STOP);
                    this.selectedItemView = itemView;
                    getRadioManager().stopStream();
                    this.trackPlaylist(this.selectedItem, "stop");
                }

            // Player not playing
            } else {
                // If we press on the selected item
                if (this.selectedItem != null && this.selectedItem.equals(item)) {
                    if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED) {
                        getRadioManager().resumeStream();
                    } else {
                        this.selectedItem = item;
                        this.selectedItemView = itemView;
                        // The last argument is "playlist_" plus the item id, so objId 42 gives
                        // "playlist_42".
                        getRadioManager().playStream(item.getObjUrl(), 1, "playlist_" + item.getObjId());
                        this.trackPlaylist(this.selectedItem, "play");
                    }

                    // If we press on the unselected one
                } else {
                    this.selectedItem = item;
                    this.selectedItemView = itemView;
                    getRadioManager().playStream(item.getObjUrl(), 1, "playlist_" + item.getObjId());
                    this.trackPlaylist(this.selectedItem, "play");
                }
            }
        }
    }

    @Override
    public void onPlaylistWhatsHotItemTap(PlaylistItemDTO item) {

        this.goToDetail(item);
    }



    //─── Radio Delegate ────────────────────
    //

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Nessuno stream in riproduzione
        if (!getRadioManager().isPlaying()) {

            // The flag is cleared before playStream, so a later state change does not start the
            // same track again.
            if (playSelectedItemOnStop) {
                if (this.selectedItem != null) {
                    playSelectedItemOnStop = false;
                    getRadioManager().playStream(this.selectedItem.getObjUrl(), 1, "playlist_" + this.selectedItem.getObjId());
                    this.trackPlaylist(this.selectedItem, "play");
                }
            }

            updateItemViewState(state);


            // Uno stream è in riproduzione
        } else if (getRadioManager().isPlaying()) {

            // While the main stream plays, the selected playlist row is shown as stopped rather
            // than taking the main stream's state.
            if (getRadioManager().isMainStream()) {
                updateItemViewState(RDSMediaService.MusicPlayerState.STOP);

                // Altrimenti stiamo suonando la playlist
            } else {
                updateItemViewState(state);
            }



        }

    }

    @Override
    protected void onRadioAudioPositionChanged(Float currentPosition, Float duration) {
        super.onRadioAudioPositionChanged(currentPosition, duration);

        // Position updates reach only the selected row; with nothing selected they are dropped.
        if (this.selectedItemView != null) {
            this.selectedItemView.updatePositionUI(currentPosition, duration);
        }
    }

    //─── UI Helpers ────────────────────
    //

    public void updateItemViewState(RDSMediaService.MusicPlayerState state) {
        // Does nothing when no row is selected.
        if (this.selectedItemView != null) {
            this.selectedItemView.updateStateUI(state);
        }
    }

    //─── Navigation ────────────────────
    //

    private void goToDetail(PlaylistItemDTO selectedItem) {
        // The selection is kept, so that back from the detail page a paused track resumes on its
        // row.
        this.goToPage(DSRPlaylistDetailActivity.class, "playlistitem", selectedItem);
    }

}
