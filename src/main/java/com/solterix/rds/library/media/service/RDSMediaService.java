/*
 * Runs audio streaming as a foreground media browser service. Start intents carrying an action
 * string, media session transport callbacks and audio focus changes all lead into the srv*
 * methods, which create, drive and release a single RDSMediaPlayer. Player callbacks become local
 * broadcasts under broadcastIntentId and media session playback state, and a 50 ms Handler loop
 * broadcasts the position for non-HLS content. A subclass supplies configuration in init(), which
 * onCreate calls before the session, audio focus, media router and foreground notification are set
 * up, and it may supply an RDSMediaBrowser for browsing, search and play-by-id. lastMediaIntent
 * holds the last start request, which is replayed on session play and when audio focus is
 * regained.
 */
package com.solterix.rds.library.media.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.media.player.RDSMediaPlayer;
import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.util.RDSMediaServiceUtil;
import com.google.android.exoplayer2.Player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This one instance is the player listener, the session callback listener and the audio focus
 * listener, so all three event sources call back into the same state.
 */
public class RDSMediaService extends MediaBrowserServiceCompat implements RDSMediaPlayer.RDSMediaPlayerListener, RDSMediaSessionCallback.RDSMediaSessionCallbackListener, AudioManager.OnAudioFocusChangeListener {
    private final static String TAG = "RDSMediaService";

    /**
     * Each of these strings is sent as the "message" extra of the broadcast built in
     * sendBroadcastMessage, not as the intent action; receivers filter on broadcastIntentId and
     * then switch on this value.
     */
    public static final String RDS_MEDIASRV_STATECHANGED_EVENT = "/rds_mediasrv_statechanged_event";
    public static final String RDS_MEDIASRV_DESTROY_EVENT = "/rds_mediasrv_destroy_event";
    public static final String RDS_MEDIASRV_METADATA_EVENT = "/rds_mediasrv_metadata_event";
    public static final String RDS_MEDIASRV_AUDIOFOCUS_EVENT = "/rds_mediasrv_audiofocus_event";
    public static final String RDS_MEDIASRV_ERROR_EVENT = "/rds_mediasrv_error_event";
    public static final String RDS_MEDIASRV_PLAYTIME_EVENT = "/rds_mediasrv_playtime_event";
    public static final String RDS_MEDIASRV_AUDIOPOSITIONCHANGED_EVENT = "/rds_mediasrv_audiopositionchanged_event";

    /**
     * States broadcast under the "playbackState" key; getRadioPlayerState yields only BUFFERING,
     * PLAY or STOP, while PAUSED and ENDED come only from the player callbacks.
     */
    public enum MusicPlayerState{
        BUFFERING,PLAY,STOP,ENDED,PAUSED,NULL
    }

    // 2 = HLS stream
    private int contentType=2;
    /**
     * When false, the position loop is never started, even for non-HLS content, so no
     * AUDIOPOSITIONCHANGED broadcasts are sent.
     */
    private boolean enableTimeObserver = true;

    /**
     * Put as true in the root extras returned by onGetRoot; matching searches arrive through
     * onRDSMediaSessionPlayFromSearch.
     */
    private static final String EXTRA_MEDIA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED";

    /**
     * These configuration fields are read in onCreate right after init(), so a subclass must
     * assign them there; with a null context, audio focus and the notification are skipped, and
     * serviceClass is dereferenced in checkServiceStatus.
     */
    protected Context context;
    protected Class<?> serviceClass;
    protected int foregroundServiceId;
    protected String notificationChannelId;
    protected String mediaRootId;
    protected String mediaSessionTag;
    protected int mediaImageResId;
    protected String customUserAgent;
    protected Class<?> homeClass;
    protected String broadcastIntentId;

    /**
     * Intent of the last request handled by startPlayer, including ones built from browser items;
     * replayed by onRDSMediaSessionPlay and on focus regain, cleared only in onDestroy.
     */
    private Intent lastMediaIntent;

    /**
     * Built once by setUpAsForeground and reused; the builder is kept so srvUpdate can change the
     * title and text and re-post under foregroundServiceId.
     */
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Kept from requestAudioFocus on API 26+ because abandonAudioFocusRequest needs the same
     * request object.
     */
    private AudioFocusRequest audioFocusRequest;

    private RDSMediaPlayer player;
    /**
     * Start time of the current position loop, reset each time a fresh loop is launched.
     */
    private Date playbackTimeDate;
    /**
     * Set when a loop is launched and nulled by stopPlaybackTimeHandler; launchPlaybackTimeHandler
     * checks it so a second loop is never posted beside the first.
     */
    private Handler playbackTimeHandler;
    /**
     * While true, the position runnable neither broadcasts nor reschedules;
     * launchPlaybackTimeHandler resets it to false.
     */
    private boolean performingSeek;

    private AudioManager audioManager;
    /**
     * Set when focus is lost while in PLAY, so a later AUDIOFOCUS_GAIN restarts the last stream;
     * cleared only on that restart path.
     */
    private boolean wasInPlayingBeforeIncomingCall = false;

