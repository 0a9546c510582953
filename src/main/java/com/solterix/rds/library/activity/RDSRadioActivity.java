/*
 * Adds radio-player handling to RdsActivity. A broadcast receiver, registered from onStart until
 * onStop, turns player broadcasts into the onRadio hooks that subclasses override. onResume sets
 * this screen as the listener of the data manager and the likes manager. The lifecycle fixes the
 * order lookupUI, setupLayout, then startUp, with the first two run once per instance. Subclasses
 * supply the player, likes and tracker managers, and every data-manager and likes callback here is
 * empty.
 */
package com.solterix.rds.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;

import java.io.File;
import java.util.List;

/**
 * Base of the radio's screens. The player events the Application relays (an ACTION_MAIN broadcast
 * with "message", "data" and "data2") arrive as onRadio* calls while the screen is started, and
 * the screen in front gets the data manager's and the likes manager's answers. The UI is looked up
 * and laid out once, at the first start, then startUp runs at every start.
 */
public abstract class RDSRadioActivity extends RdsActivity
        implements RDSDataManager.RDSDataManagerListener, RDSLikesManager.RDSLikesManagerListener {

    /**
     * Action id of the "log in to go on" prompts; confirming opens the profile.
     */
    public static final int LOGIN_REQUEST_ACTION_ID = 15151515;

    /**
     * Resource ids that subclasses set. resProgressBarId names the view that showLoading and
     * hideLoading toggle; when it matches no view in the layout, both do nothing.
     */
    protected int resStyleDialog;
    protected int resStringOkText;
    protected int resStringCancelText;
    protected int resProgressBarId;

    /**
     * Set by onPageContentSize; zero until then.
     */
    protected int pageContainerViewHeight;

    /**
     * Read from the settings once, in onCreate; a change made while this instance exists is not
     * seen by it.
     */
    protected boolean autoPlay;
    protected boolean metadataTypeIsSong;
    protected String currentGuid;
    protected MusicLogDTO currentMusicLog;
    protected String currentTitle;
    protected String currentSubtitle;
    protected long currentSongId;

    /**
     * Limits lookupUI and setupLayout to the first onStart, so the views found and the listeners
     * set there are not set up again when the screen comes back from the background.
     */
    private boolean layoutReady;

    /**
     * Message values it does not know are ignored. Payloads are cast without checks, so a sender
     * must put a RDSRadioMetadata, a MusicPlayerState, two Floats in "data" and "data2", or an
     * Integer, matching the message.
     */
    private BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if ("onRDSMediaPlayerServiceMetadata".equals(message)) {
                onRadioMetadata((RDSRadioMetadata) intent.getSerializableExtra("data"));
            } else if ("onRDSMediaPlayerServiceStateChanged".equals(message)) {
                onRadioStateChanged((RDSMediaService.MusicPlayerState) intent.getSerializableExtra("data"));
            } else if ("onRDSMediaPlayerManagerAudioPositionChanged".equals(message)) {
                onRadioAudioPositionChanged((Float) intent.getSerializableExtra("data"), (Float) intent.getSerializableExtra("data2"));
            } else if ("onRDSMediaPlayerManagerPlayTimeNotification".equals(message)) {
                onRadioStatePlayTimeNotification((Integer) intent.getSerializableExtra("data"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoPlay = getApp().getSettings().getAutoplaySetting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered at every start and unregistered at every stop, so every register has its
        // matching unregister and a stopped screen gets no player events. The filter matches any
        // ACTION_MAIN broadcast, and the "message" extra sorts them.
        registerReceiver(radioReceiver, new IntentFilter(Intent.ACTION_MAIN));
        if (!layoutReady) {
            lookupUI();
            setupLayout();
            layoutReady = true;
        }
        // startUp runs after the first-time UI setup, so overrides can rely on the views found in
        // lookupUI.
        startUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again at every resume, so this screen becomes the listener once more after another
        // screen has set itself in between.
        getDataManager().setListener(this);
        getLikeManager().setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(radioReceiver);
    }

    public RDSApplication getApp() {
        return getRdsApp();
    }

    public abstract RDSMediaPlayerManager getRadioManager();

    public abstract RDSLikesManager getLikeManager();

    public abstract RDSTrackerManager getTrackerManager();

    // SCREEN

    protected void lookupUI() {
    }

    protected void setupLayout() {
    }

    protected void calculatePageContentSize() {
    }

    protected void onPageContentSize(int width, int height) {
        // Only the height is kept; the width is dropped here.
        pageContainerViewHeight = height;
    }

    /**
     * Runs at every start; the likes of a logged-in user are loaded again.
     */
    protected void startUp() {
        getLikeManager().getUserLikes();
    }

    public void showLoading() {
        // The bar is looked up at each call instead of stored, so it works whenever the view is in
        // the current layout.
        View progressBar = findViewById(resProgressBarId);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        View progressBar = findViewById(resProgressBarId);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void hideKeyboard(View view) {
        // Closes the keyboard of the window that holds the given view; with no input method
        // service, nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected RDSNotificationView createNotificationView() {
        // Null means the screen has no in-app notification view; a subclass that shows
        // notifications overrides this.
        return null;
    }

    protected void goToNotifHistory() {
    }

    protected void goToProfile() {
    }

    @Override
    public void confirmMessageResponse(boolean actionConfirmed, int actionId) {
        // Any other action id, and any cancellation, gets no action.
        if (actionConfirmed && actionId == LOGIN_REQUEST_ACTION_ID)
            goToProfile();
    }

    // RADIO

    /**
     * The main stream stops when something plays, and plays otherwise.
     */
    protected void onPlayPause() {
        // Any playing stream, main or not, is stopped, not paused; playing again reads the data
        // manager's current url at that moment.
        if (getRadioManager().isPlaying())
            getRadioManager().stopStream();
        else
            playMainStream();
    }

    protected void playMainStream() {
        // Uses the one-argument playStream with no stream id; the playlist detail screen passes
        // its own id to the three-argument form to tell its preview apart.
        getRadioManager().playStream(getDataManager().getStreamUrl());
    }

    /**
     * Empty hooks called from the receiver above. Receivers registered this way run on the main
     * thread, so overrides may touch views directly.
     */
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
    }

    protected void onRadioMetadata(RDSRadioMetadata radioMetadata) {
    }

    protected void onRadioAudioPositionChanged(Float currentPosition, Float duration) {
    }

    protected void onRadioStatePlayTimeNotification(Integer time) {
    }

    // DATA MANAGER

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO playlist) {
    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsesto) {
    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
    }

    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> categories) {
    }

    @Override
    public void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {
    }

    @Override
    public void onDMMessages(List<MessageDTO> messages) {
    }

    @Override
    public void onDMMessageWasDelivered(boolean delivered) {
    }

    @Override
    public void onDMDownloadedFile(boolean success, File file) {
    }

    // LIKES

    @Override
    public void onLMLikesUpdate(RDSApiResponse response) {
    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse response) {
    }
}
