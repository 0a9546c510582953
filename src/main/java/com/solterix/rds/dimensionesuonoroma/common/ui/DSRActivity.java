/*
 * Base screen for the app's activities. It supplies the shared data, player, likes and tracker
 * managers to the library radio activity, applies full-screen layout and turns menu-bar taps into
 * navigation. While a screen is in the foreground it runs the network channel updater and is that
 * manager's listener: onResume starts the updater and onPause stops it. Page content size is taken
 * from the whole display. The navigation helpers open a new activity unless the target is the
 * current class.
 */
package com.solterix.rds.dimensionesuonoroma.common.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRTrackerManager;
import com.solterix.rds.dimensionesuonoroma.contact.DSRContactActivity;
import com.solterix.rds.dimensionesuonoroma.events.DSREventsActivity;
import com.solterix.rds.dimensionesuonoroma.home.DSRHomeActivity;
import com.solterix.rds.dimensionesuonoroma.message.DSRMessagesActivity;
import com.solterix.rds.dimensionesuonoroma.podcast.DSRPodcastDetailActivity;
import com.solterix.rds.dimensionesuonoroma.profile.DSRLoginActivity;
import com.solterix.rds.dimensionesuonoroma.profile.DSRProfileActivity;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSNetworkChannelManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;
import com.solterix.rds.library.util.LayoutUtil;

import java.io.Serializable;