    private MediaSessionCompat mSession;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * Broadcasts the current and total position in seconds and reposts itself every 50 ms while
     * the player exists and no seek is flagged. Values are clamped: if the player reports 125000
     * and 120000, they become 125.0 and 120.0, and current is capped to 120.0; a negative duration
     * becomes 0 and pulls current down to 0.
     */
    private Runnable updateForPositionChange = new Runnable() {
        @Override
        public void run() {
            if (player != null && !performingSeek) {


                long diffInMs = 0;
                if (playbackTimeDate != null) {
                    Date dt = new Date();
                    diffInMs = dt.getTime() - playbackTimeDate.getTime();
                }
                float currentPosition = ((float) player.getCurrentPosition() / 1000f);
                float totalDuration = ((float) player.getDuration() / 1000f);



                if(currentPosition<0) {
                    currentPosition =0;
                }
                if(totalDuration<0) {
                    totalDuration =0;
                }
                if(currentPosition>totalDuration) {
                    currentPosition = totalDuration;
                }

                sendBroadcastMessage(RDS_MEDIASRV_AUDIOPOSITIONCHANGED_EVENT,currentPosition,"current",totalDuration,"total");

                // Once stopPlaybackTimeHandler has nulled the field, no further tick is posted;
                // this is how pause, finish, error and release end the loop.
                if(playbackTimeHandler!=null) playbackTimeHandler.postDelayed(updateForPositionChange, 50);
            }}
    };

    /**
     * Registered in initMediaRouter with discovery requested; only unselection has an effect, and
     * the other callbacks just log.
     */
    private final MediaRouter.Callback mMediaRouterCallback =
            new MediaRouter.Callback() {
                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.d(TAG, getClass().getSimpleName() + " onRouteAdded: route=" + route);
                }

