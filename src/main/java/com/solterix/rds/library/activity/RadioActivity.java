/*
 * Base activity for radio screens that reads streaming settings from its intent and decides on
 * start whether to autoplay the live stream. Play, stop, pause, resume, mute and seek requests are
 * forwarded to an RDSRadioActivityListener, which does the actual playback. The player state
 * reported through setCurrentPlayerState decides between acting on the live stream and acting on a
 * single audio item. A single audio is scheduled instead of played while the live stream must stop
 * first. Live listening time is measured from mainPlayerPlayDate and sent as an analytics event on
 * stop. With streaming enabled, a connectivity receiver forwards changes to the onConnectionChange
 * hook until onDestroy unregisters it.
 */
package com.solterix.rds.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.receiver.NetworkStateReceiver;
import com.solterix.rds.library.receiver.RemoteControlReceiver;
import com.solterix.rds.library.systemcallback.OnNetworkStateChangeListener;
import com.solterix.rds.library.util.CarUtil;
import com.solterix.rds.library.util.ConnectionDetector;

import java.util.Date;

public class RadioActivity
        extends RdsActivity
        implements SeekBar.OnSeekBarChangeListener, Handler.Callback {


    protected static final String TAG = "RadioActivity";

    /**
     * Not assigned in the code shown. isRadioStreamPlaying needs it true, while
     * isSingleAudioPlaying and the single-audio pause, resume and seek methods need it false.
     */
    protected boolean isMainPlayer;

    /**
     * Every call through the listener is null-guarded; with no listener set, these actions change
     * local flags but start no playback.
     */
    protected RDSRadioActivityListener listener;

    /**
     * Read from the intent. Combined with autoPlay in onStart, it starts playback once and is then
     * cleared.
     */
    protected boolean startFromService = false;
    protected boolean useStreaming = false;
    protected boolean autoPlay;
    /**
     * Resource id taken from the intent; 0 means none, and the view lookup in onStart is skipped.
     */
    private int seekbarId;
    private int muteButtonId;

    // keep track of the play (only streaming)
    protected Date mainPlayerPlayDate = null;

    protected String currentTitle;
    protected String currentSubTitle;
    protected String currentStreamingUrl;
    protected int currentMetaType;

    private ComponentName remoteComponentName;

    private NetworkStateReceiver networkReceiver;
    /**
     * Static, so its value is shared by every RadioActivity instance.
     */
    protected static int streamContentType = 2;

    private SeekBar mSeekBarVolume;
    private ImageButton muteButton;
    private int volumeBeforeMute;

    // for playing single audio
    protected SingleAudioDTO currentSingleAudio;
    /**
     * Stored by startAndStopSingleAudio when another sound must stop first; cleared by
     * playSingleAudio once a listener is present.
     */
    protected SingleAudioDTO scheduledSingleAudio;
    protected String scheduledSingleAudioCategory;
    protected boolean radioStoppedBySingleAudio;
    /**
     * Static and reset to -1 in every onCreate, so a new instance clears the value for all
     * instances.
     */
    protected static long currentSongId;

    // player states: 0/1 = playing or buffering, 2/3 = not playing
    private int playerState;

    /**
     * Set true by onFirstStart and cleared at the end of onStart, so the autoplay check in onStart
     * applies to the first start only.
     */
    boolean firstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoPlay =false;
        currentSongId = -1;
        currentMetaType = 0;
        radioStoppedBySingleAudio = false;

        // Runs after the defaults above, so autoPlay and the other intent values override them.
        onFirstStart();

    }

    // read the settings from the intent and initialize the stream url
    protected void onFirstStart(){
        firstStart = true;
        getSettingsFromIntent();
        // The URL is read once here; getStreamingUrl reads it again only while it is still null.
        currentStreamingUrl = getDataManager().getStreamUrl();

    }

    protected Class<?> getStartActivity(){
        return null;
    }

    private void getSettingsFromIntent() {
        try {
            // Without an intent or extras, every flag keeps its default; useStreaming then stays
            // false and onStart skips all streaming setup. An exception is only printed, and the
            // component step below still runs.
            if (getIntent() == null || getIntent().getExtras() == null)
                return;
            useStreaming = getIntent().getExtras().getBoolean("useStreaming");
            autoPlay = getIntent().getExtras().getBoolean("autoPlay");
            seekbarId =getIntent().getExtras().getInt("seekbarId");
            muteButtonId =getIntent().getExtras().getInt("muteButtonId");
            startFromService =getIntent().getExtras().getBoolean("startFromService");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (useStreaming)
            remoteComponentName = new ComponentName(getApplicationContext(), new RemoteControlReceiver().ComponentName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When useStreaming is false, none of the autoplay, view, volume or network setup runs.
        if(useStreaming) {
            // autoplay is disabled in car UI mode
            if (CarUtil.isCarUiMode(this)){
                autoPlay = false;
            }

            //check if we are in autoplay only on app first startup, not when app return from bkg
            if(firstStart && autoPlay && !startFromService){
                if(listener != null)
                    listener.playStream();
            }else{
                // Launched from the service with autoPlay set: on the first start firstStart is
                // true, but startFromService sends control here. Playback starts once, and both
                // flags are cleared so a later onStart does not repeat it.
                if( startFromService && autoPlay){
                    startFromService = false;
                    firstStart = false;
                    if(listener != null)
                        listener.playStream();
                }
            }

            // Each view is looked up only once; a zero id skips the lookup.
            if (mSeekBarVolume==null && (seekbarId != 0))
                    mSeekBarVolume = findViewById(seekbarId);

            // mute button for volume control
            if (muteButton==null && muteButtonId!=0) {
                muteButton = findViewById(muteButtonId);
                if (muteButton!=null) {
                    muteButton.setSelected(false);
                    muteButton.setOnClickListener(muteButtonListener);
                }
            }

            // volume Observer
            initStreamVolumeObserver();

            // initNetworkReceiver registers at most one receiver, because of its null check, until
            // onDestroy releases it.
            initNetworkReceiver();
        }

        firstStart =false;
    }

    OnNetworkStateChangeListener onConnectionStateListener = new OnNetworkStateChangeListener() {
        @Override
        public void onChange(Context context) {
            // isConnectingToInternet decides whether onConnectionChange receives true or false.
            if(ConnectionDetector.isConnectingToInternet(RadioActivity.this)){
                Log.d("RadioActivity", "onConnectionChange: conn OK");
                onConnectionChange(true);
            }else{
                Log.d("RadioActivity", "onConnectionChange: conn KO");
                onConnectionChange(false);
            }
        }
    };

    /**
     * Empty here; connectivity changes reach this method and nothing else.
     */
    protected void onConnectionChange(boolean connectionOk){

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // Unregistering an observer that was never registered is allowed, so this is harmless
        // while initStreamVolumeObserver registers nothing.
        if (mVolumeObserver!=null)
            getContentResolver().unregisterContentObserver(mVolumeObserver);
        if (useStreaming) {
            // Clears the seek bar listener when the activity stops.
            if (mSeekBarVolume!=null)
                mSeekBarVolume.setOnSeekBarChangeListener(null);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (useStreaming) {
            // Pending recovery retries are cancelled before stopping, so a queued retry cannot
            // call playStream after the stop.
            musicRecoverStop();
            stopStreaming();
            // The receiver exists only after initNetworkReceiver registered it; nulling it lets a
            // later registration happen again.
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }
        super.onDestroy();
    }

    private void initNetworkReceiver() {
        if(networkReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkStateReceiver();
            networkReceiver.setListener(onConnectionStateListener);
            this.registerReceiver(networkReceiver, filter);
        }
    }


    protected void setCurrentPlayerState(int playedState)
    {
        // Callers must keep this current, because play/pause, pause, resume and both isPlaying
        // checks decide from it alone.
        this.playerState = playedState;
    }


    protected String getStreamingUrl() {
        if (currentStreamingUrl == null)
            currentStreamingUrl = getDataManager().getStreamUrl();
        return currentStreamingUrl;
    }

    protected void onSingleAudioDidUpdatePosition(float percentage, float positionFromStart) {
    }


    private void initStreamVolumeObserver() {
    }

    private ContentObserver mVolumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    protected void performPlayPause() {
        // In state 0 or 1, the stream is stopped and the time since mainPlayerPlayDate is
        // reported; in state 2 or 3, it is played and a new start time is recorded. For example, a
        // stop 125900 ms after the start reports 125900 / 1000 = 125 seconds, because integer
        // division truncates.
        if (playerState != 2 &&
                playerState != 3) {
            if (mainPlayerPlayDate!=null) {
                Date now = new Date();
                long interval = (now.getTime() - mainPlayerPlayDate.getTime()) / 1000;
                Log.d(TAG, "play duration "+interval);
                sendEventsAnalytics("diretta", "stop", null, interval);
            }
            mainPlayerPlayDate = null;
            if(listener != null)
                listener.stopStream();
        } else {
            if(listener != null)
                listener.playStream();
            sendEventsAnalytics("diretta", "play", null, 0L);
            mainPlayerPlayDate = new Date();
        }
    }

    /**
     * Stop streaming.
     */
    protected void stopStreaming() {
        // Reports the duration like performPlayPause, but stops unconditionally and also marks any
        // current single audio as not playing.
        if (mainPlayerPlayDate!=null) {
            Date now = new Date();
            long interval = (now.getTime() - mainPlayerPlayDate.getTime()) / 1000;
            Log.d(TAG, "play duration "+interval);
            sendEventsAnalytics("diretta", "stop", null, interval);
        }
        mainPlayerPlayDate = null;

        if(listener != null)
            listener.stopStream();
        if (currentSingleAudio!=null)
            currentSingleAudio.setPlaying(false);
    }

    private void initStreaming(boolean goFullBackground, final boolean ignoreConnection,
                                final String url, final int contentType) {
    }

    /**
     * Pause streaming.
     */
    protected void pauseStreaming() {
        // Pause is sent only while playing or buffering (0 or 1); resumeStreaming sends resume
        // only in states 2 or 3.
        if (playerState==0 ||
                playerState==1) {
            if(listener != null)
                listener.pauseStream();
        }
    }

    /**
     * Resume streaming.
     */
    protected void resumeStreaming() {
        if (playerState==2 ||
                playerState==3) {
            if(listener != null)
                listener.resumeStream();
        }
    }


    public boolean isRadioStreamPlaying() {
        if (!isMainPlayer)
            return false;
        if (playerState==0 ||
                playerState==1)
            return true;
        return false;
    }

    public boolean isSingleAudioPlaying() {
        if (isMainPlayer || currentSingleAudio == null)
            return false;
        if (playerState==0 ||
                playerState==1)
            return true;
        return false;
    }


    protected void playSingleAudio(final SingleAudioDTO singleAudio, String category) {
        // The condition reduces to: no single audio yet, or the current one is not playing.
        // Otherwise the call does nothing. The audio is marked playing and buffering before the
        // listener is told to play its URL.
        if (currentSingleAudio==null ||
                (currentSingleAudio!=null && !isSingleAudioPlaying())) {
            currentSingleAudio = singleAudio;
            currentSingleAudio.setPlaying(true);
            currentSingleAudio.setBuffering(true);
            if(listener != null){
                listener.onSingleAudioWillPlay();
                listener.playSingleAudioWithUrl(currentSingleAudio.getObjUrl());
                listener.updateWithSingleAudio(currentSingleAudio);

                scheduledSingleAudio = null;
                scheduledSingleAudioCategory = null;
            }

            // Analytics are sent only when a category is given, using the audio's object id as the
            // label.
            if (category!=null)
                sendEventsAnalytics(category, "Play", currentSingleAudio.getObjId(), 0L);
        }
    }

    public void stopSingleAudio(String category) {
        if (currentSingleAudio!=null) {

            currentSingleAudio.setPlaying(false);
            currentSingleAudio.setBuffering(false);
            if(listener != null){
                listener.onSingleAudioWillStop();
                listener.updateWithSingleAudio(currentSingleAudio);

                // Single audio is stopped with the same stopStream call that stops the live
                // stream.
                listener.stopStream();
            }

            if (category!=null)
                sendEventsAnalytics(category, "Stop", currentSingleAudio.getObjId(), 0L);
        }
    }

    protected void startAndStopSingleAudio(SingleAudioDTO singleAudio, String category) {

        // Same audio: it is toggled between stop and play. Different audio: the current one is
        // stopped and the new one is scheduled rather than started. With no current audio, it
        // plays at once unless the main player is in state 0 or 1.
        if (currentSingleAudio!=null) {
            // it's my resource?
            if (currentSingleAudio.equals(singleAudio)) {
                if (currentSingleAudio.isPlaying()) {
                    stopSingleAudio(category);
                } else {
                    playSingleAudio(singleAudio, category);
                }
            } else {
                stopSingleAudio(category);
                scheduledSingleAudio = singleAudio;
                scheduledSingleAudioCategory = category;
            }
        } else {
            // if the main player is playing or buffering, stop it and schedule the single audio
            if (playerState !=0 &&
                    playerState !=1) {
                playSingleAudio(singleAudio, category);
            } else {
                scheduledSingleAudio = singleAudio;
                scheduledSingleAudioCategory = category;
                if(listener != null)
                    listener.stopStream();
            }
        }
    }

    protected void resumeSingleAudio() {
        // Acts only when this is not the main player; the playing flag is updated even without a
        // listener.
        if (!isMainPlayer) {
            if (currentSingleAudio!=null) {
                currentSingleAudio.setPlaying(true);
            }
            if(listener != null)
                listener.resumeStream();
        }
    }

    protected void pauseSingleAudio() {
        if (!isMainPlayer) {
            if (currentSingleAudio!=null) {
                currentSingleAudio.setPlaying(false);
            }
            if(listener != null)
                listener.pauseStream();
        }
    }

    protected void seekSingleAudioToPercPosition(float percent) {
        // The seek percentage is passed to the listener as given, with no range check here.
        if (!isMainPlayer) {
            if(listener != null)
                listener.seekSingleAudioToPercPosition(percent);
        }
    }

    protected void updateMetadataUI() {
    }

    protected String updateNotificationBckgColor(){
        // Returns a fixed color string here.
        return "#ad2525";
    }

    /* *************************
     *  MUTE SETTINGS
     *  *********************************
     *  */

    View.OnClickListener muteButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Toggles the selected state and passes the new value as the mute flag, so selected
            // means muted.
            muteButton.setSelected(!muteButton.isSelected());
            if (listener!=null)
                listener.muteVolume(muteButton.isSelected());
        }
    };

    // *****
    // OnSeekBarChangeListener
    // *****

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG, msg.toString());
        // Returning false leaves the message unconsumed; it is only logged.
        return false;
    }


    /**
     * Static, so the retry flag and handler are shared by every RadioActivity instance.
     */
    private static boolean musicRecoverActionInProgress;
    private static Handler musicRecoverHandler;

    // retries the stream every 5 seconds while the connection is slow or absent
    private Runnable musicRecoverAction = new Runnable() {
        @Override
        public void run() {
            // The flag prevents a run from overlapping another one. While the connection stays
            // slow or absent, the runnable reposts itself; once it improves, it calls playStream
            // once and stops reposting.
            if(!musicRecoverActionInProgress) {
                Log.d(TAG, "musicRecoverActionInProgress");
                musicRecoverActionInProgress = true;
                if(ConnectionDetector.isConnectionSlowOrAbsent(RadioActivity.this)){
                    if(musicRecoverHandler != null) musicRecoverHandler.postDelayed(this, 5000);
                }else {
                    if (listener != null)
                        listener.playStream();
                }
                musicRecoverActionInProgress = false;
            }
        }
    };

    private void musicRecoverStart(){
        // A handler is created only if none exists, so repeated calls queue a single first run
        // after 5000 ms.
        if(musicRecoverHandler == null){
            musicRecoverHandler = new Handler();
            musicRecoverHandler.postDelayed(musicRecoverAction, 5000);
        }
    }
    private void musicRecoverStop(){
        if(musicRecoverHandler != null){
            // Removes the queued run. Nulling the handler also stops a run in progress from
            // reposting, since the repost checks for null.
            musicRecoverHandler.removeCallbacks(musicRecoverAction);
            musicRecoverHandler = null;
            musicRecoverActionInProgress = false;
        }
    }

    /**
     * Callbacks through which this activity drives the actual player for both the live stream and
     * single audio.
     */
    public interface RDSRadioActivityListener{
        void playStream();
        void playStreamForAlarm();
        void stopStream();
        void pauseStream();
        void resumeStream();
        void muteVolume(boolean isMuted);
        void playSingleAudioWithUrl(String url);
        void seekSingleAudioToPercPosition(float percentage);
        void updateWithSingleAudio(SingleAudioDTO singleAudio);
        void onSingleAudioWillStop();
        void onSingleAudioWillPlay();
        void updateUIWithPlayerState();
    }
}