public class DSRActivity extends RDSRadioActivity
        implements DSRMenuBarView.DCRMenuBarListener,
            RDSNetworkChannelManager.RDSNetworkChannelManagerListener{

    protected RelativeLayout pageContainerView;

    protected final String TAG = "DSRActivity";

    protected RDSNetworkChannelManager channelManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands the library activity this app's dialog style, OK and cancel text, and progress bar
        // id.
        resStyleDialog = R.style.DiscoradioDialog;
        resStringOkText = R.string.okText;
        resStringCancelText = R.string.cancelText;
        resProgressBarId = R.id.mainProgressBar;

        LayoutUtil.setFullScreen(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LayoutUtil.setFullScreen(this);
    }

    /**
     * The cast has no check, so the application object must be a DimensioneSuonoRomaApplication or
     * a ClassCastException is thrown.
     */
    protected DimensioneSuonoRomaApplication getDiscoradioApp(){

        return (DimensioneSuonoRomaApplication) getApp();
    }

    @Override
    public RDSDataManager getDataManager() {

        // getDataManager and getDSRDataManager return the same singleton: one typed for the
        // library, one for this app.
        return DSRDataManager.getInstance(this);
    }

    public DSRDataManager getDSRDataManager() {

        return DSRDataManager.getInstance(this);
    }

    @Override
    public RDSMediaPlayerManager getRadioManager() {

        return getDiscoradioApp().getRadioManager();
    }

    @Override
    public RDSLikesManager getLikeManager() {

        return RDSLikesManager.getInstance(getDataManager());
    }

    @Override
    public RDSTrackerManager getTrackerManager() {

        return DSRTrackerManager.getInstance(getApplication());
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        // Looked up only once; later lookupUI calls keep the first view found.
        if (pageContainerView == null) {
            pageContainerView = (RelativeLayout) findViewById(R.id.pageContainerView);
        }
    }

    @Override
    protected void startUp() {
        super.startUp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getRadioManager();

        // The updater is started here and stopped in onPause, so channel polling runs only while
        // an activity is in the foreground. getChannelManager makes this screen the listener
        // again, which onPause cleared.
        getChannelManager().startUpdater();
    }

    @Override
    protected void onPause() {
        super.onPause();

        getChannelManager().stopUpdater();
        // The shared manager keeps no reference to a screen that is not in the foreground.
        channelManager.setListener(null);
    }

    @Override
    protected void setupLayout() {
        // Logs the tag of the inflated layout's root, the first child of the content frame, or "NO
        // TAG DEFINED" when that root has no tag.
        final ViewGroup contentView = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        if(contentView != null) {
            final Object tag = contentView.getTag();
            Log.d(TAG, tag != null ? tag.toString() : "NO TAG DEFINED");
        }

        calculatePageContentSize();
    }

    /**
     * Reports the full default display size unchanged as the page content size; a 1080x2340
     * display passes 1080 and 2340 to onPageContentSize.
     */
    @Override
    protected void calculatePageContentSize() {
        // Calc total display sizes
        final Display display = getWindowManager().getDefaultDisplay();
        final Point displaySize = new Point();
        display.getSize(displaySize);

        final int pageContentWidth = displaySize.x;
        final int pageContentHeight = displaySize.y;

        onPageContentSize(pageContentWidth, pageContentHeight);
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);
    }

    @Override
    protected void onRadioStatePlayTimeNotification(Integer time) {
        super.onRadioStatePlayTimeNotification(time);

        // Each play-time notification is also forwarded to the tracker.
        getTrackerManager().trackPlayTime(time);
    }

    @Override
    protected RDSNotificationView createNotificationView() {

        return null;
    }

    @Override
    protected void goToNotifHistory() {

        getDataManager().userIsLogged();
    }

    /**
     * Creates the shared channel manager on first use. On every call it makes this activity the
     * listener, so whichever screen called it last receives the callbacks.
     */
    protected RDSNetworkChannelManager getChannelManager() {

        if (channelManager == null) {

            channelManager = RDSNetworkChannelManager.getInstance("https://api.radio-network.example/v1/network/get_channel");
        }

        channelManager.setListener(this);

        return channelManager;
    }

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        super.onDMStreamUrlChanged(streamUrl);

        RDSNetworkChannelManager channelManager = getChannelManager();

        if (channelManager != null) {

            // After a stream URL change, the channel manager is pointed at the same fixed channel
            // endpoint used when it was created.
            channelManager.setChannelUrl("https://api.radio-network.example/v1/network/get_channel");
        }
    }

    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response) {

    }

    @Override
    public void onMenuBarHome() {

        goToHome();
    }

    @Override
    public void onMenuBarMessaggi() {

        goToPage(DSRMessagesActivity.class);
    }

    @Override
    public void onMenuBarProfilo() {

        goToProfile();
    }

    @Override
    public void onMenuBarPodcast() {

        goToPage(DSRPodcastDetailActivity.class);
    }

    @Override
    public void onMenuBarGiochiEventi() {

        goToPage(DSREventsActivity.class);
    }

    @Override
    public void onMenuBarContatti() {

        goToPage(DSRContactActivity.class);
    }

    protected void goToPage(Class clazz) {

        goToPage(clazz, null, null);
    }

    /**
     * Does nothing when the target is this activity's own class. Otherwise any playing stream
     * other than the main one is stopped, then the target starts with FLAG_ACTIVITY_NEW_TASK. An
     * extra is attached only when the name is non-empty and the value is non-null.
     */
    protected void goToPage(Class clazz, String paramName, Serializable paramValue) {
        Log.d(TAG, "goToPage");

        if (!getClass().equals(clazz)) {

            if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {

                getRadioManager().stopStream();
            }

            Intent intent = new Intent(getApplicationContext(), clazz);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (paramName != null && paramName.length() > 0 && paramValue != null) {

                intent.putExtra(paramName, paramValue);
            }

            this.startActivity(intent);
        }
    }

    protected void goToHome() {
        Log.d(TAG, "goToHome");

        if (!getClass().equals(DSRHomeActivity.class)) {

            Intent intent = new Intent(getApplicationContext(), DSRHomeActivity.class);

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity forward and finishes the
            // activities above it in that task, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            this.startActivity(intent);
        }
    }

    @Override
    protected void goToProfile() {
        // The base goToProfile runs first. Then logged-in users go to the profile screen and
        // everyone else to the login screen.
        super.goToProfile();

        if (getDataManager().userIsLogged()) {

            goToPage(DSRProfileActivity.class);
        } else {

            goToPage(DSRLoginActivity.class);
        }
    }
}
