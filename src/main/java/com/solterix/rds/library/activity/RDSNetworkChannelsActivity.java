/*
 * Shows a list of network channels fetched from RDSApi and lets the user pick one to see its
 * current, previous and next song. It also plays or stops a channel's stream through a media
 * service whose class name comes from the launching intent. onStart reads the intent extras and
 * requests the channel list, and every API result is handed to RDSNetworkChannelsView. The view's
 * listener callbacks then drive selection, play/pause, opening or installing a channel app, and
 * closing. Play and stop are sent as intents with the actions "action_play" and "action_stop" to
 * that service class. The isPlaying and currentChannelAudio fields carry playback state from one
 * callback to the next.
 */
package com.solterix.rds.library.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.R;
import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.view.RDSNetworkChannelsView;

import java.util.List;
import java.util.Locale;

public class RDSNetworkChannelsActivity extends RdsActivity implements RDSNetworkChannelsView.RDSNetworkChannelsListener {

    private RDSNetworkChannelsView channelsView;

    /**
     * True until the first onStart performs a load; after that, onStart reloads only when the view
     * reports needToRefresh.
     */
    private boolean firstStartup;

    /**
     * Read from the intent on each load and passed to the view together with the channel list.
     */
    private String sourceId;
    private boolean streamWasPlaying;
    private String mediaServiceClassName;
    /**
     * The audio last started or toggled here; onSelectedChannelPlayPause compares it with equals
     * to decide whether a tap targets the same channel.
     */
    private SingleAudioDTO currentChannelAudio;
    /**
     * Set true only after a play intent was sent without an exception, and false after a stop;
     * onSelectedChannel uses it to move playback to a newly selected channel.
     */
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networkchannels_activity);
        firstStartup = true;
        isPlaying = false;
        currentChannelAudio = null;
        // lookupUI runs here and again in onPostCreate; its null check makes the second call a
        // no-op, so the listener is attached once.
        lookupUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        lookupUI();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // enlarged system font: override the configuration with the Italian locale
        if (Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1) > 1) {
            Configuration overrideConfiguration = new Configuration();
            overrideConfiguration.locale = new Locale("it", "IT");
            // On versions before JELLY_BEAN_MR1 the override configuration is built but never
            // applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                applyOverrideConfiguration(overrideConfiguration);
            }
        }
    }

    protected void lookupUI() {
        if (channelsView==null) {
            channelsView =findViewById(R.id.channelsView);
            // Routes the view's selection, play/pause, open, download and close events back to
            // this activity.
            channelsView.setListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // after the first start, reload only if the view asks for a refresh
        if (!firstStartup && (channelsView==null || !channelsView.needToRefresh()))
            return;
        firstStartup = false;
        // getExtras() must be non-null here. These fields are read only when a load happens, so
        // mediaServiceClassName is set before any play or stop intent is built.
        sourceId = getIntent().getExtras().getString("sourceId");
        streamWasPlaying = getIntent().getExtras().getBoolean("streamWasPlaying");
        mediaServiceClassName = getIntent().getExtras().getString("mediaServiceClassName");
        updateNetworkChannels();
    }

    private void updateNetworkChannels() {
        // Success, failure and unauthorized all call updateWithChannels, passing null channels
        // when there is no data, so the view is updated on every outcome.
        RDSApi.getInstance(null).callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse response) {
                List<RDSNetworkChannelDTO> channels = null;
                if (response!=null)
                    channels = response.getItems();
                updateWithChannels(channels);
            }

            @Override
            public void onFailure(String errorMessage) {
                updateWithChannels(null);
            }

            @Override
            public void onUnauthorized(String errorMessage) {
                updateWithChannels(null);
            }
        });
    }

    private void updateNetworkChannelCurrent(String currentUrl, final String channelId) {
        // channelId is captured so the response, or the null sent on failure, is attributed to the
        // row that was selected.
        RDSApi.getInstance(null).callGetNetworkChannelCurrent(currentUrl, null, new RDSApiNetworkChannelCurrentCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                updateWithChannelCurrent(response, channelId);
            }

            @Override
            public void onFailure(String errorMessage) {
                updateWithChannelCurrent(null, channelId);
            }

            @Override
            public void onUnauthorized(String errorMessage) {
                updateWithChannelCurrent(null, channelId);
            }
        });
    }

    public void updateWithChannels(List<RDSNetworkChannelDTO> networkChannels) {
        if (channelsView!=null) {
            channelsView.updateWithChannels(networkChannels, sourceId);
        }
    }

    public void updateWithChannelCurrent(RDSApiNetworkChannelCurrentResponse response, String channelId) {
        // If either argument is null, the view gets three null songs for that channel, which
        // clears its song info; channelsView is used here without a null check.
        if (response!=null && channelId!=null) {
            channelsView.updateWithCurrentSong(response.getCurrentSong(),
                                               response.getPreviousSong(),
                                               response.getNextSong(),
                                               channelId);
        } else {
            channelsView.updateWithCurrentSong(null, null, null, channelId);
        }
    }

    // RDSNetworkChannelsListener

    @Override
    public void onSelectedChannel(RDSNetworkChannelDTO channelDTO) {
        if (channelDTO != null) {
            // Only a channel with a non-empty current URL requests song info; any other channel
            // has its song info cleared in the else branch.
            if (channelDTO.getCurrentUrl()!=null && channelDTO.getCurrentUrl().length()>0) {
                updateNetworkChannelCurrent(channelDTO.getCurrentUrl(), channelDTO.getAppID());
                // If a stream is already playing, selecting a channel switches playback to it: the
                // view builds its audio, which is marked playing, sent to the service and kept as
                // currentChannelAudio.
                if (isPlaying) {
                    // set selected stream as playing
                    final SingleAudioDTO audioWithUrl = channelsView.singleAudioFromChannel(channelDTO);
                    audioWithUrl.setPlaying(true);
                    playStream(audioWithUrl);
                    if (channelsView!=null) {
                        channelsView.updatePlayingStatus(audioWithUrl);
                    }
                    currentChannelAudio = audioWithUrl;
                }
            }
            else {
                channelsView.updateWithCurrentSong(null, null, null, channelDTO.getAppID());
            }
        }
    }

    @Override
    public void onSelectedChannelPlayPause(SingleAudioDTO singleAudio) {
        final SingleAudioDTO audioWithUrl;
        // A tap on the current audio toggles its flag and the service. A different audio toggles
        // its own flag and replaces currentChannelAudio; for example, a fresh audio with playing
        // false is started and becomes current.
        if (currentChannelAudio!=null && currentChannelAudio.equals(singleAudio)) {
            audioWithUrl = currentChannelAudio;
            if (currentChannelAudio.isPlaying()) {
                currentChannelAudio.setPlaying(false);
                stopStream();
            } else {
                currentChannelAudio.setPlaying(true);
                playStream(currentChannelAudio);
            }
        } else {
            audioWithUrl = singleAudio;
            if (audioWithUrl.isPlaying()) {
                audioWithUrl.setPlaying(false);
                stopStream();
            } else {
                audioWithUrl.setPlaying(true);
                playStream(audioWithUrl);
            }
            currentChannelAudio = audioWithUrl;
        }
        if (channelsView!=null) {
            channelsView.updatePlayingStatus(audioWithUrl);
        }
    }

    @Override
    public void onOpenChannel(String packageName) {
        try {
            // Any exception from the launch-intent lookup or from startActivity is caught and
            // logged, and this activity stays open.
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            Log.e("RDSActivity", e.getMessage());
        }
    }

    @Override
    public void onDownloadChannel(String packageName) {
        try {
            try {
                // Tries the store app's own URI scheme first; ActivityNotFoundException means no
                // app handles it, so the web store page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } catch (Exception e) {
            Log.e("RDSActivity", e.getMessage());
        }
    }

    @Override
    public void onClose() {
        // Sends the stop intent to the service before the activity finishes.
        stopStream();
        finish();
    }

    /**
     * Play.
     */
    private void playStream(SingleAudioDTO singleAudio){
        try {
            // The service class is loaded by the name taken from the intent; a null or unknown
            // name throws, the error is logged, and isPlaying keeps its old value.
            Class<?> classToStart = Class.forName(mediaServiceClassName);
            Intent serviceIntent = new Intent(getApplicationContext(), classToStart);
            serviceIntent.setAction("action_play");
            serviceIntent.putExtra("url", singleAudio.getObjUrl());
            // The same value 2 is the default of RadioActivity.streamContentType.
            serviceIntent.putExtra("contentType", 2);
            startForegroundService(getApplicationContext(), serviceIntent, "PLAY");
            isPlaying = true;
        } catch (Exception e){
            Log.e("RDSActivity", e.getMessage());
        }
    }

    /**
     * Stop.
     */
    private void stopStream(){
        try {
            Class<?> classToStart = Class.forName(mediaServiceClassName);
            Intent serviceIntent =new Intent(getApplicationContext(), classToStart);
            // The stop intent carries only the action, with no URL or content type.
            serviceIntent.setAction("action_stop");
            startForegroundService(getApplicationContext(), serviceIntent, "STOP");
            isPlaying = false;
        } catch (Exception e){
            Log.e("RDSActivity", e.getMessage());
        }
    }

    private void startForegroundService(Context context, Intent intent, String action){
        Log.d("RDSActivity", "startForegroundService " + action);
        // With a null context nothing is sent; the method only logs and returns.
        if(context == null){
            Log.e("RDSActivity", "context is null");
            return;
        }
        // Android O and later use startForegroundService; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

}
