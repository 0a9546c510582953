/*
 * Drives a separate media service from app code by sending it action intents, and mirrors the
 * service's playback state from events it broadcasts back. Each command method reads the last
 * reported state, builds an intent aimed at the given service class and sends it through one start
 * helper that picks the right platform call. A local broadcast receiver, registered under the
 * caller's intent action, takes state, metadata, position, error, destroy and play-time events. It
 * updates the cached state and pause flag and forwards each event to an optional listener. A Wi-Fi
 * lock and a partial wake lock are taken when playback is requested and released on stop, error or
 * end of stream.
 */
package com.solterix.rds.library.media.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaServiceUtil;

import java.util.Date;

/**
 * Holds one connection to the service; create it with a context, the service class and the
 * broadcast action the service uses for its events, and call destroy when done.
 */
public class RDSMediaPlayerManager {

    private static final String TAG = "RDSMediaPlayerManager";

    /**
     * Stream id that the one-argument and no-argument play calls assign, and that isMainStream
     * tests for, ignoring case.
     */
    public static final String MAIN_STREAM_ID = "main_stream";

    /**
     * Both locks are created lazily on the first play request and then reused for the life of this
     * object.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * May be null; every callback site checks for null, and destroy sets it to null.
     */
    private RDSMediaPlayerManagerListener listener;
    /**
     * Set to null by destroy, after which any method that needs it logs an error or builds no
     * intent.
     */
    private Context context;
    private BroadcastReceiver messageReceiver;

    /**
     * Intent action for the receiver's filter; the service's events only reach this object if they
     * are sent with this action through LocalBroadcastManager.
     */
    private String broadcastIntentId;
    /**
     * Changes only when a state event arrives, so every command is checked against the last state
     * the service reported, not against the command just sent.
     */
    private RDSMediaService.MusicPlayerState currentMediaPlayerState;
    /**
     * The service component that every command intent is addressed to.
     */
    private Class serviceClass;
    /**
     * Set only by playStream(String); the four-argument play call compares against it but never
     * updates it.
     */
    private String currentStreamingUrl;

    /**
     * True only after pauseStream has sent a pause; it is cleared by resume, stop, a new play
     * request and a STOP event. togglePlayPauseStream reads it.
     */
    private boolean isPaused;

    /**
     * Set only when a play request is actually sent, so an ignored request leaves the previous id
     * in place.
     */
    private String currentStreamId;

    /**
     * Runs init from the constructor, so a subclass that overrides init runs before its own field
     * initializers.
     */
    protected RDSMediaPlayerManager(Context context, Class serviceClass, String broadcastIntentId,
                                    RDSMediaPlayerManagerListener listener) {

        Log.d(TAG,"create serviceClass="+serviceClass.getName()+"    broadcastIntentId="+broadcastIntentId);

        this.context = context;
        this.broadcastIntentId = broadcastIntentId;
        this.listener = listener;
        this.serviceClass = serviceClass;

        init();
    }