                @Override
                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.d(TAG, getClass().getSimpleName() + " onRouteChanged: route=" + route);
                }

                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.d(TAG, getClass().getSimpleName() + " onRouteSelected: route=" + route);
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                    // srvStop releases the player but keeps the service and its notification up,
                    // so a later play request can start again.
                    Log.d(TAG, getClass().getSimpleName() + " onRouteUnselected: route=" + route);
                    // Analizzo il route disconnected ha la bluetooth
                    if(route.isBluetooth()) srvStop();
                }
            };

    // METODI DA IMPLEMENTARE NEL SERVICE DERIVATO
    protected void init() {
        // Hook run first in onCreate; the session tag, context, channel id and home class are all
        // read right after it returns.
        Log.d(TAG, getClass().getSimpleName() + " init");
    }

    protected RDSMediaBrowser getMediaBrowser() {
        // The base returns no browser: onLoadChildren then answers with an empty list,
        // play-from-id and search do nothing, and metadata art falls back to mediaImageResId.
        // updateMediaSession calls it without a null check, so that method needs an override that
        // returns a browser.
        return null;
    }

    // SERVICE
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        // init must run before the other setup steps because they read the fields it assigns.
        init();
        initMediaSession();
        initAudioManager();
        initMediaRouter();

        RDSMediaBrowser browser = getMediaBrowser();
        if(browser!=null) browser.initialize();

        // Null texts give a placeholder notification titled "-"; on API 26+ this also creates the
        // channel named "Streaming audio" if it is absent.
        setUpAsForeground(null,null,0,0);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");


        // cancelAll removes every notification of the app, not only the foreground one, and the
        // reference is dropped so a later setUpAsForeground would rebuild it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, getClass().getSimpleName() + " cancel notification ");
            if (context!=null) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            }
            notification = null;
        }
        // The destroy event is sent before releasePlayer, so it can still carry the current
        // playerItem; the STOP broadcast from releasePlayer follows it.
        sendBroadcastMessage(RDS_MEDIASRV_DESTROY_EVENT);
        destroyMediaSession();

        destroyAudioManager();
        destroyMediaRouter();

        releasePlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG,"stopForeground");
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        stopSelf();
        lastMediaIntent = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-enters the foreground when the utility reports the service as not running, before any
        // action is handled.
        checkServiceStatus();


        // Action names are matched ignoring case; unknown actions and null intents do nothing
        // beyond the status check.
        if(intent!=null && intent.getAction()!=null) {
            Log.d(TAG, getClass().getSimpleName() + " onStartCommand " + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("action_play")) {
                srvPlay(intent);
            } else if (intent.getAction().equalsIgnoreCase("action_destroy")) {
                srvDestroy();
            } else if (intent.getAction().equalsIgnoreCase("action_stop")) {
                srvStop();
            } else if (intent.getAction().equalsIgnoreCase("action_pause")) {
                srvPause();
            } else if (intent.getAction().equalsIgnoreCase("action_resume")) {
                srvResume();
            } else if (intent.getAction().equalsIgnoreCase("action_seek_to_position")) {
                srvSeekToPosition(intent);
            } else if (intent.getAction().equalsIgnoreCase("action_mute")) {
                srvMute();
            } else if (intent.getAction().equalsIgnoreCase("action_unmute")) {
                srvUnmute();
            } else if (intent.getAction().equalsIgnoreCase("action_update")) {
                srvUpdate(intent);
            } else if (intent.getAction().equalsIgnoreCase("action_playerstate")) {
                srvPlayerState(intent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and it may then
        // deliver a null intent, which the check above tolerates.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, getClass().getSimpleName() + " onTaskRemoved ");
        // Requests a stop when the app task is removed; teardown itself happens in onDestroy once
        // the framework destroys the service.
        stopSelf();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        Log.d(TAG, getClass().getSimpleName() + " onGetRoot ");
        // The same root id and extras are returned whatever the client package or uid, so
        // mediaRootId is what onLoadChildren later receives as the root parentId.
        Bundle extraBundles = new Bundle();
        extraBundles.putBoolean(EXTRA_MEDIA_SEARCH_SUPPORTED, true);
        BrowserRoot result = new BrowserRoot(mediaRootId, extraBundles);
        return result;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d(TAG, getClass().getSimpleName() + " parentId ");

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<MediaBrowserCompat.MediaItem>();

        // The root id is translated to a null parent for the browser, and any other id is passed
        // through; mediaRootId must be non-null here because equals is called on it.
        if(getMediaBrowser()!=null) {
            // controllo se chiede l'albero radice
            if (mediaRootId.equals(parentId)) {
                mediaItems = getMediaBrowser().getContentByParentItem(null);
            } else {
                mediaItems = getMediaBrowser().getContentByParentItem(parentId);
            }
        }
        // Without a browser the client gets an empty list, so its request still completes.
        result.sendResult(mediaItems);
    }

    /**
     * Called on every start command; serviceClass must be set, or the log line throws before the
     * check happens.
     */
    private void checkServiceStatus() {
        Log.d(TAG, getClass().getSimpleName() + " checkServiceStatus");
        boolean isServiceRunning = RDSMediaServiceUtil.isServiceRunning(context,serviceClass);
        Log.d(TAG, getClass().getSimpleName() + " checkServiceStatus service " + serviceClass.getSimpleName() + " is running = " + isServiceRunning);

        if(!isServiceRunning) {
            Log.w(TAG, getClass().getSimpleName() + " checkServiceStatus service " + serviceClass.getSimpleName() + " START");
            setUpAsForeground(null,null,0,0);
        }
    }

    // ****** METODO DI GESTIONE RDSMediaService **** //
    @CallSuper
    protected void srvPlay(Intent intent) {
        // A play request is ignored only while the existing player is buffering, so repeated
        // requests during startup don't restart the stream; in any other state, including playing,
        // startPlayer replaces the player with one built from the new intent. A null intent does
        // nothing because startPlayer checks for it.
        if(player==null) {
            startPlayer(intent);
        } else {
            // player NON nullo
            if(player.getPlaybackState()!=Player.STATE_BUFFERING) {
                startPlayer(intent);
            } else{
                Log.d(TAG,"player in stato di Buffering o preparazione");
            }
        }
    }
    @CallSuper
    protected void srvPause() {
        // The session is told stopped, not paused, because updateMediaSessionPlaybackState knows
        // only playing and stopped; srvResume restarts the loop stopped here.
        if(player!=null) {
            player.pausePlayer();
            updateMediaSessionPlaybackState(false);
            stopPlaybackTimeHandler();
        }
    }
    @CallSuper
    protected void srvResume() {
        // The position loop restarts only for non-HLS content (contentType other than 2) and when
        // enableTimeObserver is set, as in startPlayer.
        if(player!=null) {
            player.resumePlayer();
            updateMediaSessionPlaybackState(true);
            if(contentType!=2) {
                if(enableTimeObserver) launchPlaybackTimeHandler();
            }
        }
    }
    @CallSuper
    protected void srvSeekToPosition(Intent intent) {
        // percPosition is a percentage taken from the intent; when it is absent it defaults to 0,
        // which seeks to the start.
        if(player!=null) {
            float percPosition = intent.getFloatExtra("percPosition",0f);
            seekToPosition(percPosition);
        }
    }
    @CallSuper
    protected void srvMute() {
        if(player!=null) {
            player.mutePlayer();
        }
    }
    @CallSuper
    protected void srvUnmute() {
        if(player!=null) {
            player.unmutePlayer();
        }
    }
    @CallSuper
    protected void srvStop() {
        // Stops without leaving the foreground: the player is released (STOP is broadcast if one
        // existed), the session metadata is blanked and its state set to stopped, but the
        // notification and the service stay up.
        releasePlayer();
        updateMediaSessionMetadata("","");
        updateMediaSessionPlaybackState(false);
    }
    @CallSuper
    protected void srvDestroy() {
        // Unlike srvStop, this removes the foreground notification and asks the service to stop.
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }
    @CallSuper
    protected void srvUpdate(Intent intent) {

        // Title and subtitle may be null; the session receives them as given, while the
        // notification replaces null with an empty string.
        String titleText = intent.getStringExtra("titleText");
        String subtitleText = intent.getStringExtra("subtitleText");

        updateNotification(titleText,subtitleText);
        updateMediaSessionMetadata(titleText,subtitleText);

        // UPDATE FOREGROUND
        if(notificationBuilder!=null) {
            // Notifying again under foregroundServiceId replaces the foreground notification in
            // place; nothing is posted if setUpAsForeground never built a builder because
            // homeClass or context was null.
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder.setContentTitle(titleText == null ? "" : titleText);
            notificationBuilder.setContentText(subtitleText == null ? "" : subtitleText);
            mgr.notify(foregroundServiceId, notificationBuilder.build());
        }
    }
    @CallSuper
    protected void srvPlayerState(Intent intent) {
        // Answers a state query by broadcasting the state from getRadioPlayerState, so the reply
        // arrives as an ordinary STATECHANGED event.
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT, getRadioPlayerState(), "playbackState");
    }
    @CallSuper
    protected void srvSetVolume(float volume) {
        // Used by the audio focus handling to duck to 0.20 and to restore 1.0; ignored when there
        // is no player.
        if(player!=null) player.setVolumePlayer(volume);
    }

    //	****** METODO DI GESTIONE RDSMediaPlayer **** //
    private void preparePlayer(String url, int contentType,Date seekToDate) {
        Log.d(TAG, getClass().getSimpleName() + " preparePlayer " + url);
        // A null or empty url only logs and leaves any current player as it is. Otherwise the
        // current player is released first, which broadcasts STOP, and a new one is built with
        // this service and customUserAgent; the HLS flag given to loadAudioTrack is contentType ==
        // 2, and seekToDate may be null.
        if(url==null || url.length()<=0) {
            Log.w(TAG,getClass().getSimpleName() +" preparePlayer url is NULL");
        } else {
            if (player != null) releasePlayer();
            if (player == null && url!=null) {
                // The field changes only when a player is actually created, so srvResume sees the
                // type of the stream that is loaded.
                this.contentType = contentType;
                Log.d(TAG, url);
                player = new RDSMediaPlayer(this, customUserAgent);
                player.loadAudioTrack(context, url, (contentType == 2), seekToDate);
            }
        }
    }
    @CallSuper
    private void startPlayer(Intent intent) {
        Log.d(TAG, getClass().getSimpleName() +" startPlayer ");
        // Focus is requested on every start, and the intent is stored before preparing, so session
        // play and focus regain can replay it even when its url is missing.
        if(intent!=null) {
            requestAudioFocus();
            this.lastMediaIntent = intent;
            String url = intent.getStringExtra("url");
            String titleText = intent.getStringExtra("titleText");
            String subtitleText = intent.getStringExtra("subtitleText");
            int smallIcon = intent.getIntExtra("defResId", android.R.drawable.ic_media_play);
            int bckgIconColor = intent.getIntExtra("bckgIconColor", Color.RED);
            // contentType defaults to 2 when the extra is absent; a null url with the value 0
            // falls to 3, and preparePlayer then rejects it anyway.
            int contentType = intent.getIntExtra("contentType", 2);
            if (contentType == 0) {
                // tipo non definito: HLS (2) se l'url è m3u8, altrimenti generico (3)
                if (url != null && url.contains("m3u8")) {
                    contentType = 2;
                } else {
                    contentType = 3;
                }
            }


            // seekToDate is an optional Serializable extra; when absent it is null and is passed
            // through to the player.
            Date seekToDate = (Date) intent.getSerializableExtra("seekToDate");
            preparePlayer(url, contentType, seekToDate);
            // When a new player replaced the old one, releasePlayer has already cleared the
            // handler, so a fresh loop with a new start time is launched here.
            if(contentType!=2) {
                if(enableTimeObserver) launchPlaybackTimeHandler();
            }
        }
    }
    @CallSuper
    private void seekToPosition(float percPosition) {
        // Maps a percentage to a player position: with getDuration() at 200000 and percPosition at
        // 25, 2000 * 25 gives 50000, which is passed to seekTo in the units getDuration uses. The
        // player must be non-null here; srvSeekToPosition checks this.
        float seconds = (((float)player.getDuration()/100) * percPosition);
        player.seekTo((long)seconds);
    }
    private void launchPlaybackTimeHandler() {
        // At most one loop is scheduled: a call while the handler exists only resets
        // performingSeek. Handler() binds to the calling thread's Looper; if that thread has none,
        // the exception is caught and logged and no loop runs.
        try {
            performingSeek = false;
            if (playbackTimeHandler == null) {
                playbackTimeDate = new Date();
                playbackTimeHandler = new Handler();
                playbackTimeHandler.postDelayed(updateForPositionChange, 50);
            }
        } catch (Exception ex) {
            Log.e(TAG, "playbackTimeHandler START " + ex.getMessage());
        }
    }
    private void stopPlaybackTimeHandler() {
        // Removing the pending callback and nulling the field both end the loop and let the next
        // launch create a fresh handler and start time.
        try {
            if (playbackTimeHandler != null) {
                playbackTimeHandler.removeCallbacks(updateForPositionChange);
                playbackTimeHandler = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "playbackTimeHandler STOP " + ex.getMessage());
        }
    }
    @CallSuper
    private void releasePlayer() {
        // STOP is broadcast only when a player existed, so repeated stops produce no repeated
        // events; it is sent after player is nulled, so it carries no playerItem.
        Log.d(TAG, getClass().getSimpleName() + " releasePlayer ");
        stopPlaybackTimeHandler();

        if(player!=null) {
            player.destroyPlayer();
            player = null;
            sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT, MusicPlayerState.STOP, "playbackState");
        }
    }
    // In questo caso creo la notifica e avvio il servizio come foreground
    private void setUpAsForeground(String titleText, String subtitleText,int smallIcon,int bckgIconColor){
        // Without homeClass or context nothing is built and startForeground is not called.
        // Otherwise the notification is built once, and later calls reuse it and call
        // startForeground again.
        final String DEFAULT_TITLE = "-";
        final String DEFAULT_TEXT = "";
        Log.d(TAG, getClass().getSimpleName() +" setUpAsForeground ");
        if(homeClass==null || context==null) {
            Log.w(TAG, getClass().getSimpleName() +" setUpAsForeground activityClassName or context null ");
        } else {
            if (notification == null) {
                Log.d(TAG, getClass().getSimpleName() + " create notification ");
                // The content intent reopens homeClass and brings an existing instance to the
                // front instead of stacking a new one.
                Intent notificationIntent = new Intent(context, homeClass);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel notificationChannel = mgr.getNotificationChannel(notificationChannelId);
                    // The channel is created only if missing, at minimum importance with lights,
                    // vibration and sound off; its name is set when it is first created, so later
                    // titles don't rename it.
                    if (notificationChannel == null) {
                        notificationChannel = new NotificationChannel(notificationChannelId, titleText!=null? titleText:"Streaming audio", NotificationManager.IMPORTANCE_MIN);
                        notificationChannel.enableLights(false);
                        notificationChannel.enableVibration(false);
                        notificationChannel.setSound(null, null);
                        mgr.createNotificationChannel(notificationChannel);
                    }

                    // Both branches build the same notification; the API 26+ branch differs only
                    // in making sure the channel exists first. setOngoing stops the user from
                    // dismissing it, and a zero icon or colour falls back to the platform play
                    // icon and to black.
                    notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                            .setContentTitle(titleText != null ? titleText : DEFAULT_TITLE)
                            .setTicker("Music Player")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentText(subtitleText != null ? subtitleText : DEFAULT_TEXT)
                            .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.ic_media_play)
                            .setColor(bckgIconColor != 0 ? bckgIconColor : ContextCompat.getColor(context, android.R.color.black))
                            .setOngoing(true);
                    notification = notificationBuilder.build();
                } else {
                    notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                            .setContentTitle(titleText != null ? titleText : DEFAULT_TITLE)
                            .setTicker("Music Player")
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContentText(subtitleText != null ? subtitleText : DEFAULT_TEXT)
                            .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.ic_media_play)
                            .setColor(bckgIconColor != 0 ? bckgIconColor : ContextCompat.getColor(context, android.R.color.black))
                            .setOngoing(true);
                    notification = notificationBuilder.build();

                }
            } else {
                Log.d(TAG, getClass().getSimpleName() + " Notification exists ");
                updateNotification(titleText, subtitleText);
            }
            if (notification != null) {
                Log.d(TAG, getClass().getSimpleName() + " startForeground ");
                // Uses foregroundServiceId, the same id that srvUpdate notifies under again.
                startForeground(foregroundServiceId, notification);
            }
        }
    }
    // Aggiorno la notifica con i nuovi dati
    @CallSuper
    private void updateNotification(String titleText, String subtitleText) {}

    /**
     * A missing player reads as STOP; the result feeds replies from srvPlayerState and the audio
     * focus decisions.
     */
    public MusicPlayerState getRadioPlayerState() {
        MusicPlayerState mps;
        if(player==null) {
            mps = MusicPlayerState.STOP;
        } else {
            int playbackState = player.getPlaybackState();
            Log.d(TAG, "player state " + getRadioPlayerStateAsString(playbackState));
            // Maps the buffering and ready states to BUFFERING and PLAY. Idle,
            // ended and any other value all report STOP.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    mps = MusicPlayerState.BUFFERING;
                    break;
                case Player.STATE_ENDED:
                    mps = MusicPlayerState.STOP;
                    break;
                case Player.STATE_READY:
                    mps = MusicPlayerState.PLAY;
                    break;
                case Player.STATE_IDLE:
                    mps = MusicPlayerState.STOP;
                    break;
                default:
                    mps = MusicPlayerState.STOP;
            }
        }


        return mps;
    }

    // **** EVENTI PROVENIENTI DAL PLAYER **** //
    @Override
    public void onRDSMediaPlayerDidStartBuffering() {
        // Buffering is reported to the session as playing, the same as finished buffering below.
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT,MusicPlayerState.BUFFERING,"playbackState");
        updateMediaSessionPlaybackState(true);
    }
    @Override
    public void onRDSMediaPlayerDidFinishBuffering() {
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT,MusicPlayerState.PLAY,"playbackState");
        updateMediaSessionPlaybackState(true);
    }
    @Override
    public void onRDSMediaPlayerDidFinishPlaying() {
        // A finished track stops the position loop; the player itself is kept until the next play
        // or stop.
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT,MusicPlayerState.ENDED,"playbackState");
        updateMediaSessionPlaybackState(false);
        stopPlaybackTimeHandler();
    }
    @Override
    public void onRDSMediaPlayerIdle() {
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT,MusicPlayerState.STOP,"playbackState");
        updateMediaSessionPlaybackState(false);
    }
    @Override
    public void onRDSMediaPlayerDidPaused() {
        // Broadcast as PAUSED, but the session can only show stopped.
        sendBroadcastMessage(RDS_MEDIASRV_STATECHANGED_EVENT,MusicPlayerState.PAUSED,"playbackState");
        updateMediaSessionPlaybackState(false);
    }
    @Override
    public void onRDSMediaPlayerError(int reasonCode) {
        // Errors are broadcast with the player's reason code under "eventType"; the loop stops but
        // the player is not released, so a later play request replaces it.
        sendBroadcastMessage(RDS_MEDIASRV_ERROR_EVENT,reasonCode,"eventType");
        stopPlaybackTimeHandler();
    }
    @Override
    public void onRDSMediaPlayerMetadata(RDSRadioMetadata metadata) {
        // Sent as a Serializable extra, so RDSRadioMetadata must be Serializable for this call to
        // compile.
        sendBroadcastMessage(RDS_MEDIASRV_METADATA_EVENT,metadata,"metadata");
    }
    @Override
    public void onRDSMediaPlayerPlayTimeNotification(int seconds) {
        // Play time in seconds is forwarded as received, apart from the 50 ms position loop.
        sendBroadcastMessage(RDS_MEDIASRV_PLAYTIME_EVENT,seconds,"seconds");
    }

    /*==============================================================================================
    METODI PER LA GESTIONE DELLA MEDIASESSION
    EVENTI/STATI PREDEFINITI
    ============================================================================================*/
    protected void initMediaSession() {
        Log.d(TAG, getClass().getSimpleName() + " initMediaSession "+mediaSessionTag);
        // The session token is handed to the browser service for connecting clients, and the
        // callback is built with this service as its listener. A failure is only logged, and
        // mSession may stay null, which every later session method checks for.
        try {
            mSession = new MediaSessionCompat(this, mediaSessionTag);
            setSessionToken(mSession.getSessionToken());
            mSession.setCallback(new RDSMediaSessionCallback(this));
            mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mSession.setActive(true);
        }
        catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    protected void updateMediaSession() {
        Log.d(TAG, getClass().getSimpleName() + " updateMediaSession ");
        // Reads the title, subtitle and player state from the browser, treating state 0 or 1 as
        // playing.
        boolean playing =  (getMediaBrowser().getPlayerState()==0 ||  getMediaBrowser().getPlayerState()==1);
        updateMediaSessionMetadata(getMediaBrowser().getCurrentTitle(),getMediaBrowser().getCurrentSubtitle());
        updateMediaSessionPlaybackState(playing);

        if (mSession != null) {
            mSession.setActive(true);
        }
    }

    protected void updateMediaSessionMetadata(String titleText,String subtitleText) {

        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

        // The display icon is always the mediaImageResId resource, while album art and art prefer
        // the browser's current bitmap and fall back to that resource, which is decoded again each
        // time it is needed.
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON , BitmapFactory.decodeResource(getResources(), mediaImageResId));

        // To provide most control over how an item is displayed set the
        // display fields in the metadata

        if(getMediaBrowser()!=null && getMediaBrowser().getCurrentArtBitmap()!=null) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART , getMediaBrowser().getCurrentArtBitmap());
        } else {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART , BitmapFactory.decodeResource(getResources(), mediaImageResId));
        }
        if(getMediaBrowser()!=null && getMediaBrowser().getCurrentArtBitmap()!=null) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART , getMediaBrowser().getCurrentArtBitmap());
        } else {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART , BitmapFactory.decodeResource(getResources(), mediaImageResId));
        }

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, titleText);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitleText);

        // Track number and count are fixed at 1 of 1 on every update.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);

        // Without a session the metadata is built and then discarded.
        if(mSession!=null) {
            mSession.setMetadata(metadataBuilder.build());
        }
    }

    public void updateMediaSessionPlaybackState(boolean playing) {

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        // Only PLAY and PLAY_PAUSE are advertised whatever the state, and there are just two
        // outcomes, PLAYING or STOPPED; the position is -1, the library's unknown-position value,
        // with speed 0.
        stateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);


        if(playing) {
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, -1 , 0);
        } else{
            stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, -1 , 0);
        }

        if(mSession!=null) {
            mSession.setPlaybackState(stateBuilder.build());
        }
    }

    protected void destroyMediaSession() {
        Log.d(TAG, getClass().getSimpleName() + " destroyMediaSessionMetadata ");

        if(mSession!=null) {
            mSession.release();
        }
    }
    // EVENTI MEDIASESSION
    // PLAY
    @Override
    public void onRDSMediaSessionPlay() {
        Log.d(TAG, "onRDSMediaSessionPlay");
        // Replays the last start intent; with none stored, srvPlay passes null on to startPlayer
        // and nothing happens.
        srvPlay(this.lastMediaIntent);
    }

    @Override
    public void onRDSMediaSessionPause() {
        Log.d(TAG, "onRDSMediaSessionPause");
        // The state is set before delegating because srvPause sets it only when a player exists,
        // so the session shows stopped even with no player.
        updateMediaSessionPlaybackState(false);
        srvPause();
    }

    @Override
    public void onRDSMediaSessionStop() {
        Log.d(TAG, "onRDSMediaSessionStop");
        // Stop from a controller releases the player but keeps the service in the foreground, as
        // srvStop does.
        updateMediaSessionPlaybackState(false);
        srvStop();
    }

    @Override
    public void onRDSMediaSessionPlayFromId(String mediaId, Bundle extras) {
        Log.d(TAG, "onRDSMediaSessionPlayFromId " + mediaId);
        // Only playable items start playback; folders and unknown ids are logged and ignored.
        // startPlayer stores the built intent as lastMediaIntent, then srvUpdate pushes its title
        // and subtitle to the notification and to the session.
        if(mediaId!=null && getMediaBrowser()!=null) {
            // cerco il contenuto in base all'id passato
            RDSMediaBrowserItemDTO dto = getMediaBrowser().getItemById(mediaId);
            if(dto!=null && dto instanceof RDSMediaBrowserPlayableItemDTO) {
                RDSMediaBrowserPlayableItemDTO item = (RDSMediaBrowserPlayableItemDTO) dto;
                Intent intent = mediaIntentFromPlayableItem(item);

                startPlayer(intent);
                srvUpdate(intent);
            } else {
                Log.w(TAG, "onRDSMediaSessionPlayFromId mediaId not found");
            }
        }
    }

    @Override
    public void onRDSMediaSessionPlayFromSearch(String query, Bundle extras) {
        Log.d(TAG, "onRDSMediaSessionPlayFromSearch " + query);
        // Uses the browser's title lookup with the raw query; a match starts playback the same way
        // as play-from-id.
        if(query!=null && getMediaBrowser()!=null) {
            // cerco il contenuto in base al titolo passato
            RDSMediaBrowserItemDTO dto = getMediaBrowser().getItemByTitle(query);
            if(dto!=null && dto instanceof RDSMediaBrowserPlayableItemDTO) {
                RDSMediaBrowserPlayableItemDTO item = (RDSMediaBrowserPlayableItemDTO) dto;
                Intent intent = mediaIntentFromPlayableItem(item);

                startPlayer(intent);
                srvUpdate(intent);
            } else {
                Log.w(TAG, "onRDSMediaSessionPlayFromSearch " + query+ " not found");
            }
        }
    }


    private Intent mediaIntentFromPlayableItem(RDSMediaBrowserPlayableItemDTO item) {
        // Carries only url, title, subtitle and contentType, so startPlayer applies its defaults
        // for the icon, colour and seekToDate, and a contentType of 0 is resolved from the url.
        Intent intent = new Intent();
        intent.putExtra("url",item.getItemUrl());
        intent.putExtra("titleText",item.getTitle());
        intent.putExtra("subtitleText",item.getSubtitle());
        intent.putExtra("contentType",item.getContentType());
        return intent;
    }

    /*==============================================================================================
    AUDIO FOCUS
    ============================================================================================*/
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The state is read once, so each branch decides on the state at the moment focus changed.
        MusicPlayerState radioState = getRadioPlayerState();
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d(TAG, getClass().getSimpleName() +" AudioFocus: received AUDIOFOCUS_GAIN");
                // A restart happens only if focus was lost while playing and the player is now
                // stopped; the flag is cleared first so one gain restarts once. If already
                // playing, the volume goes back up from ducking to full.
                if (wasInPlayingBeforeIncomingCall && radioState==MusicPlayerState.STOP) {
                    wasInPlayingBeforeIncomingCall = false;

                    srvPlay(lastMediaIntent);
                }else if (radioState==MusicPlayerState.PLAY) {
                    srvSetVolume(RDSMediaService.MEDIA_VOLUME_DEFAULT);
                }


                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss gives up focus and stops; startPlayer asks for focus again on the
                // next play.
                Log.d(TAG, getClass().getSimpleName() +" AudioFocus: received AUDIOFOCUS_LOSS, turning FM off ");
                if (radioState==MusicPlayerState.PLAY) {
                    wasInPlayingBeforeIncomingCall = true;
                }
                abandonAudioFocus();
                srvStop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d(TAG, getClass().getSimpleName() +" AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                // Transient loss stops only when playing, and the focus request is not abandoned,
                // so the matching GAIN can restart the stream.
                if (radioState==MusicPlayerState.PLAY) {
                    wasInPlayingBeforeIncomingCall = true;
                    srvStop();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking lowers the volume to 0.20 without changing state; GAIN restores 1.0 only
                // if the player is in PLAY by then.
                Log.d(TAG, getClass().getSimpleName() +" AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Abbasso il volume
                srvSetVolume(RDSMediaService.MEDIA_VOLUME_DUCK);


                break;
        }

        // Every focus change, including unhandled codes, is broadcast with its raw value under
        // "focusChange".
        sendBroadcastMessage(RDS_MEDIASRV_AUDIOFOCUS_EVENT,focusChange,"focusChange");
    }
    /**
     * On API 26+ a request with media usage, music content and delayed gain allowed is built and
     * kept for abandonAudioFocus; older versions use the stream-based call. Nothing happens until
     * initAudioManager has obtained the AudioManager.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void requestAudioFocus(){
        if(audioManager!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
                audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                int durationHint = AudioManager.AUDIOFOCUS_GAIN;
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
            }
        }
    }
    /**
     * Follows the same API path as the request: the stored AudioFocusRequest on API 26+, the
     * listener on older versions.
     */
    private void abandonAudioFocus(){
        if(audioManager!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                audioManager.abandonAudioFocus(this);
            }
        }
    }
    private void initAudioManager(){
        // The manager is obtained once and only with a context; focus is requested right at
        // service creation, not only on play.
        if(audioManager==null && context!=null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            requestAudioFocus();
        }
    }
    private void destroyAudioManager() {
        abandonAudioFocus();
    }

    private void initMediaRouter() {

        if (mMediaRouter == null) {
            mMediaRouter = MediaRouter.getInstance(context);
            mMediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                    .addControlCategory(MediaControlIntent.ACTION_PLAY)
                    .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                    .build();
        }
        // Discovery is requested so route changes, including a Bluetooth route being unselected,
        // reach mMediaRouterCallback.
        if (mMediaRouter != null) {
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    private void destroyMediaRouter() {
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }
    /*==============================================================================================
    METODI AUSILIARI / UTILITY
    ============================================================================================*/
    private void sendBroadcastMessage(String message) {
        // Event with no payload, such as DESTROY; playerItem is still attached if a player exists.
        sendBroadcastMessage(message, null, null, null,null);
    }
    private void sendBroadcastMessage(String message, Serializable value, String key) {
        sendBroadcastMessage(message, value, key, null, null);
    }
    /**
     * Builds an intent whose action is broadcastIntentId and sends it through
     * LocalBroadcastManager, which delivers only to receivers in this app's process. Each
     * key/value pair is added only when both halves are non-null, and the current playerItem is
     * attached whenever a player has one. Without broadcastIntentId or message nothing is sent,
     * and any exception is logged and swallowed, so event reporting doesn't interrupt the caller.
     */
    private void sendBroadcastMessage(String message, Serializable value, String key, Serializable value2, String key2) {
        try {
            if (broadcastIntentId != null) {
                if (message != null) {
                    Intent intent = new Intent(broadcastIntentId);
                    intent.putExtra("message", message);
                    if (value != null && key != null) {
                        intent.putExtra(key, value);
                    }

                    if (value2 != null && key2 != null) {
                        intent.putExtra(key2, value2);
                    }

                    if (player != null) {
                        RDSMediaPlayerItemDTO item = player.getCurrentItem();
                        if (item != null) {
                            intent.putExtra("playerItem", item);
                        }
                    }

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else {
                Log.w(TAG, "broadcastIntentId NULL");
            }

        } catch (Exception ex) {
            Log.e(TAG, "ERROR IN sendBroadcastMessage " + ex.getMessage());
        }
    }
    /**
     * Returns the versionName of the given context's package, or an empty string when the package
     * lookup fails.
     */
    protected String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    public static String getRadioPlayerStateAsString(int state) {
        // Anything other than ready or buffering reads as "STOP", matching getRadioPlayerState.
        String ret = "STOP";
        switch (state) {
            case Player.STATE_READY:
                ret = "PLAY";
                break;
            case Player.STATE_BUFFERING:
                ret = "BUFFERING";
                break;
        }
        return ret;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTI PRIVATI
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    /**
     * Volume used while another app holds transient focus that allows ducking;
     * MEDIA_VOLUME_DEFAULT restores full volume on regain.
     */
    private static final float MEDIA_VOLUME_DUCK = 0.20f;
}
