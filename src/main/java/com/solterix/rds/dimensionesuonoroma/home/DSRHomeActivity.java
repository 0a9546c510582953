/*
 * Runs the home screen of a radio player: it sizes and wires the on-air area, follows playback
 * state, and shows the current song, the current schedule slot and a horizontal strip of playlist
 * items. Stream metadata arrives in onRadioMetadata and is read as JSI3, or as TIT2 converted to
 * JSI3. A song guid not seen before makes the data manager look up its music log, and
 * onDMMusicLogData then redraws the song through updateWithMusicLog. While the stream is not
 * playing, onCurrentNextSongAvailable feeds the same path from the channel manager. Inherited
 * fields (currentGuid, currentMusicLog, currentTitle, currentSubtitle, metadataTypeIsSong) link
 * these callbacks and also decide whether like and dislike taps do anything. startUp runs a
 * one-time block for the first start, onPause tears down the cast sender, and onDestroy releases
 * the player.
 */
package com.solterix.rds.dimensionesuonoroma.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager;
import com.solterix.rds.dimensionesuonoroma.common.media.DSRMediaService;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRActivity;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRMenuBarView;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistActivity;
import com.solterix.rds.dimensionesuonoroma.playlist.DSRPlaylistDetailActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.player.RDSTIT2MetadataDTO;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.CarUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.library.view.RDSCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DSRHomeActivity extends DSRActivity implements DSRHomePalinsestoItemView.DCRHomePalinsestoItemListener, DSRHomePlaylistItemView.DCRHomePlaylistItemListener, RDSGoogleCastSessionManager.RDSGoogleCastSessionManagerListener{

    private RelativeLayout pageContentView;
    private ScrollView pageContentScrollView;
    private RelativeLayout onAirContainerView;
    private RelativeLayout palinsestoContainerView;
    private RelativeLayout playlistContainerView;
    private RelativeLayout onAirCurrentSongContainer;
    private RelativeLayout onAirNextSongContainer;
    private RelativeLayout musicLabView;
    private RelativeLayout onAirPalinsestoContainer;

    //top view
    private SolterixImageView onAirCoverImageView;
    private TextView onAirCurrentSongTitleTextView;
    private ImageButton onAirPlayPauseImageButton;
    private TextView onAirCurrentSongAuthorTextView;
    private ImageButton onAirCurrentSongLikeImageButton;
    private ImageButton onAirCurrentSongDislikeImageButton;


    private ImageButton shareButton;
    private ImageButton channelsButton;

    private RelativeLayout burgerMenuView;
    private ImageView burgerMenuImageView;

    private RDSCircleImageView onAirNextSongImageView;
    private TextView onAirNextSongTextView;

    //palinsesto
    private TextView palinsestoTitleTextView;
    private HorizontalScrollView palinsestoScrollView;
    private RelativeLayout palinsestoItemsContainer;

    private RelativeLayout googleCastContainer;

    private RDSCircleImageView onAirPalinsestoImageView;
    private TextView onAirPalinsestoTimeTextView;
    private TextView onAirPalinsestoTextView;

    //playlist
    private TextView playlistTitleTextView;
    private TextView playlistMoreTextView;
    private HorizontalScrollView playlistScrollView;
    private RelativeLayout playlistItemsContainer;

    private ImageView instagramButton;
    private ImageView whatsappButton;
    private TextView onAirPalinsestoTitleTextView;

    private ImageView onAirBufferingImageView;
    /**
     * Frame animation taken from the buffering image's drawable; updatePlayButtonBufferingStatus
     * starts and stops it while swapping the image in for the play button.
     */
    private AnimationDrawable bufferingAnimation;
    private DSRMenuBarView menuBarView;
    private ImageView onAirDSRLogoAnimationImageView;

    private TextView streamSwitchTextView;
    private RelativeLayout streamSwitchView;



    /**
     * Frame animation of the logo drawable, played once per startLogoAnimation call before the
     * Lottie view takes over.
     */
    private AnimationDrawable onAirDSRLogoAnimation;
    /**
     * Lottie view that loops after the logo intro; it is faded in by startLottieAnimation and
     * paused on STOP.
     */
    private LottieAnimationView lottieAnimationView;


    private PalinsestoDTO currentPalinsesto = null;
    private PlaylistDTO currentBraniTrasmessi = null;

    /**
     * True until the first startUp, which clears it so auto-login, auto-play and the schedule
     * request run once per activity instance.
     */
    private boolean firstStart;
    /**
     * Set to the moment a new song guid is seen, and reset to null by the default display and by
     * updateOnStop.
     */
    private Date lastGuidDate = null;
    /**
     * Last remote cover URL handed to the cover view, compared case-insensitively so the same
     * cover is not loaded twice; null after the placeholder is shown.
     */
    private String coverImageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_home);
        // Set here and not at the field so that each new activity instance, such as one recreated
        // by the system, repeats the one-time startUp block.
        firstStart = true;
    }

    @Override
    protected void onPageContentSize(int width, int height) {
        super.onPageContentSize(width, height);
        // Looked up here when still null, so these two views do not depend on lookupUI having
        // assigned them first.
        if(onAirContainerView == null){
            onAirContainerView = (RelativeLayout)findViewById(R.id.onAirContainerView);
        }
        RelativeLayout.LayoutParams onAirContainerViewParams = (RelativeLayout.LayoutParams) onAirContainerView.getLayoutParams();
        // Width is used for both sides, so the on-air area is square: a 1080 px wide page gives a
        // 1080 x 1080 block.
        onAirContainerViewParams.width = width;
        onAirContainerViewParams.height = width;
        onAirContainerView.setLayoutParams(onAirContainerViewParams);

        if(onAirPlayPauseImageButton == null) {
            onAirPlayPauseImageButton = (ImageButton) findViewById(R.id.onAirPlayPauseImageButton);
        }
        if(streamSwitchView == null) {
            streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
        }
        RelativeLayout.LayoutParams onAirPlayPauseImageButtonParams = (RelativeLayout.LayoutParams) onAirPlayPauseImageButton.getLayoutParams();
        // burgerMenuView, menuBarView and musicLabView are used below without a lookup, so
        // lookupUI must already have assigned them or these calls throw NullPointerException.
        RelativeLayout.LayoutParams streamSwitchViewParams = (RelativeLayout.LayoutParams) streamSwitchView.getLayoutParams();
        int iLeft = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_marginleft);
        int onAirPlayPauseImageButtonSize = getResources().getDimensionPixelSize(R.dimen.home_onair_playpause_size);
        int streamSwitchHeight = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height);
        // Centres the stream switch vertically in the part of the square above the play button.
        // For example, width 1080, button 120 and switch height 60 give 960 and then (960 - 60) /
        // 2 = 450 px from the top; integer division drops any half pixel.
        int onAirTotalWidth = width - onAirPlayPauseImageButtonSize;
        int streamSwitchTop = (onAirTotalWidth - streamSwitchHeight) / 2;
        streamSwitchViewParams.setMargins(iLeft, streamSwitchTop, 0, 0);
        streamSwitchView.setLayoutParams(streamSwitchViewParams);


        RelativeLayout.LayoutParams burgerMenuParams = (RelativeLayout.LayoutParams)burgerMenuView.getLayoutParams();
        // Same formula as streamSwitchTop, so the burger menu lines up vertically with the stream
        // switch.
        burgerMenuParams.setMargins(0, (onAirTotalWidth - getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height)) / 2, 0, 0);
        burgerMenuView.setLayoutParams(burgerMenuParams);


        RelativeLayout.LayoutParams menuBarViewParams = (RelativeLayout.LayoutParams)menuBarView.getLayoutParams();
        int menuBarViewHeight = getResources().getDimensionPixelSize(R.dimen.menubar_height);
        int menuBarViewMarginLeft = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        int menuBarViewMarginRight = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);

        // The top margin is the page container height plus the bar height plus 20 px, which places
        // the bar below the page's visible area. toggleNavBarView collapses it back to this same
        // offset.
        menuBarViewParams.setMargins(menuBarViewMarginLeft, pageContainerViewHeight + menuBarViewHeight + 20, menuBarViewMarginRight, 0);
        menuBarView.setLayoutParams(menuBarViewParams);


        RelativeLayout.LayoutParams musicLabViewParams = (RelativeLayout.LayoutParams)musicLabView.getLayoutParams();
        // Music lab view takes the same left margin and top as the stream switch, so the two share
        // one position.
        musicLabViewParams.setMargins(iLeft, streamSwitchTop, 0, 0);
        musicLabView.setLayoutParams(musicLabViewParams);

    }

    @Override
    protected void lookupUI(){
        super.lookupUI();
        // Each view is looked up only while its field is null, so repeated calls keep the
        // references already found.
        if(pageContentScrollView == null){
            pageContentScrollView = (ScrollView)findViewById(R.id.pageContentScrollView);
        }
        if(onAirContainerView == null){
            onAirContainerView = (RelativeLayout)findViewById(R.id.onAirContainerView);
        }
        if(palinsestoContainerView == null){
            palinsestoContainerView = (RelativeLayout)findViewById(R.id.palinsestoContainerView);
        }
        if(onAirCoverImageView == null){
            onAirCoverImageView = (SolterixImageView)findViewById(R.id.onAirCoverImageView);
        }
        if(playlistContainerView == null){
            playlistContainerView = (RelativeLayout)findViewById(R.id.playlistContainerView);
        }
        if(onAirPlayPauseImageButton == null) {
            onAirPlayPauseImageButton = (ImageButton) findViewById(R.id.onAirPlayPauseImageButton);
        }
        if(onAirCurrentSongContainer == null) {
            onAirCurrentSongContainer = (RelativeLayout) findViewById(R.id.onAirCurrentSongContainer);
        }
        if(onAirCurrentSongTitleTextView == null) {
            onAirCurrentSongTitleTextView = (TextView) findViewById(R.id.onAirCurrentSongTitleTextView);
        }
        if(onAirCurrentSongAuthorTextView == null) {
            onAirCurrentSongAuthorTextView = (TextView) findViewById(R.id.onAirCurrentSongAuthorTextView);
        }
        if(onAirCurrentSongLikeImageButton == null){
            onAirCurrentSongLikeImageButton = (ImageButton)findViewById(R.id.onAirCurrentSongLikeImageButton);
        }
        if(onAirCurrentSongDislikeImageButton == null){
            onAirCurrentSongDislikeImageButton = (ImageButton)findViewById(R.id.onAirCurrentSongDislikeImageButton);
        }
        if(palinsestoTitleTextView == null){
            palinsestoTitleTextView = (TextView) findViewById(R.id.palinsestoTitleTextView);
        }
        if(playlistTitleTextView == null){
            playlistTitleTextView = (TextView) findViewById(R.id.playlistTitleTextView);
        }
        if(playlistMoreTextView == null){
            playlistMoreTextView = (TextView) findViewById(R.id.playlistMoreTextView);
        }
        if(palinsestoScrollView == null){
            palinsestoScrollView = (HorizontalScrollView) findViewById(R.id.palinsestoScrollView);
        }
        if(palinsestoItemsContainer == null){
            palinsestoItemsContainer = (RelativeLayout) findViewById(R.id.palinsestoItemsContainer);
        }
        if(playlistScrollView == null){
            playlistScrollView = (HorizontalScrollView) findViewById(R.id.playlistScrollView);
        }
        if(playlistItemsContainer == null){
            playlistItemsContainer = (RelativeLayout) findViewById(R.id.playlistItemsContainer);
        }
        if(shareButton == null){
            shareButton = (ImageButton) findViewById(R.id.shareButton);
        }
        if(channelsButton == null){
            channelsButton = (ImageButton) findViewById(R.id.channelsButton);
        }
        if(burgerMenuView == null){
            burgerMenuView = (RelativeLayout)findViewById(R.id.burgerMenuView);
        }
        if(burgerMenuImageView == null){
            burgerMenuImageView = (ImageView)findViewById(R.id.burgerMenuImageView);
        }
        if(musicLabView == null){
            musicLabView = (RelativeLayout) findViewById(R.id.musicLabView);
        }
        if(onAirNextSongContainer == null) {
            onAirNextSongContainer = (RelativeLayout) findViewById(R.id.onAirNextSongContainer);
        }
        if(onAirNextSongImageView == null) {
            onAirNextSongImageView = (RDSCircleImageView) findViewById(R.id.onAirNextSongImageView);
        }
        if(onAirNextSongTextView == null) {
            onAirNextSongTextView = (TextView) findViewById(R.id.onAirNextSongTextView);
        }
        if(googleCastContainer == null){
            googleCastContainer = (RelativeLayout)findViewById(R.id.googleCastContainer);
        }
        if(onAirPalinsestoContainer == null) {
            onAirPalinsestoContainer = (RelativeLayout) findViewById(R.id.onAirPalinsestoContainer);
        }
        if(onAirPalinsestoImageView == null) {
            onAirPalinsestoImageView = (RDSCircleImageView) findViewById(R.id.onAirPalinsestoImageView);
        }
        if(onAirPalinsestoTextView == null) {
            onAirPalinsestoTextView = (TextView) findViewById(R.id.onAirPalinsestoTextView);
        }
        if(onAirPalinsestoTimeTextView == null) {
            onAirPalinsestoTimeTextView = (TextView) findViewById(R.id.onAirPalinsestoTimeTextView);
        }
        if(onAirPalinsestoTitleTextView == null) {
            onAirPalinsestoTitleTextView = (TextView) findViewById(R.id.onAirPalinsestoTitleTextView);
        }
        if(instagramButton == null) {
            instagramButton = (ImageView) findViewById(R.id.instagramButton);
        }
        if(whatsappButton == null) {
            whatsappButton = (ImageView) findViewById(R.id.whatsappButton);
        }

        // Listeners are attached on every call, and the views must exist in activity_dsr_home or
        // these calls throw NullPointerException.
        instagramButton.setOnClickListener(instagramButtonAction);
        whatsappButton.setOnClickListener(whatsappButtonAction);



        if(menuBarView == null){
            menuBarView = (DSRMenuBarView)findViewById(R.id.menuBarView);
        }
        menuBarView.setListener(this);

        onAirPlayPauseImageButton.setOnClickListener(onAirPlayPauseImageButtonListener);

        onAirCurrentSongLikeImageButton.setOnClickListener(onAirCurrentSongLikeImageButtonListener);
        onAirCurrentSongDislikeImageButton.setOnClickListener(onAirCurrentSongDislikeImageButtonListener);

        shareButton.setOnClickListener(shareButtonListener);

        channelsButton.setOnClickListener(channelsButtonListener);

        burgerMenuView.setOnClickListener(burgerMenuViewListener);


        // Fonts and sizes are applied in code for each text view, not through the layout.
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 18f, onAirCurrentSongTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_LIGHT, 16f, onAirCurrentSongAuthorTextView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16f, palinsestoTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16f, playlistTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 15f, playlistMoreTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16f, onAirPalinsestoTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_LIGHT, 15f, onAirPalinsestoTimeTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16f, onAirPalinsestoTitleTextView);

        playlistMoreTextView.setOnClickListener(playlistMoreListener);

        // The cast to AnimationDrawable requires this image's drawable in the layout to be a frame
        // animation; any other drawable throws ClassCastException.
        onAirBufferingImageView = (ImageView)findViewById(R.id.onAirBufferingImageView);
        bufferingAnimation = (AnimationDrawable)onAirBufferingImageView.getDrawable();

        // Same requirement as the buffering image: the logo image's drawable must be an
        // AnimationDrawable.
        onAirDSRLogoAnimationImageView = (ImageView) findViewById(R.id.onAirDSRLogoAnimationImageView);
        onAirDSRLogoAnimation = (AnimationDrawable) onAirDSRLogoAnimationImageView.getDrawable();

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);

        // initStreamSwitch hides the switch, and initMusicLab wires the music lab tap; both log
        // their own failures instead of throwing.
        initStreamSwitch();
        initMusicLab();

        // Marks the home entry as the selected one in the menu bar.
        menuBarView.selectButton("home");
    }

    @Override
    protected void startUp(){
        super.startUp();
        // In car UI mode the inherited autoPlay flag is cleared, so the stream is not started by
        // the first-start block below.
        if(CarUtil.isCarUiMode(this)) {
            autoPlay = false;
        }
        // These requests are made on every startUp; their results arrive through callbacks such as
        // onDMStreamUrlChanged, onDMCurrentPlaylist and onDMPalinsesto.
        getDataManager().updateStreamUrl();
        getDataManager().enableCheckMessages(false);
        getDataManager().updateCurrentPlayList();
        getDataManager().getPodcastItems();

        Intent activityIntent = getIntent();
        // Missing extra defaults to false, which is the normal launch.
        boolean launchedFromAndroidAutoSearch = activityIntent.getBooleanExtra("androidauto", false);

        // firstStart is cleared before the work inside, so a later startUp skips this block.
        if(firstStart) {
            firstStart = false;
            getDataManager().autoLogin();
            // When launched from an Android Auto search, nothing is started here and only a debug
            // line is logged.
            if(launchedFromAndroidAutoSearch){
                Log.d("DSRActivity", "startUp androidauto intent");
            }else if(autoPlay) {
                // Plays whatever stream URL the data manager holds at this moment.
                String streamUrl = getDataManager().getStreamUrl();
                getRadioManager().playStream(streamUrl);
            }
            getDataManager().updatePalinsesto();
            // On first start the current playlist is requested twice in total, once above and once
            // here.
            getDataManager().updateCurrentPlayList();
        }
        // Like polling, the current/next song request and Google Cast setup run on every startUp,
        // not only the first.
        getLikeManager().startLikeUpdater();
        getChannelManager().loadCurrentNextSong();
        initRDSGoogleCast();
        initRDSGoogleCastSender();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The stream URL is refreshed on every resume as well as in startUp.
        getDataManager().updateStreamUrl();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The cast sender is destroyed on every pause; initRDSGoogleCastSender in startUp is the
        // place that sets it up.
        destroyGoogleCastSender();
    }

    /**
     * Stops the like updater, releases the radio manager and stops the media service.
     * These happen after the superclass has run its own teardown.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        getLikeManager().stopLikeUpdater();
        getRadioManager().destroy();
        stopService(new Intent(this, DSRMediaService.class));
    }

    @Override
    protected void onRadioMetadata(RDSRadioMetadata radioMetadata) {
        super.onRadioMetadata(radioMetadata);
        // JSI3 is tried first and accepted when it carries a guid or a metadata type; an object
        // with neither counts as absent.
        RDSJSI3MetadataDTO jsi3Obj = RDSMediaUtil.getJSI3Metadata(radioMetadata);
        if(jsi3Obj != null && (jsi3Obj.getGuid() != null || jsi3Obj.getMetadataType() != null)){
            parseMetadataFromJSI3(jsi3Obj);
        }else{
            Log.w("DSRActivity", "onRadioMetadata jsi3Obj is null or not song trying TIT2");
            // Fallback: reads TIT2 split on the regex "\\*" (a literal asterisk), then converts it
            // to JSI3 so both sources share parseMetadataFromJSI3.
            RDSTIT2MetadataDTO TIT2Obj = RDSMediaUtil.getTIT2Metadata(radioMetadata, "\\*");
            if (TIT2Obj != null && (TIT2Obj.getGuid() != null || TIT2Obj.getMetadataType() != null)) {
                RDSJSI3MetadataDTO JSI3FromTIT2Obj = RDSMediaUtil.getJSI3FromTIT2(TIT2Obj);
                parseMetadataFromJSI3(JSI3FromTIT2Obj);
            }else{
                // When neither format yields a guid or type, the fixed default title and subtitle
                // are shown.
                updateWithDefault();
            }
        }


    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState musicPlayerState){
        super.onRadioStateChanged(musicPlayerState);
        // Only the main stream drives the on-air controls; for any other stream the button is
        // shown stopped and the stop handling runs, whatever the state.
        if(getRadioManager().isMainStream()) {
            // While buffering, the button is already selected so it shows the playing look once
            // the buffering image is swapped back out.
            if (musicPlayerState == RDSMediaService.MusicPlayerState.BUFFERING) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(true);
            } else if (musicPlayerState == RDSMediaService.MusicPlayerState.PLAY) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(false);

                // Entering PLAY starts the logo intro, which hands over to the Lottie loop unless
                // the loop is already running.
                startLogoAnimation();
            } else if (musicPlayerState == RDSMediaService.MusicPlayerState.STOP) {
                onAirPlayPauseImageButton.setSelected(false);
                updatePlayButtonBufferingStatus(false);
                // On STOP the guid is cleared, so the first guid after playback resumes is fetched
                // again even if it is unchanged. Lottie is paused and not hidden. States other
                // than these three leave the UI as it is.
                updateOnStop();

                stopLottieAnimation();
            }
        }else{
            onAirPlayPauseImageButton.setSelected(false);
            updatePlayButtonBufferingStatus(false);
            updateOnStop();
        }
    }

    /**
     * Each view is null-checked, so the call changes nothing for views not yet looked up.
     */
    private void updatePlayButtonBufferingStatus(boolean isBuffering){
        if(isBuffering){
            if(onAirPlayPauseImageButton != null) {
                onAirPlayPauseImageButton.setVisibility(View.GONE);
            }
            if(onAirBufferingImageView != null) {
                onAirBufferingImageView.setVisibility(View.VISIBLE);
            }
            if(bufferingAnimation != null) {
                bufferingAnimation.start();
            }
        }else{
            if(onAirPlayPauseImageButton != null) {
                onAirPlayPauseImageButton.setVisibility(View.VISIBLE);
            }
            if(onAirBufferingImageView != null) {
                onAirBufferingImageView.setVisibility(View.GONE);
            }
            if(bufferingAnimation != null) {
                bufferingAnimation.stop();
            }
        }
    }



    private void parseMetadataFromJSI3(RDSJSI3MetadataDTO jsi3Obj){
        // A null object is ignored and leaves the screen unchanged.
        if(jsi3Obj != null) {
            // The type is compared to "song" ignoring case, so "SONG" and "Song" also count.
            if (jsi3Obj.getMetadataType() != null && jsi3Obj.getMetadataType().equalsIgnoreCase("song")) {
                metadataTypeIsSong = true;
                if (jsi3Obj.getGuid() != null) {
                    // A guid equal to currentGuid, ignoring case, does nothing, so repeated
                    // metadata for the same song does not repeat the lookup.
                    if (currentGuid == null || !currentGuid.equalsIgnoreCase(jsi3Obj.getGuid())) {
                        lastGuidDate = new Date();
                        currentGuid = jsi3Obj.getGuid();
                        // The screen is not changed here; onDMMusicLogData is where a music log
                        // reaches updateWithMusicLog.
                        getDataManager().updateMusicLogByGuid(currentGuid);
                        return;
                    }
                }
            } else {
                // Any other type, including a null type on an object that carries only a guid,
                // clears the current music log and shows the default text.
                metadataTypeIsSong = false;
                currentMusicLog = null;
                updateWithDefault();
            }
        }
    }

    /**
     * Shows the fixed station title and subtitle with the placeholder cover and hidden like
     * buttons. currentGuid is kept, so the same guid arriving again still does not trigger a new
     * lookup.
     */
    protected void updateWithDefault(){
        currentTitle = "Dimensione Suono Roma";
        currentSubtitle = "Il ritmo della Capitale";
        onAirCurrentSongTitleTextView.setText(currentTitle);
        onAirCurrentSongAuthorTextView.setText(currentSubtitle);
        lastGuidDate = null;
        setCoverImage(null);
        if(onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.VISIBLE);
        }
        if(onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.GONE);
        }
        if(onAirPalinsestoContainer != null){
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }
        updateMusicLogLike(null);
        // Hands the same title and subtitle to the radio manager, so its media status matches the
        // screen.
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }

    private void updateWithMusicLog(MusicLogDTO musicLog){

        if(musicLog != null) {
            currentMusicLog = musicLog;
            // Null title or artist become empty strings, so the text views never show "null".
            currentTitle = musicLog.getMusic_log_title() != null ? musicLog.getMusic_log_title() : "";
            currentSubtitle = musicLog.getMusic_log_artist() != null ? musicLog.getMusic_log_artist() : "";
            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);


            // setCoverImage skips the load when this URL matches the last one loaded.
            setCoverImage(musicLog.getMusic_log_cover_full());


            // Sets the like and dislike buttons from the like manager for this song, or hides them
            // when its id is 0.
            updateMusicLogLike(currentMusicLog);

            if(onAirCurrentSongContainer != null) {
                onAirCurrentSongContainer.setVisibility(View.VISIBLE);
            }
            if(onAirNextSongContainer != null) {
                onAirNextSongContainer.setVisibility(View.GONE);
            }
            if(onAirPalinsestoContainer != null){
                onAirPalinsestoContainer.setVisibility(View.VISIBLE);
            }
        }else{
            // A null music log shows a different fixed title and hides the current-song block,
            // leaving only the schedule block in view.
            currentTitle = "Dimensione Suono Soft";
            currentSubtitle = "";
            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);
            setCoverImage(null);
            updateMusicLogLike(null);

            if(onAirCurrentSongContainer != null) {
                onAirCurrentSongContainer.setVisibility(View.GONE);
            }
            if(onAirNextSongContainer != null) {
                onAirNextSongContainer.setVisibility(View.GONE);
            }
            if(onAirPalinsestoContainer != null){
                onAirPalinsestoContainer.setVisibility(View.VISIBLE);
            }
        }

        // Both branches hand the final title and subtitle to the radio manager.
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }




    /**
     * A URL equal to coverImageUrl, ignoring case, is not reloaded. A null URL shows the
     * placeholder drawable and resets coverImageUrl, so the next remote URL always loads even if
     * it matches the one shown earlier.
     */
    private void setCoverImage(String url){
        if(url != null){
            if(coverImageUrl == null || !coverImageUrl.equalsIgnoreCase(url)){
                coverImageUrl = url;
                onAirCoverImageView.loadBitmap(url, SolterixImageView.ResType.REMOTE_FILE, DimensioneSuonoRomaApplication.getMemoryCache(), null, 0, false, false);
            }
        }else{
            onAirCoverImageView.removeAppendTask();
            coverImageUrl = null;
            onAirCoverImageView.loadBitmap("dsr_placeholder_cover", SolterixImageView.ResType.DRAWABLE, DimensioneSuonoRomaApplication.getMemoryCache(), null, 0, false, false);
        }
    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
        super.onDMMusicLogData(musicLog);
        // A null music log is ignored, so the previous song stays on screen.
        if(musicLog != null){
            // Stores the song id in the inherited currentSongId before redrawing.
            currentSongId = musicLog.getMusic_log_idmusicdb();
            updateWithMusicLog(musicLog);
        }
    }

    private void updateWithNextSong(String title, String url){
        if(onAirCoverImageView != null){
            // Sets the placeholder with setImageResource instead of setCoverImage, so
            // coverImageUrl keeps its old value.
            onAirCoverImageView.setImageResource(R.drawable.dsr_placeholder_cover);
        }

        if(onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }
        if(onAirPalinsestoContainer != null){
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }
        if(onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }
        if(onAirNextSongTextView != null) {
            onAirNextSongTextView.setText(title);
        }
        if(onAirNextSongImageView != null){
            // A null or empty URL clears the next-song image instead of keeping a stale one.
            if(url != null && url.length() > 0) {
                onAirNextSongImageView.loadImage(url);
            }else{
                onAirNextSongImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows the schedule and next-song blocks in place of the current song, forgets the guid and
     * its time, and asks the channel manager to refresh.
     */
    private void updateOnStop(){

        if(onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }
        if(onAirPalinsestoContainer != null){
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }
        if(onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }
        currentGuid = null;
        lastGuidDate = null;
        getChannelManager().refresh();
    }

    private View.OnClickListener onAirPlayPauseImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPlayPause();
        }
    };

    private View.OnClickListener onAirCurrentSongLikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addLike();
        }
    };

    private View.OnClickListener onAirCurrentSongDislikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addDislike();
        }
    };

    /**
     * Taps do nothing unless the current item is a song with a loaded music log. A user who is not
     * logged in gets a confirm message tagged LOGIN_REQUEST_ACTION_ID instead.
     */
    private void addLike(){
        if(metadataTypeIsSong && currentMusicLog != null){
            if(getDataManager().userIsLogged()){
                // The numeric music database id is passed as a string because the like manager
                // keys songs by string.
                addSongLike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));
            }else{
                showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION_ID);
            }
        }
    }

    /**
     * Same gating as addLike, applied to dislikes.
     */
    private void addDislike(){
        if(metadataTypeIsSong && currentMusicLog != null){
            if(getDataManager().userIsLogged()){
                addSongDislike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));
            }else{
                showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION_ID);
            }
        }
    }

    /**
     * Toggles the like: a liked song is unliked and its button deselected, otherwise it is liked
     * and selected. The dislike state is not changed here, so a song can be marked both ways.
     */
    private void addSongLike(String songid){
        if(getLikeManager().isSongLiked(songid)){
            getLikeManager().removeSongLike(songid);
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(false);
            }
        }else {
            getLikeManager().addSongLike(songid);
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(true);
            }
        }
    }

    /**
     * Toggles the dislike in the same way, leaving the like state untouched.
     */
    private void addSongDislike(String songid){
        if(getLikeManager().isSongDisliked(songid)){
            getLikeManager().removeSongDislike(songid);
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
            }
        }else {
            getLikeManager().addSongDislike(songid);
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(true);
            }
        }
    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse likesResponse) {
        super.onLMLikesRefresh(likesResponse);
        // Re-reads like state for the song on screen after the like manager refreshes, so the
        // buttons follow server-side changes.
        updateMusicLogLike(currentMusicLog);
    }

    /**
     * Shows both buttons with their selected state only for a music log whose id is not 0. A null
     * log or id 0 hides them with INVISIBLE, which keeps their layout space, and deselects them.
     */
    private void updateMusicLogLike(MusicLogDTO musicLog){
        if(musicLog != null) {
            String musicLogId = String.valueOf(musicLog.getMusic_log_idmusicdb());
            if (musicLogId != null && !musicLogId.equalsIgnoreCase("0")) {
                boolean isLiked = getLikeManager().isSongLiked(musicLogId);
                boolean isDisliked = getLikeManager().isSongDisliked(musicLogId);
                if(onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(isLiked);
                    onAirCurrentSongLikeImageButton.setVisibility(View.VISIBLE);
                }
                if(onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(isDisliked);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.VISIBLE);
                }
            }else{
                if(onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(false);
                    onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
                }
                if(onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(false);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(false);
                onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
            }
            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
                onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsestoDTOList) {
        super.onDMPalinsesto(palinsestoDTOList);
        // Only the single current slot is derived from the schedule list and shown in the on-air
        // block.
        normalizePalinsesto(palinsestoDTOList);
    }

    /**
     * Keeps entries that are still running or yet to start and shows the first one kept, in the
     * list's own order. Entries are changed in place: each gets a fallback id and formatted start
     * and end times. An empty or null list shows nothing new, and the previous slot stays on
     * screen.
     */
    private void normalizePalinsesto(List<PalinsestoDTO> palinsestoDTOList) {
        List<PalinsestoDTO> filteredList = new ArrayList<PalinsestoDTO>();
        if(palinsestoDTOList != null && palinsestoDTOList.size() > 0){
            Date today = new Date();
            boolean foundFirst = false;
            int index = 0;
            // The loop runs over every entry; it ends only when index reaches the list size.
            while(!foundFirst){
                if (index < palinsestoDTOList.size()) {
                    try {
                        PalinsestoDTO dto = palinsestoDTOList.get(index);
                        // Entries with no start or no end hour are skipped without being changed.
                        if(dto.getOraInizio() != null && dto.getOraFine() != null) {

                            // A missing or non-positive conduttoriId is replaced by the position
                            // plus one, so entry 0 gets 1.
                            dto.setConduttoriId(dto.getConduttoriId() > 0 ? dto.getConduttoriId() : index + 1);
                            dto.setNomecompleto(dto.getConduzioneNome());
                            // Hours are stored as bare hours, so "14" becomes "14:00" before being
                            // parsed with the day in CET.
                            dto.setDalle(dto.getOraInizio() + ":00");
                            dto.setAlle(dto.getOraFine() + ":00");
                            Date startDate = DateUtil.stringToDate(dto.getGiorno() + " " + dto.getDalle(), "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET"));
                            // A slot that has not started yet is kept. Note that a start exactly
                            // equal to now is neither before nor after it and is dropped.
                            if (today.before(startDate)) {
                                filteredList.add(dto);
                            }
                            else{
                                // End hour "24" is parsed as 23:59 of the same day, because
                                // "24:00" does not fit the HH range. For example, with a 22 to 24
                                // slot and the time now 22:30, the end is 23:59 and the slot is
                                // kept.
                                String alleToParse = dto.getOraFine().equalsIgnoreCase("24") ? "23:59" : dto.getOraFine() + ":00";
                                Date endDate = DateUtil.stringToDate(dto.getGiorno() + " " + alleToParse, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET"));

                                if (today.after(startDate) && today.before(endDate)) {
                                    filteredList.add(dto);
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.e("DSRActivity", "normalizePalinsesto " + index + " " + e.getMessage());
                    } finally {
                        index++;
                    }
                }else{
                    foundFirst = true;
                }
            }
        }

        // Only the first kept entry is used; with none kept, null is passed and
        // updateOnAirPalinsestoUI changes nothing.
        PalinsestoDTO filteredItem = filteredList.size() > 0 ? filteredList.get(0) : null;
        updateOnAirPalinsestoUI(filteredItem);
    }

    /**
     * Places schedule cards side by side in a RelativeLayout using left margins. Card i starts at
     * i * (itemWidth + gap), so with width 300 px and a 30 px gap the third card starts at 660 px.
     * The container is emptied first, so each call replaces the cards, and only the first card is
     * flagged as first.
     */
    private void updatePalinsestoUI(List<PalinsestoDTO> palinsestoDTOList){
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_scrollwidth);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_height);
        int xStartPadding = LayoutUtil.spToPx(0.0f, this);
        // The 10 sp gap is converted to pixels for the current screen.
        int gapItems = LayoutUtil.spToPx(10.0f, this);

        if(palinsestoItemsContainer != null){
            palinsestoItemsContainer.removeAllViews();
        }

        if(palinsestoDTOList != null && palinsestoDTOList.size() > 0){

            int indexX = itemWidth + gapItems;

            for(int i = 0; i < palinsestoDTOList.size(); i++) {
                final PalinsestoDTO palinsestoDTOItem = palinsestoDTOList.get(i);
                DSRHomePalinsestoItemView dcrPalinsestoItemView = new DSRHomePalinsestoItemView(this);
                dcrPalinsestoItemView.setListener(this);
                boolean isFirst = i == 0;
                dcrPalinsestoItemView.updateWithItem(palinsestoDTOItem, isFirst);
                RelativeLayout.LayoutParams heroParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                heroParams.setMargins(indexX * i + xStartPadding, 0, 0, 0);
                dcrPalinsestoItemView.setLayoutParams(heroParams);

                palinsestoItemsContainer.addView(dcrPalinsestoItemView);
            }
            palinsestoScrollView.invalidate();
        }


    }



    private void updateOnAirPalinsestoUI(PalinsestoDTO palinsestoDTOItem){
        if(palinsestoDTOItem != null){
            if(onAirPalinsestoImageView != null) {
                // A missing or empty small image shows the placeholder cover, not a stale slot
                // image.
                if(palinsestoDTOItem.getImageSmall() != null && palinsestoDTOItem.getImageSmall().length() > 0) {
                    onAirPalinsestoImageView.loadImage(palinsestoDTOItem.getImageSmall());
                }
                else{
                    onAirPalinsestoImageView.setImageResource(R.drawable.dsr_placeholder_cover);
                }
            }

            if(onAirPalinsestoTextView != null) {
                onAirPalinsestoTextView.setText(palinsestoDTOItem.getNomecompleto());
            }

            if(onAirPalinsestoTimeTextView != null) {
                // Shows the times formatted in normalizePalinsesto, for example "14:00/16:00".
                onAirPalinsestoTimeTextView.setText(palinsestoDTOItem.getDalle() + "/" + palinsestoDTOItem.getAlle());
            }
        }
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO playlistDTO) {
        super.onDMCurrentPlaylist(playlistDTO);
        // A null playlist or null item list is passed on as null, which ends in an empty strip.
        if(playlistDTO != null && playlistDTO.getList() != null){
            normalizePlaylist(playlistDTO.getList());
        }
        else{
            normalizePlaylist(null);
        }
    }

    /**
     * Copies every item in order into a new list; a null or empty input gives an empty list, so
     * updatePlaylistUI clears the strip.
     */
    private void normalizePlaylist(List<PlaylistItemDTO> playlistItems){
        List<PlaylistItemDTO> filteredList = new ArrayList<PlaylistItemDTO>();
        if(playlistItems != null && playlistItems.size() > 0){
            for(int i=0; i<playlistItems.size(); i++){
                filteredList.add(playlistItems.get(i));
            }
        }
        updatePlaylistUI(filteredList);
    }

    /**
     * Same absolute layout as the schedule strip but with no gap: item i starts at i * itemWidth,
     * so items sit edge to edge. The container is emptied first so old items are removed.
     */
    private void updatePlaylistUI(List<PlaylistItemDTO> playlistDTOList){
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_width);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);
        int xStartPadding = LayoutUtil.spToPx(0.0f, this);
        int gapItems = LayoutUtil.spToPx(0.0f, this);

        if(playlistItemsContainer != null){
            playlistItemsContainer.removeAllViews();
        }

        if(playlistDTOList != null && playlistDTOList.size() > 0){

            int indexX = itemWidth + gapItems;

            for(int i = 0; i < playlistDTOList.size(); i++) {
                final PlaylistItemDTO playlistDTOItem = playlistDTOList.get(i);
                DSRHomePlaylistItemView dcrPlaylistItemView = new DSRHomePlaylistItemView(this);
                dcrPlaylistItemView.setListener(this);
                dcrPlaylistItemView.updateWithItem(playlistDTOItem);
                RelativeLayout.LayoutParams heroParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                heroParams.setMargins(indexX * i + xStartPadding, 0, 0, 0);
                dcrPlaylistItemView.setLayoutParams(heroParams);

                playlistItemsContainer.addView(dcrPlaylistItemView);
            }
            playlistScrollView.invalidate();
        }

    }

    private View.OnClickListener playlistMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPage(DSRPlaylistActivity.class);
        }
    };


    @Override
    public void onPlaylistItemTap(PlaylistItemDTO playlistItem, DSRHomePlaylistItemView view){
        // Opens the detail page with the tapped item passed under the key "playlistitem".
        goToPage(DSRPlaylistDetailActivity.class, "playlistitem", playlistItem);

    }

    /**
     * Schedule card taps are received but trigger nothing.
     */
    @Override
    public void onPalinsestoItemTap(PalinsestoDTO palinsestoDTO, DSRHomePalinsestoItemView view) {

    }

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startShareActivity();
        }
    };

    private String getShareText(){
        String shareText;
        // Any state other than STOP counts as playing, including BUFFERING. The "{titolo}"
        // placeholder in the playing text is replaced by the current title, or by an empty string
        // when there is none.
        if(getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP){
            shareText = getString(R.string.onAirStringCondividisionePlaying);
            shareText = shareText.replace("{titolo}", currentTitle != null ? currentTitle : "");
        }else{
            shareText = getString(R.string.onAirStringCondividisionePause);
        }
        return shareText;
    }

    private void startShareActivity(){
        String shareText = getShareText();
        String chooserTitle = getString(R.string.onAirShareByString);
        // The text is shared through a system chooser titled with the onAirShareByString resource.
        ActionIntentUtil.shareContentAsText(this, shareText, chooserTitle);
    }

    private void initStreamSwitch(){
        // A failure here, such as a view absent from the layout, is logged instead of aborting
        // lookupUI.
        try{
            if(streamSwitchView == null){
                streamSwitchView = (RelativeLayout)findViewById(R.id.streamSwitchView);
            }
            if(streamSwitchTextView == null){
                streamSwitchTextView = (TextView)findViewById(R.id.streamSwitchTextView);
            }

            streamSwitchView.setOnClickListener(streamSwitchListener);
            DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16f, streamSwitchTextView);

            // The switch is wired and styled but then hidden.
            streamSwitchView.setVisibility(View.GONE);
        }catch(Exception e){
            Log.e("DSRActivity", "Error during initStreamSwitch " + e.getMessage());
        }
    }

    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int newStreamType = 0;
            getDSRDataManager();
            Log.d("DSRActivity", "new stream type = " + newStreamType);
        }
    };

    private void initBurgerMenu(){
        if(menuBarView != null){
            menuBarView.setAlwaysVisible();
        }
    }

    /**
     * When the bar is open it collapses to the same offset used in onPageContentSize, below the
     * page. When closed it expands to the page height minus the bar height, so its bottom meets
     * the page's bottom. For example, page height 1600 and bar height 160 collapse to 1780 and
     * expand to 1440. The burger icon changes to match.
     */
    private void toggleNavBarView(){
        if(menuBarView != null){
            if(menuBarView.isOpen()){
                int menuMarginTop = pageContainerViewHeight + menuBarView.getHeight() + 20;
                menuBarView.collapse(true, menuMarginTop);
                burgerMenuImageView.setImageResource(R.drawable.dsr_burger_menu_closed);
            }else{
                int menuMarginTop = pageContainerViewHeight - menuBarView.getHeight();
                menuBarView.expand(true, menuMarginTop);
                burgerMenuImageView.setImageResource(R.drawable.dsr_burger_menu_open);
            }
        }
    }

    private View.OnClickListener burgerMenuViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleNavBarView();
        }
    };

    private void updateStreamSwitchUI(){
        getDSRDataManager();
        if(streamSwitchTextView != null) {
            streamSwitchTextView.setText("Mi");
        }
    }

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        super.onDMStreamUrlChanged(streamUrl);
        // Clears the guid so the first song on the new stream is looked up even if its guid equals
        // the previous one.
        currentGuid = null;
        updateStreamSwitchUI();
    }

    private void initMusicLab(){
        // Errors are logged so a missing music lab view does not abort lookupUI.
        try{
            if(musicLabView == null){
                musicLabView = (RelativeLayout)findViewById(R.id.musicLabView);
            }
            musicLabView.setOnClickListener(musicLabListener);
        }catch(Exception e){
            Log.e("DSRActivity", "Error during initMusicLab " + e.getMessage());
        }
    }

    private View.OnClickListener musicLabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens a fixed web address through ActionIntentUtil.
            ActionIntentUtil.openWebUrl(DSRHomeActivity.this, "https://survey.example/survey/login.asp?fdp=L3N1cnZleS9sb2dpbi5hc3A/&&xus=31455.86&sni=dHJ1ZQ&ci=MTA5MA&fsi=MA&pni=MTA4Mw&eqai=MA&us=31456.28");
        }
    };

    private View.OnClickListener channelsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showChannelsActivity();
        }
    };

    private void showChannelsActivity(){
        // Extras tell the channels screen the source id, whether the stream was PLAY or BUFFERING
        // at this moment, and which media service class to use.
        Intent channelIntent = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
        channelIntent.putExtra("sourceId", "DSR");
        RDSMediaService.MusicPlayerState state = getRadioManager().getMediaPlayerState();
        boolean streamWasPlaying = state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING;
        channelIntent.putExtra("streamWasPlaying", streamWasPlaying);
        channelIntent.putExtra("mediaServiceClassName", DSRMediaService.class.getName());
        startActivity(channelIntent);
        // Slide-up transition between this screen and the channels screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse nextSongResponse) {
        super.onCurrentNextSongAvailable(nextSongResponse);
        // Ignored while the stream plays, because stream metadata then drives the on-air block; a
        // null response is also ignored.
        if(!getRadioManager().isPlaying()) {
            if (nextSongResponse != null) {
                if (nextSongResponse.getCurrentSong() != null) {
                    // With a non-empty guid, a JSI3 object is built from the guid and content type
                    // so the same type check and guid check apply as for stream metadata.
                    if (nextSongResponse.getCurrentSong().getGuid() != null && nextSongResponse.getCurrentSong().getGuid().length() > 0) {
                        //read guid / ctype
                        RDSJSI3MetadataDTO jsi3Obj = new RDSJSI3MetadataDTO();
                        jsi3Obj.setGuid(nextSongResponse.getCurrentSong().getGuid());
                        jsi3Obj.setMetadataType(nextSongResponse.getCurrentSong().getCtype());
                        parseMetadataFromJSI3(jsi3Obj);
                    } else {
                        //update with the music log from the response
                        MusicLogDTO musicLogDTO = nextSongResponse.getCurrentSong().getMusicLog();
                        // Without a guid, the response's own music log is stored in the data
                        // manager and shown directly; a null log there leads to the fixed fallback
                        // title in updateWithMusicLog.
                        getDataManager().setCurrentMusicLog(musicLogDTO);
                        updateWithMusicLog(musicLogDTO);
                    }
                } else {
                    //show default
                    updateWithDefault();
                }
            }
        }
    }

    private View.OnClickListener instagramButtonAction = new View.OnClickListener() {
        public void onClick(View v) {
            // The first URL targets the app package; openSocialIntent falls back to the second one
            // in a browser when the app cannot take it.
            openSocialIntent("https://www.instagram.com/_u/exampleradio", "https://www.instagram.com/exampleradio", "com.instagram.android");
        }
    };

    private View.OnClickListener whatsappButtonAction = new View.OnClickListener() {
        public void onClick(View v) {
            String phone = "+390000000000";
            // Builds a chat URL for the fixed phone number and opens it with ACTION_VIEW and no
            // package set, so the system picks the handler.
            String url = "https://api.whatsapp.com/send?" + "phone=" + phone;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };

    @Override
    public void onRDSGoogleCastStart() {
        // When a cast session starts, local PLAY or BUFFERING is stopped so the stream does not
        // also play on the phone.
        RDSMediaService.MusicPlayerState musicPlayerState = getRadioManager().getMediaPlayerState();
        if(musicPlayerState == RDSMediaService.MusicPlayerState.PLAY || musicPlayerState == RDSMediaService.MusicPlayerState.BUFFERING){
            getRadioManager().stopStream();
        }
    }

    private void initRDSGoogleCast(){
        String stringUrl = getDataManager().getStreamUrl();
        // Initializes the shared session manager with a fixed title, an empty subtitle, a default
        // image URL, the current stream URL and this activity as listener.
        RDSGoogleCastSessionManager.getInstance(this).init("Dimensione Suono Soft", "","http://cdn.example/images/musicdb/default_link_full.jpg", stringUrl, null, this);
    }

    private void initRDSGoogleCastSender(){
        String stringUrl = getDataManager().getStreamUrl();
        RDSGoogleCastSessionManager googleCastSessionManager = RDSGoogleCastSessionManager.getInstance(this);
        if(googleCastSessionManager != null){
            // The sender gets the stream URL held right now; a later URL change reaches it only at
            // the next startUp.
            googleCastSessionManager.initGoogleCastSender(stringUrl);
            try {
                googleCastContainer = (RelativeLayout)findViewById(R.id.googleCastContainer);
                // Puts the cast button into googleCastContainer tinted white; any failure is
                // logged and the rest of startUp continues.
                googleCastSessionManager.setupCastButton(googleCastContainer, "#ffffff");
            } catch (Exception e) {
                Log.e("DSRActivity", e.getMessage());
            }
        }
    }

    private void destroyGoogleCastSender(){
        // Pairs with initRDSGoogleCastSender and is called from onPause.
        RDSGoogleCastSessionManager googleCastSessionManager = RDSGoogleCastSessionManager.getInstance(this);
        if(googleCastSessionManager != null){
            googleCastSessionManager.destroyGoogleCastSender();
        }
    }

    @Override
    public void onRDSGoogleCastStop() {

    }

    private void startLottieAnimation(){
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            // Fades the view in from fully transparent over 200 ms and starts playback only when
            // the fade ends; alpha is set to 1 again there in case the fade ended early.
            lottieAnimationView.setAlpha(0f);
            lottieAnimationView.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lottieAnimationView.setAlpha(1f);
                            lottieAnimationView.playAnimation();
                        }
                    });
        }
    }

    private void stopLottieAnimation(){
        if (lottieAnimationView != null){
            // Pauses on the current frame; the view stays visible.
            lottieAnimationView.pauseAnimation();
        }
    }

    private void startLogoAnimation(){
        boolean lottieAnimationIsAnimating;
        // If the Lottie loop is already running, the logo intro is skipped, so a fresh PLAY does
        // not restart the visuals.
        if(lottieAnimationView != null && lottieAnimationView.isAnimating()){
            lottieAnimationIsAnimating = true;
        }
        else{
            lottieAnimationIsAnimating = false;
        }
        if((!lottieAnimationIsAnimating) && onAirDSRLogoAnimationImageView != null) {
            onAirDSRLogoAnimationImageView.setVisibility(View.VISIBLE);
            onAirDSRLogoAnimationImageView.setAlpha(1.0f);
            if(lottieAnimationView != null)
                lottieAnimationView.setVisibility(View.GONE);
            // The intro plays once from frame 0 with the Lottie view hidden.
            onAirDSRLogoAnimation.setOneShot(true);
            onAirDSRLogoAnimation.selectDrawable(0);
            onAirDSRLogoAnimation.start();

            // after the logo animation, switch to the lottie animation
            final Handler logoAnimationHandler = new Handler(Looper.getMainLooper());
            // After 2000 ms on the main thread, the Lottie fade-in starts and the logo is hidden.
            // Each call that passes the check above posts its own delayed switch.
            logoAnimationHandler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    startLottieAnimation();
                    stopLogoAnimation();
                }
            }, 2000);
        }
    }

    /**
     * Stops the frame animation, rewinds it to frame 0 for the next intro and hides the logo
     * image.
     */
    private void stopLogoAnimation(){
        if(onAirDSRLogoAnimationImageView != null) {
            onAirDSRLogoAnimation.stop();
            onAirDSRLogoAnimation.selectDrawable(0);
            onAirDSRLogoAnimationImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Restricts the view intent to the given app package. When that fails, for example with
     * ActivityNotFoundException when the app is not installed, the plain web URL is opened
     * instead.
     */
    private void openSocialIntent(String urlIntent, String stringUrl, String packageName){
        Intent socialIntent = new Intent(Intent.ACTION_VIEW);
        socialIntent.setData(Uri.parse(urlIntent));
        socialIntent.setPackage(packageName);
        try {
            startActivity(socialIntent);
        } catch (Exception activityException) {
            ActionIntentUtil.openWebUrl(DSRHomeActivity.this, stringUrl);
        }
    }

}
