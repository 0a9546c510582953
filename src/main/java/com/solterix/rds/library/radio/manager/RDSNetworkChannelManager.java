/*
 * Polls one channel's current and next song through RDSApi, keeps the latest answer and hands it
 * to a single listener. startUpdater posts a Runnable once, ten seconds out. The Runnable calls
 * loadCurrentNextSong, whose callbacks post the same Runnable again, so each request starts ten
 * seconds after the previous answer arrives. stopUpdater removes the pending post and drops the
 * Handler and Runnable, which ends the chain. One shared instance holds the URL, listener, timer
 * state and cached answer.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.util.Log;

import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public class RDSNetworkChannelManager {

    private static final String TAG = "RDSNetworkChannelMng";

    /**
     * Delay in milliseconds, counted from when an answer or failure arrives, not from when the
     * request was sent.
     */
    private static final int UPDATER_INTERVAL   = 10000;

    public interface RDSNetworkChannelManagerListener {
        void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response);
    }

    private String channelUrl;
    private Handler updaterHandler;
    private Runnable updaterRunnable;

    /**
     * Last answer from onSuccess, replayed by refresh; it is overwritten even when that answer is
     * null.
     */
    RDSApiNetworkChannelCurrentResponse currentResponse;

    private RDSNetworkChannelManagerListener listener;
    private static RDSNetworkChannelManager _instance = null;

    private RDSNetworkChannelManager() {}

    /**
     * The URL is applied only when the instance is first created; later calls return the existing
     * instance and ignore the argument, so use setChannelUrl to change it.
     */
    public static RDSNetworkChannelManager getInstance(final String channelUrl) {
        if (_instance == null) {
            _instance = new RDSNetworkChannelManager();
            _instance.channelUrl = channelUrl;
        }
        return _instance;
    }

    /**
     * Returns null until getInstance has run.
     */
    public static RDSNetworkChannelManager getCurrentInstance() {
        return _instance;
    }

    public void setListener(RDSNetworkChannelManagerListener listener) {
        this.listener = listener;
    }

    public void startUpdater(){
        Log.d(TAG, "startUpdater");
        if (updaterHandler == null)
            updaterHandler = new Handler();

        // Only the first post happens here; each later run is rescheduled from the request's
        // answer, so calling this twice does not double the polling rate.
        if (updaterRunnable == null) {
            updaterRunnable = new Runnable() {
                @Override
                public void run() {
                    loadCurrentNextSong();
                }
            };
            updaterHandler.postDelayed(updaterRunnable, UPDATER_INTERVAL);
        }
    }

    public void stopUpdater() {
        Log.d(TAG, "stopUpdater");
        if (updaterHandler != null)
        {
            if (updaterRunnable != null) {
                updaterHandler.removeCallbacks(updaterRunnable);
                updaterRunnable = null;
            }
            // Clearing the handler also stops the chain: an answer still in flight sees a null
            // handler and does not reschedule.
            updaterHandler = null;
        }
    }

    public void loadCurrentNextSong() {
        // With no URL or no listener, no request is sent and nothing is rescheduled, so the
        // polling chain ends here.
        if (channelUrl != null && channelUrl.length() > 0 && listener != null) {
            Log.d(TAG, "loadCurrentNextSong");

            RDSApi.getInstance(null).callGetNetworkChannelCurrent(channelUrl, null, new RDSApiNetworkChannelCurrentCallback() {

                @Override
                public void onSuccess(RDSApiNetworkChannelCurrentResponse currentResponse) {
                    RDSNetworkChannelManager.this.currentResponse = currentResponse;
                    if (currentResponse != null) {
                        if (listener != null) {
                            listener.onCurrentNextSongAvailable(currentResponse);
                        }
                    }
                    // A failed or unauthorized call is rescheduled the same way, in onFailure.
                    try {
                        if (updaterHandler != null) {
                            updaterHandler.postDelayed(updaterRunnable, UPDATER_INTERVAL);
                        }
                    }catch (Exception e) {
                        Log.e(TAG, "loadCurrentNextSong launch updater "+e.getMessage());
                    }
                }

                @Override
                public void onUnauthorized(String message) {
                    onFailure(message);
                }

                @Override
                public void onFailure(String message) {
                    if (updaterHandler != null) {
                        updaterHandler.postDelayed(updaterRunnable, UPDATER_INTERVAL);
                    }
                }
            });
        }
    }

    public void refresh() {
        // Replays the cached answer without a network call; it does nothing before the first
        // non-null answer.
        if (currentResponse != null) {
            if (listener != null) {
                listener.onCurrentNextSongAvailable(currentResponse);
            }
        }
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }
}