    public void setListener(RDSMediaPlayerManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the receiver before requesting the state, so a state event sent in reply can
     * already be received. Until one arrives, the cached state is STOP.
     */
    protected void init() {
        Log.d(TAG,"init");

        initMessageReceiver();

        isPaused = false;
        currentMediaPlayerState = RDSMediaService.MusicPlayerState.STOP;

        requestPlayerState();
    }

    /**
     * Registers the receiver again and queries the service, for example after the receiver was
     * removed or events were missed.
     */
    public void checkStatus() {
        Log.d(TAG,"checkStatus ");

        initMessageReceiver();
        requestPlayerState();
    }

    /**
     * Stops first and unregisters second, while the context is still set, because both steps need
     * it to build the intent or find the LocalBroadcastManager.
     */
    public void destroy() {
        Log.d(TAG,"destroy ");

        stopStream();
        destroyMessageReceiver();

        listener = null;
        context = null;
    }

    /**
     * Every command, including the plain state query, goes through this method. On Android O and
     * later a service started this way is expected by the platform to call startForeground soon
     * after it starts.
     */
    private void startForegroundService(Intent intent, String action) {
        Log.d(TAG,"startForegroundService "+action);
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                // Pre-O behavior.
                context.startService(intent);
            }
        } else {
            Log.e(TAG,"context is null");
        }
    }

    private void setStreamUrl(String streamUrlParam) {
        this.currentStreamingUrl = streamUrlParam;
    }

    public String getCurrentStreamingUrl() {
        return currentStreamingUrl;
    }

    public String getCurrentStreamId() {
        return currentStreamId;
    }

    /**
     * True only when the current id equals MAIN_STREAM_ID, ignoring case; a null id gives false.
     */
    public boolean isMainStream() {
        return (currentStreamId != null && currentStreamId.equalsIgnoreCase(MAIN_STREAM_ID));
    }


    /**
     * Sends action_playerstate with no extras; the answer, if the service sends one, comes back as
     * a state event to the receiver.
     */
    public void requestPlayerState() {
        if (context != null) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_playerstate");
            startForegroundService(intent, "action_playerstate");
        } else {
            Log.e(TAG,"context is null");
        }
    }

    /**
     * Builds the action_play intent, takes both locks and starts the service. It returns true once
     * the intent is handed to the platform, and false if context or serviceClass is null or if any
     * step throws.
     */
    private boolean initStreaming(String urlStream, int contentType, Date seekToDate) {
        Log.d(TAG,"initStreaming");

        // Cleared even when the send later fails, so a failed play also ends any pause that
        // togglePlayPauseStream would have resumed.
        isPaused = false;

        Log.d(TAG, "initStreaming STREAM URL " + urlStream);

        if (context != null && serviceClass != null) {
            try {
                Intent intent = new Intent(context, serviceClass);
                intent.setAction("action_play");
                intent.putExtra("url", urlStream);
                intent.putExtra("contentType", contentType);
                if (seekToDate != null) {
                    intent.putExtra("seekToDate", seekToDate);
                }
                // The activity class goes along only when the context is an Activity; an
                // application or service context sends no such extra.
                if (context instanceof Activity) {
                    intent.putExtra("activityClassName", ((Activity) context).getClass());
                }
                // Failed resource lookups are caught here, so they only drop the notification
                // extras and do not stop playback from starting.
                try {
                    intent.putExtra("titleText", context.getString(RDSMediaServiceUtil.getStringResIdByName("mediasession_title", context)));
                    intent.putExtra("subtitleText", context.getString(RDSMediaServiceUtil.getStringResIdByName("mediasession_sub_title", context)));
                    intent.putExtra("defResId", RDSMediaServiceUtil.getDrawableResIdByName("img_notifica", context));
                } catch (Exception e) {
                    Log.w(TAG, "retrieving resources for notification " + e.getMessage());
                }

                // Locks are taken before the intent is sent; they are released on stop, or when the
                // service reports an error or the end of the stream.
                initWifiLock();
                initWakeLock();

                startForegroundService(intent, "action_play");
                return true;
            } catch (Exception e) {
                Log.e(TAG, "initStreaming " + e.getMessage());
                e.printStackTrace();
            }
            // Reached only when an exception escaped the inner block, for example from building
            // the intent or from the start call.
            return false;
        } else {
            Log.e(TAG,"initStreaming context or serviceClass NULL");
            return false;
        }
    }

    /**
     * Stores the URL before playing, so a later check in the four-argument call compares the URL
     * against itself. For example, while playing A, playStream("B") sets B, then compares B with B
     * and starts B.
     */
    public boolean playStream(String streamUrl) {
        setStreamUrl(streamUrl);
        return playStream();
    }

    /**
     * Plays the stored URL as the main stream with content type 2. If no URL was stored, the empty
     * check in the four-argument call rejects it.
     */
    private boolean playStream() {
        return playStream(currentStreamingUrl, 2, MAIN_STREAM_ID);
    }

    public boolean playStream(String streamUrl, int contentType, String streamId) {
        return playStream(streamUrl, contentType, null, streamId);
    }

    /**
     * Returns true only when a play intent was sent. A null or empty URL gives false, as does a
     * different URL while the service is playing or buffering, or a failed send.
     */
    public boolean playStream(String streamUrl, int contentType, Date seekToDate, String streamId) {
        Log.d(TAG,"playStream="+streamUrl+" - streamId="+streamId+" - seekToDate="+(seekToDate != null?seekToDate.toString():"NO"));

        if (streamUrl != null && streamUrl.length() > 0) {

            RDSMediaService.MusicPlayerState state = getMediaPlayerState();
            boolean shallStartNew = true;

            // A matching URL, compared ignoring case, is sent again while playing, which restarts
            // that stream. When no URL is stored, any URL is allowed.
            if (state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING) {
                if (currentStreamingUrl != null &&
                        !currentStreamingUrl.equalsIgnoreCase(streamUrl)) {
                    // while playing, a request for a different url is ignored
                    shallStartNew = false;
                }
            }

            if (shallStartNew) {
                currentStreamId = streamId;
                boolean playStarted = initStreaming(streamUrl, contentType, seekToDate);
                if (playStarted) {
                    return true;
                } else {
                    Log.w(TAG,"playStream failed");
                }
            }
        } else {
            Log.w(TAG,"playStream url is empty");
        }

        return false;
    }

    /**
     * When the reported state is STOP or ENDED, nothing is sent and the locks are left as they
     * are.
     */
    public void stopStream() {
        Log.d(TAG,"stopStream");

        RDSMediaService.MusicPlayerState state = getMediaPlayerState();

        // PLAY, BUFFERING and PAUSED trigger a stop, which also releases the Wi-Fi and wake locks.
        if (state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING
                || state == RDSMediaService.MusicPlayerState.PAUSED) {
            if (context != null && serviceClass != null) {
                Intent intent = new Intent(context, serviceClass);
                intent.setAction("action_stop");
                startForegroundService(intent, "action_stop");
            } else {
                Log.w(TAG,"stopStream context or serviceClass null");
            }

            // The locks are released even when no intent could be built because context or
            // serviceClass is null.
            releaseWifiLock();
            releaseWakeLock();

            isPaused = false;
        } else {
            Log.d(TAG,"stopStream already stopped");
        }
    }

    /**
     * Sent only from the PLAY state. A stream that is still BUFFERING, or one just requested whose
     * state event has not arrived, is not paused.
     */
    public void pauseStream() {
        Log.d(TAG,"pauseStream");
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        if (state == RDSMediaService.MusicPlayerState.PLAY) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_pause");
            startForegroundService(intent, "action_pause");
            isPaused = true;
        } else {
            Log.d(TAG,"pauseStream not in play");
        }
    }

    /**
     * Sent only when the last reported state is PAUSED.
     */
    public void resumeStream() {
        Log.d(TAG,"resumeStream");
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        if (state == RDSMediaService.MusicPlayerState.PAUSED) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_resume");
            startForegroundService(intent, "action_resume");
            isPaused = false;
        } else {
            Log.d(TAG,"resumeStream not in stop");
        }
    }

    /**
     * Mute and unmute are sent only in PLAY and change no state here; nothing in this object
     * records whether the stream is muted.
     */
    public void muteStream() {
        Log.d(TAG,"muteStream");
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        if (state == RDSMediaService.MusicPlayerState.PLAY) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_mute");
            startForegroundService(intent, "action_mute");
        } else {
            Log.d(TAG,"muteStream not in play");
        }
    }

    public void unmuteStream() {
        Log.d(TAG,"unmuteStream");
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        if (state == RDSMediaService.MusicPlayerState.PLAY) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_unmute");
            startForegroundService(intent, "action_unmute");
        } else {
            Log.d(TAG,"unmuteStream not in play");
        }
    }

    /**
     * The value is passed to the service unchanged, with no range check, and only in the PLAY
     * state.
     */
    public void seekStream(float percPosition) {
        Log.d(TAG,"seekStream");
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        if (state == RDSMediaService.MusicPlayerState.PLAY) {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_seek_to_position");
            intent.putExtra("percPosition",percPosition);
            startForegroundService(intent, "action_seek_to_position");
        } else {
            Log.d(TAG,"seekStream not in play");
        }
    }

    /**
     * From PLAY or BUFFERING this stops the stream rather than pausing it. From any other state
     * with no pause pending, it starts the stored URL as the main stream.
     */
    public void togglePlayPauseStream() {
        if (isPaused) {
            resumeStream();
        } else {
            RDSMediaService.MusicPlayerState state = getMediaPlayerState();
            if (state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING ) {
                stopStream();
            } else {
                // stopped .... so play
                playStream();
            }
        }
    }

    /**
     * Returns the cached value, which starts as STOP in init and is replaced by each state event,
     * null included if an event carries none.
     */
    public RDSMediaService.MusicPlayerState getMediaPlayerState() {
        return currentMediaPlayerState;
    }

    /**
     * Sent in every state with no state check, so calling it when the service is not running
     * starts the service.
     */
    public void updateMediaStatus(String title, String subtitle) {
        Log.d(TAG,"updateMediaStatus ");
        try {
            Intent intent = new Intent(context, serviceClass);
            intent.setAction("action_update");
            intent.putExtra("titleText", title);
            intent.putExtra("subtitleText", subtitle);
            startForegroundService(intent, "action_update");
        } catch (Exception e) {
            Log.e(TAG,"updateMediaStatus "+e.getMessage());
        }
    }

    /**
     * BUFFERING counts as playing, the same pairing that the play and toggle checks use.
     */
    public boolean isPlaying() {
        return (currentMediaPlayerState == RDSMediaService.MusicPlayerState.PLAY ||
                currentMediaPlayerState == RDSMediaService.MusicPlayerState.BUFFERING
   );
    }


    /* ********************************** */
    /* ********************************** */
    /* Message Receiver                   */
    /* ********************************** */
    /* ********************************** */

    private void createMessageReceiver() {
        // Each call makes a new receiver instance; initMessageReceiver unregisters any previous
        // one first, so only one is registered at a time.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Intents without a message extra are ignored, and so are messages that match
                    // no branch below. Message names are matched ignoring case.
                    String msg = intent.getStringExtra("message");
                    Log.d(TAG,"onReceive message: "+msg);
                    if (msg != null) {
                        RDSMediaPlayerItemDTO playerItem = null;
                        // The player item is optional; if it is missing or of another type it
                        // stays null, and null is passed on to the listener.
                        try {
                            playerItem = (RDSMediaPlayerItemDTO)intent.getSerializableExtra("playerItem");
                        } catch (Exception e) {
                            Log.w(TAG,"onReceive error during get playerItem");
                        }

                        if (msg.equalsIgnoreCase("/rds_mediasrv_statechanged_event")) {
                            RDSMediaService.MusicPlayerState playerState = (RDSMediaService.MusicPlayerState) intent.getSerializableExtra("playbackState");
                            Log.d(TAG,"onReceive playbackState: "+playerState);

                            // The cached state and pause flag are updated before the listener is
                            // called, so a listener that reads getMediaPlayerState or isPlaying
                            // sees the new state.
                            currentMediaPlayerState = playerState;
                            // A stop (after an error, or a live stream's pause) leaves nothing to
                            // resume, and the end of the stream leaves nothing to hold the locks for.
                            if (playerState == RDSMediaService.MusicPlayerState.STOP) {
                                isPaused = false;
                            } else if (playerState == RDSMediaService.MusicPlayerState.ENDED) {
                                releaseWifiLock();
                                releaseWakeLock();
                            }

                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerStateChanged(playerState, playerItem);
                            }
                        } else if (msg.equalsIgnoreCase("/rds_mediasrv_metadata_event")) {
                            RDSRadioMetadata metadata = (RDSRadioMetadata) intent.getSerializableExtra("metadata");
                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerMetadata(metadata, playerItem);
                            }
                        } else if (msg.equalsIgnoreCase("/rds_mediasrv_audiopositionchanged_event")) {
                            // A missing position or total reads as 0, so a listener must handle a
                            // total of 0.
                            float current = intent.getFloatExtra("current", 0);
                            float total = intent.getFloatExtra("total", 0);
                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerAudioPositionChanged(current, total, playerItem);
                            }
                        } else if (msg.equalsIgnoreCase("/rds_mediasrv_error_event")) {
                            // The locks are released before the listener hears of the error, and
                            // the cached state is left for a later state event to change. A
                            // missing error type reads as 0.
                            int errType = intent.getIntExtra("eventType", 0);
                            releaseWifiLock();
                            releaseWakeLock();
                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerError(errType, playerItem);
                            }
                        } else if (msg.equalsIgnoreCase("/rds_mediasrv_destroy_event")) {
                            // Only the listener is told; the cached state, the locks and the
                            // receiver stay as they are.
                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerDestroyed();
                            }
                        } else if (msg.equalsIgnoreCase("/rds_mediasrv_playtime_event")) {
                            int seconds = intent.getIntExtra("seconds", 0);
                            if (listener != null) {
                                listener.onRDSMediaPlayerManagerPlayTimeNotification(seconds, playerItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in handling, such as a ClassCastException from a wrongly typed
                    // extra, is printed and that event is dropped, so the receiver keeps working.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Safe to call repeatedly, as init and checkStatus do. If registration throws, the receiver
     * field is cleared, and no events arrive until this succeeds.
     */
    protected void initMessageReceiver() {
        try {
            if (messageReceiver != null) {
                Log.d(TAG, "initMessageReceiver receiver already registered... unregistering... " + broadcastIntentId);
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }

            Log.d(TAG, "initMessageReceiver registering... " + broadcastIntentId);

            createMessageReceiver();
            // The filter matches only the broadcastIntentId action, and LocalBroadcastManager only
            // delivers intents sent within this app process.
            LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, new IntentFilter(broadcastIntentId));
        } catch (Exception e) {
            Log.e(TAG, "ERROR initMessageReceiver " + broadcastIntentId + " " + e.getMessage());
            messageReceiver = null;
        }
    }

    /**
     * Exceptions, for example from a null context, are logged and the field is still cleared.
     */
    protected void destroyMessageReceiver() {
        Log.d(TAG, "destroyMessageReceiver " + broadcastIntentId);
        try {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        } catch (Exception e) {
            Log.e(TAG, "ERROR destroyMessageReceiver " + broadcastIntentId + " " + e.getMessage());
            messageReceiver = null;
        }
    }

    /* ********************************** */
    /* ********************************** */
    /* Locks                              */
    /* ********************************** */
    /* ********************************** */

    private void initWakeLock() {
        try {
            // The lock is created once with a fixed tag and a partial level, which keeps the CPU
            // running while the screen may turn off.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rdsapp:rdsappwakelock");
                }
            }

            if (wakeLock != null) {
                // Releasing before acquiring keeps the reference-counted hold at one, so repeated
                // play requests followed by a single release leave the lock free.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    Log.d(TAG, "wakeLockUNLocked");
                }

                // Acquired with no timeout; it is released by releaseWakeLock on stop, error or
                // the end of the stream.
                wakeLock.acquire();
                Log.d(TAG, "wakeLockLocked");

            } else {
                Log.w(TAG,"initWakeLock wakeLock is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "initWakeLock ERROR " + e.getMessage());
        }
    }

    /**
     * Checks isHeld first, so calling it twice or before any acquire does nothing, and any
     * exception is only logged.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    Log.d(TAG, "wakeLockUnLocked");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "releaseWakeLock ERROR " + e.getMessage());
        }
    }

    private void initWifiLock() {
        try {
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // If the Wi-Fi service cannot be obtained, the exception is caught below and
                // playback goes on without the Wi-Fi lock.
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
            }

            if (wifiLock != null) {
                // The same release-then-acquire step as for the wake lock keeps the Wi-Fi lock
                // held once however many play requests come in.
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                    Log.d(TAG, "wifiUnLocked");
                }
                wifiLock.acquire();
                Log.d(TAG, "wifiLocked");
            } else {
                Log.w(TAG,"initWifiLock wifiLock is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "initWifiLock ERROR " + e.getMessage());
        }
    }

    /**
     * Called from stopStream, the ENDED event and the error event; it does nothing when the lock
     * was never created or is not held.
     */
    private void releaseWifiLock() {
        try {
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                    Log.d(TAG, "wifiUnLocked");
                }
            }
        } catch (Exception e) {
            Log.d(TAG,"releaseWifiLock ERROR "+e.getMessage());
        }
    }


    /**
     * Callbacks run on the thread that LocalBroadcastManager delivers on, which is the main
     * thread. A state change is reported after the cached state is updated, and an error after
     * both locks are released.
     */
    public interface RDSMediaPlayerManagerListener {
        void onRDSMediaPlayerManagerDestroyed();
        void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState playbackState, RDSMediaPlayerItemDTO playerItem);
        void onRDSMediaPlayerManagerError(int eventType, RDSMediaPlayerItemDTO playerItem);
        void onRDSMediaPlayerManagerAudioPositionChanged(float current, float total, RDSMediaPlayerItemDTO playerItem);
        void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO playerItem);
        void onRDSMediaPlayerManagerPlayTimeNotification(int seconds, RDSMediaPlayerItemDTO playerItem);
    }

}
