/*
 * Connects the app to a Cast receiver through one shared instance. Callers store the stream
 * details with init, register the instance as session listener with initGoogleCastSender, and
 * place the route button with setupCastButton. When a session starts, the stream goes either as a
 * JSON message on a custom channel, if a namespace was given, or as a live audio MediaInfo loaded
 * through the remote media client. Start and stop are reported back through
 * RDSGoogleCastSessionManagerListener, and destroyGoogleCastSender removes the registration.
 */
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

public class RDSGoogleCastSessionManager implements SessionManagerListener {
    private static final String TAG = "RDSGoogleCastSession";
    /**
     * Created lazily on the first getInstance call and kept while the class stays loaded.
     */
    private static RDSGoogleCastSessionManager _instance;

    // manager
    private SessionManager mSessionManager;
    private RDSGoogleCastSessionManagerListener listener;
    private Context context;

    // used to send media
    private String title;
    private String subtitle;
    private String streamUrl;
    private String webImageUrl;

    // view
    private RDSMediaRouteButton mGoogleCastButton;

    private String castChannelNamespace;
    private CastSession mCastSession;
    private GoogleCastChannel mGoogleCastChannel;

    /**
     * Each call replaces the stored context with the caller's, so later button setup uses the
     * latest one. A session manager that is already cached is not fetched again with the new
     * context.
     */
    public static RDSGoogleCastSessionManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new RDSGoogleCastSessionManager();
        }
        _instance.context = context;
        return _instance;
    }

    /**
     * Only stores values, and nothing is sent until a session starts. A null channelNamespace
     * selects the media-load path in onSessionStarted, and a non-null one selects the custom
     * message channel.
     */
    public void init(String title, String subtitle, String webImageUrl, String streamUrl, String channelNamespace, RDSGoogleCastSessionManagerListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.streamUrl = streamUrl;
        this.webImageUrl = webImageUrl;
        this.listener = listener;
        this.castChannelNamespace = channelNamespace;
    }

    /**
     * Fetches the SessionManager from the shared CastContext on first use and caches it. If that
     * throws, the error is logged and null is returned, and the cache stays empty so a later call
     * tries again.
     */
    private SessionManager getSessionManager() {
        try {
            if (mSessionManager == null) {
                mSessionManager = CastContext.getSharedInstance(context).getSessionManager();
            }
            return mSessionManager;
        } catch (Exception e) {
            Log.e(TAG, "session manager ERROR: " + e.getMessage());
        }
        return null;
    }

    /**
     * Overwrites streamUrl, so the URL given here wins over the one passed to init. It must run
     * before a session starts, because sending only happens in the onSessionStarted callback of
     * the listener registered here.
     */
    public void initGoogleCastSender(final String url) {
        Log.d(TAG, "GoogleCast initGoogleCastSender");
        try {
            Log.d(TAG, "initGoogleCastSender setting url = " + url);
            this.streamUrl = url;
            // Called for its side effect of creating the shared CastContext; the returned instance
            // is not kept.
            CastContext.getSharedInstance(context);
            Log.d(TAG, "GoogleCast addSessionManagerListener");
            // If getSessionManager returned null, this call throws and the catch below logs it, so
            // no listener is registered.
            getSessionManager().addSessionManagerListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initGoogleCastSender " + e.getMessage());
        }
    }


    /**
     * Only removes the listener registration; the cached session manager, button and channel are
     * kept. Does nothing if no session manager was ever fetched.
     */
    public void destroyGoogleCastSender() {
        Log.d(TAG, "GoogleCast destroyGoogleCastSender");
        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(this);
        }
    }


    /**
     * The button is created and added to the parent once; later calls with the same parent view
     * reuse it, and a different parent view (a recreated screen) gets a new one.
     */
    public void setupCastButton(ViewGroup parentView, String color) {
        try {
            // getParent is compared by identity, so a button that was removed from this same
            // parent also gets replaced by a new one.
            if (mGoogleCastButton == null || mGoogleCastButton.getParent() != parentView) {
                Log.d(TAG, "setupCastButton create media route button");

                // create view
                mGoogleCastButton = new RDSMediaRouteButton(parentView.getContext());

                // setup view
                mGoogleCastButton.initWithColor(color);

                // add to parent view
                parentView.addView(mGoogleCastButton);

            }
            // add listener when click on icon
            CastButtonFactory.setUpMediaRouteButton(this.context.getApplicationContext(), mGoogleCastButton);

        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Custom-channel path. It relies on mSessionManager already being cached, which
     * initGoogleCastSender does; while it is null, nothing is sent and no listener call is made.
     */
    private void sendGoogleCastMedia() {
        try {
            if (mSessionManager != null) {
                CastSession castSession = mSessionManager.getCurrentCastSession();
                if (castSession != null) {

                    // The channel is created and its receive callback registered once per manager;
                    // once the channel is non-null, both steps are skipped for every later
                    // session.
                    if (mGoogleCastChannel == null) {
                        mGoogleCastChannel = new GoogleCastChannel();
                        castSession.setMessageReceivedCallbacks(mGoogleCastChannel.getNamespace(), mGoogleCastChannel);
                    }

                    String sendMessage = "{\"contentId\":\"" + this.streamUrl + "\"" +
                            "}";

                    Log.d(TAG, "message = " + sendMessage);

                    // The start callback fires only after the send result reports success; a
                    // failed status is only logged, and no stop is reported.
                    castSession.sendMessage(mGoogleCastChannel.getNamespace(), sendMessage)
                            .setResultCallback(
                                    new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(Status result) {
                                            if (!result.isSuccess()) {
                                                Log.e(TAG, "Sending message failed");
                                            } else {
                                                if (listener != null) {
                                                    listener.onRDSGoogleCastStart();
                                                }
                                            }

                                        }
                                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Default path: builds music-track metadata and a live audio/mp3 MediaInfo with zero duration,
     * then loads it with autoplay from position 0. Returns true once the load request is made, and
     * false when no session manager is available or any step throws. onSessionStarted does not use
     * the result.
     */
    private boolean sendDefaultGoogleCastMedia() {
        try {
            SessionManager sessionManager = getSessionManager();
            if (sessionManager != null) {
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, this.title);
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, this.subtitle);
                mediaMetadata.addImage(new WebImage(Uri.parse(this.webImageUrl)));


                MediaInfo mediaInfo = new MediaInfo.Builder(this.streamUrl)
                        .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                        .setContentType("audio/mp3")
                        .setMetadata(mediaMetadata)
                        .setStreamDuration(0L)
                        .build();
                sessionManager.getCurrentCastSession().getRemoteMediaClient().load(mediaInfo, true, 0L);

                // Start is reported as soon as the load request is made, without waiting for its
                // outcome.
                if (listener != null) {
                    listener.onRDSGoogleCastStart();
                }

                return true;
            }

            return false;

        } catch (Exception e) {
            Log.e(TAG, "send media ERROR: " + e.getMessage());
            return false;
        }

    }

    /**
     * Being an inner class, getNamespace reads the manager's current castChannelNamespace on each
     * call. Incoming messages are only logged.
     */
    private class GoogleCastChannel implements Cast.MessageReceivedCallback {

        public String getNamespace() {

            return castChannelNamespace;
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace,
                                      String message) {
            Log.d(TAG, "onMessageReceived: " + message);
        }

    }


    @Override
    public void onSessionStarting(Session session) {
        Log.d(TAG, "GoogleCast onSessionStarting");
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        Log.d(TAG, "GoogleCast onSessionStarted");

        // The path depends only on whether init received a namespace.
        if (this.castChannelNamespace != null) {
            sendGoogleCastMedia();
        } else {
            sendDefaultGoogleCastMedia();
        }
    }

    /**
     * Both a failed start and an ended session report stop. Suspension, resume and resume failure
     * only log.
     */
    @Override
    public void onSessionStartFailed(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionStartFailed");

        if (listener != null) {
            listener.onRDSGoogleCastStop();
        }

    }

    @Override
    public void onSessionEnding(Session session) {
        Log.d(TAG, "GoogleCast onSessionEnding");
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionEnded");

        if (listener != null) {
            listener.onRDSGoogleCastStop();
        }

    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        Log.d(TAG, "GoogleCast onSessionResuming");
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        Log.d(TAG, "GoogleCast onSessionResumed");
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionResumeFailed");
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        Log.d(TAG, "GoogleCast onSessionSuspended");
    }

    /**
     * Implemented by the caller of init. Both callbacks carry no arguments, so which session
     * started or stopped is not passed along.
     */
    public interface RDSGoogleCastSessionManagerListener {
        void onRDSGoogleCastStart();

        void onRDSGoogleCastStop();

    }
}
