/*
 * Plays audio through a SimpleExoPlayer, either as HLS or as a progressive stream from a remote
 * URL or a local file, and turns the player's callbacks into calls on an RDSMediaPlayerListener. A
 * load call picks the source type, appends tracking query parameters to HLS URLs, builds a new
 * player and prepares it. If a seek date is given, the load defers playback until READY so it can
 * seek back by that distance. State callbacks drive the buffering, pause, idle and finish
 * notifications and record when playback became ready, and destroyPlayer turns that into a
 * play-time notification. Playback errors either re-prepare HLS at the live edge or retry once
 * with the other source type. Pause, resume and mute read and write shared fields
 * (currentAudioIsHLS, paused and the static _lastVolume) and act only while a player exists.
 */
package com.solterix.rds.library.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.model.RDSWebRequestDTO;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Each new player gets this object as its Player.EventListener, and HLS loads also hand it to the
 * event logger as its RDSMediaPlayerEventListener, so state changes, errors and stream metadata
 * all arrive in the methods below.
 */
public class RDSMediaPlayer implements Player.EventListener, BandwidthMeter.EventListener, RDSMediaPlayerEventLogger.RDSMediaPlayerEventListener {

    private static final String TAG = "RDSMediaPlayer";
    /**
     * Delegate
     */
    private RDSMediaPlayerListener mediaPlayerListener;
    /**
     * Lettore
     */
    private SimpleExoPlayer player;
    /**
     * Ultimo volume
     */
    private static float _lastVolume;
    /**
     * User Agent
     */
    private String userAgent;
    /**
     * Bitrate stream
     */
    private int currentBitrate;
    /**
     * Flag audio HLS
     */
    private boolean currentAudioIsHLS;
    /**
     * Flag caricamento audio in corso
     */
    private boolean loading;
    /**
     * Flag audio in pausa
     */
    private boolean paused;
    /**
     * Uri audio riprodotto
     */
    private Uri currentTrackUri;
    /**
     * Tracciamento errori sui sorgenti
     */
    private int sourceErrors;
    /**
     * Seek date per la ripartenza della traccia audio in una certa data di riferimento
     */
    private Date seekToDate;
    /**
     * Data di inizio riproduzione
     */
    private Date playDate;
    /**
     * Set by destroyPlayer when it computes the play time; nothing else in this class reads it.
     */
    private Date stopDate;
    /**
     * Tempo di riproduzione
     */
    private long lastPlayInterval;
    /**
     * Flag seek alla data abilitato
     */
    private boolean seekToDateEnabled;
    /**
     * Assigned by createDefaultTrackSelector on each load and handed to RDSMediaPlayerEventLogger
     * for HLS streams.
     */
    private DefaultTrackSelector trackSelector;

    /**
     * Set only by the item overload of loadAudioTrack, before the load is tried, and never cleared
     * by destroyPlayer.
     */
    private RDSMediaPlayerItemDTO currentItem;
    /** Costruttori */
    public RDSMediaPlayer(RDSMediaPlayerListener listener) {
        mediaPlayerListener = listener;
        // Fallback user agent for the HTTP requests made by remote MP4 and HLS sources.
        userAgent = "rdsmediaplayer";
        currentItem = null;

    }

    public RDSMediaPlayer(RDSMediaPlayerListener listener, String userAgent) {
        mediaPlayerListener = listener;
        this.userAgent = userAgent;
        // A null user agent is replaced by the same default that the one-argument constructor
        // uses.
        if (this.userAgent == null) {
            this.userAgent = "rdsmediaplayer";
        }
    }

    /** Getters e setters */
    public RDSMediaPlayerItemDTO getCurrentItem() {
        return currentItem;
    }

    /** Utilità */
	/** Produce nella dev.console i log dei metadati audio relativi al file audio riprodotto correntemente */
	private MetadataOutput _metadataOutputListener = new MetadataOutput() {
        @Override
        public void onMetadata(Metadata metadata) {
			// Only writes the metadata's text form to the debug log; nothing reaches
			// mediaPlayerListener from here.
			Log.d(TAG, metadata.toString ());
        }
    };
    /** Osserva la variazione di bitrate */
    private MediaSourceEventListener _mediaSourceEventListener = new MediaSourceEventListener() {
        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            // Each time the stream switches format, the new format's bitrate becomes the value
            // getBitRate returns.
            Log.d(TAG, "onDownstreamFormatChanged");
            if (mediaLoadData != null) {
                currentBitrate = mediaLoadData.trackFormat.bitrate;
                // The bitrate is in bits per second and is integer-divided for the log, so 128000
                // logs as 128kbps and 95999 as 95kbps.
                Log.d(TAG, "Using bitrate: " + (currentBitrate / 1000) + "kbps");
            }
        }
    };
    /** Crea il selettore delle tracce del player */
	private TrackSelector createDefaultTrackSelector(BandwidthMeter bandwidthMeter) {
        // Stores the selector in trackSelector as well as returning it, so loadAudioTrack can pass
        // the same instance to RDSMediaPlayerEventLogger.
        trackSelector = new DefaultTrackSelector();
		return trackSelector;
	}
    /** Costruisce media source MP4 locale */
	private MediaSource createLocalMp4MediaSource(Context context, Uri uri) {
        MediaSource videoSource = null;
        try {
            // new Handler() binds to the calling thread's Looper; on a thread without one it
            // throws, and the catch turns that into a null source (the same holds in the two
            // builders below).
            Handler mainHandler = new Handler();
            // A DefaultDataSourceFactory built with a Context can read file URIs; it uses the
            // fixed user agent "rds" rather than the userAgent field.
            DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(context,"rds");
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(mediaDataSourceFactory);
            videoSource = mediaSourceFactory.createMediaSource(uri);
            // Format changes are reported to _mediaSourceEventListener on the handler's thread,
            // which keeps currentBitrate up to date.
            videoSource.addEventListener(mainHandler,_mediaSourceEventListener);
        } catch (Exception ex) {
            Log.e(TAG,"createLocalMp4MediaSource " + ex.getMessage());
            videoSource = null;
        }
        return videoSource;
    }
    /** Costruisce media source MP4 remoto */
	private MediaSource createMp4MediaSource(Uri uri) {
        MediaSource videoSource = null;
        try {
            Handler mainHandler = new Handler();
            // Remote progressive streams are fetched over HTTP with the configured userAgent.
            DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(mediaDataSourceFactory);
            videoSource = mediaSourceFactory.createMediaSource(uri);
            videoSource.addEventListener(mainHandler,_mediaSourceEventListener);
        } catch (Exception ex) {
            Log.e(TAG,"createMp4MediaSource " + ex.getMessage());
            videoSource = null;
        }
        return videoSource;
    }
    /** Costruisce media source HLS */
	private MediaSource createHLSMediaSource(Uri uri) {
		MediaSource videoSource = null;
		try {
		    Handler mainHandler = new Handler();
		    DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            // The flags and the false argument go straight to DefaultHlsExtractorFactory
            // and set how it builds segment extractors.
            HlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES | DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS, false);

            ExtractorsFactory mp4ExtractorsFactory = new DefaultExtractorsFactory();
            // Playlists and segments load over HTTP with the configured userAgent, while segments
            // are parsed by the extractor factory built above.
            HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(mediaDataSourceFactory).setExtractorFactory(hlsExtractorFactory);
            videoSource = mediaSourceFactory.createMediaSource(uri);
            videoSource.addEventListener(mainHandler,_mediaSourceEventListener);
		} catch (Exception ex) {
		    Log.e(TAG,"createHLSMediaSource " + ex.getMessage());
		    videoSource = null;
        }
		return videoSource;
	}


	/*** Caricamento e riproduzione audio */
	public boolean loadAudioTrack(Context context, Uri uriResource, boolean isHLS) {
	    // A null seek date means playback starts as soon as the source is prepared.
	    return loadAudioTrack(context,uriResource,isHLS,null);
    }
    public boolean loadAudioTrack(Context context, String urlResourceString, boolean isHLS) {
	    return loadAudioTrack(context,urlResourceString,isHLS,null);
    }
    public boolean loadAudioTrack(Context context, String urlResourceString, boolean isHLS, Date seekDate) {
		boolean trackLoaded = false;
		// Returns false without loading anything when the context or the string is null.
		if (context != null && urlResourceString != null) {
		    Uri uri = null;
		    if (urlResourceString.contains("file://")) {
		        String filepath = urlResourceString.replace("file://","");
		        File file = new File(filepath);
                uri = Uri.fromFile(file);
                isHLS = false;
            } else {
		        uri = Uri.parse(urlResourceString);
                // A caller's true flag is kept; a false one is overridden when "m3u8" appears
                // anywhere in the string, query included, so a URL ending in index.m3u8 is loaded
                // as HLS.
                if (!isHLS) {
                    if (urlResourceString != null && urlResourceString.contains("m3u8")) {
                        isHLS = true;
                    }
                }
            }
		    trackLoaded = loadAudioTrack(context,uri,isHLS,seekDate);
		}
		return trackLoaded;
	}
	public boolean loadAudioTrack(Context context, RDSMediaPlayerItemDTO mediaPlayerItem, Date seekDate) {
        boolean trackLoaded = false;
        // Nothing is loaded, and currentItem keeps its old value, when the context, the item or
        // its URL is null.
        if (context != null && mediaPlayerItem != null && mediaPlayerItem.getItemUrl() != null) {
            currentItem = mediaPlayerItem;
            // Requires a non-null content type. Only "hls", in any letter case, selects HLS here,
            // though the string overload still switches to HLS on an m3u8 URL.
            boolean isHls = mediaPlayerItem.getItemContentType().equalsIgnoreCase("hls");
            trackLoaded = loadAudioTrack(context, mediaPlayerItem.getItemUrl(), isHls, seekDate);
        }
        return trackLoaded;
    }
	private Uri processUriForTrackingParams(Context context, Uri uri) {
        // Adds app=android, user=the device's ANDROID_ID and session to the URL through
        // RDSWebRequestDTO, then parses the result back into a Uri.
        String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The session value is the first 16 hex digits of a random UUID with its dashes removed,
        // then "|" and the current epoch milliseconds. Each HLS load gets a new session, while
        // resumePlayer and onPlayerError reuse the one stored in currentTrackUri.
        String session_id = UUID.randomUUID().toString().replace("-","").substring(0,16) + "|" + String.valueOf((new Date()).getTime());

        RDSWebRequestDTO webReq = new RDSWebRequestDTO();
        webReq.setUrl(uri.toString());
        String currentPlatform = "android";
        webReq.urlAppendParam("app",currentPlatform);
        webReq.urlAppendParam("user",device_id);
        webReq.urlAppendParam("session",session_id);
        Uri urlTrackedUri = Uri.parse(webReq.getUrl());
		return urlTrackedUri;
	}
	/** Carica il lettore audio su stream HLS o URL */
	public boolean loadAudioTrack(Context context, Uri uriResource, boolean isHLS, Date seekDate) {
		boolean trackLoaded = false;
		try {
			// The flag is set and cleared within this call, so the guard only trips on a reentrant
			// or concurrent call, which returns true without loading anything.
			if (!loading) {
				loading = true;
				currentAudioIsHLS =  isHLS;
				// Resetting the counter gives each load one fallback to the other source type in
				// onPlayerError.
				sourceErrors = 0;
				if (currentAudioIsHLS) {
					// Only HLS URLs get tracking parameters, and currentTrackUri keeps the tagged
					// URI for resume and error recovery.
					uriResource = processUriForTrackingParams(context,uriResource);
				}
				Log.d(TAG, "loadAudioTrack " + (currentAudioIsHLS ? "HLS  ":"MP3  ") + (uriResource != null ? uriResource.toString():"null"));
                currentTrackUri = uriResource;
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // A new player is built on every load and replaces the field; only destroyPlayer
                // stops and releases a player.
                player = new SimpleExoPlayer.Builder(context).setTrackSelector(createDefaultTrackSelector(bandwidthMeter)).build();

				MediaSource mediaSource = null;
				if (currentAudioIsHLS) {
					mediaSource = createHLSMediaSource(uriResource);
				} else {
                    // A non-HLS URI without a scheme makes getScheme return null, which throws
                    // here; the catch then clears loading and the method returns false.
                    if (uriResource.getScheme().equalsIgnoreCase ("file")) {
                        mediaSource = createLocalMp4MediaSource(context,uriResource);
                    } else {
                        mediaSource = createMp4MediaSource(uriResource);
                    }
                }
			    if (player != null) {
			        player.addListener(this);
			        if (currentAudioIsHLS) {
                        // Only HLS players get the analytics logger, which receives this object as
                        // its RDSMediaPlayerEventListener.
                        player.addAnalyticsListener(new RDSMediaPlayerEventLogger(trackSelector, this));
                    }
                    // With a seek date, playWhenReady keeps ExoPlayer's default of false, so the
                    // stream only prepares. The first READY in onPlayerStateChanged then calls
                    // seekToDate, which seeks back and starts playback, but that branch runs only
                    // when a listener is set.
                    if (seekDate != null) {
			            seekToDate = seekDate;
			            seekToDateEnabled = true;
			            player.prepare(mediaSource);
			        } else {
				        player.setPlayWhenReady(true);
			            player.prepare(mediaSource);
                    }
                }
				loading = false;
				paused = false;
				trackLoaded = true;
			} else {
				Log.w(TAG, "loadAudioTrack track already loading...");
				trackLoaded = true;
			}
		} catch (Exception ex) {
			// Any exception ends the load with false and leaves loading clear, so a later call can
			// try again.
			loading = false;
			Log.e(TAG, " loadAudioTrack error " + ex.toString());
		}
		return trackLoaded;
	}
	/*** Controlli audio */
	public void destroyPlayer() {
		Log.d(TAG, "destroyPlayer");
		if (player != null) {
			// The player is stopped and released before the listener is removed, and the field is
			// then cleared so every other method sees no player.
			player.stop();
			player.release();
			player.removeListener(this);
			player = null;
			// Azzera contatori ripresa audio data / offset
            seekToDate = null;
            seekToDateEnabled = false;
            // Traccia in secondi tempo di play
            if (playDate != null) {
                stopDate = new Date();
                // playDate is reset at each non-paused READY, so the count runs from the latest
                // READY. For example, READY and destroy 206,900 ms apart give 206 seconds after
                // integer division.
                long lastPlaySeconds = ((stopDate.getTime() - playDate.getTime()) / 1000);
                lastPlayInterval = lastPlaySeconds;
                playDate = null;
                // Reported only if playback reached READY since the last destroy, because playDate
                // is null otherwise.
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onRDSMediaPlayerPlayTimeNotification((int)lastPlaySeconds);
                }
            }
		}
		// Cleared even when there is no player.
		paused = false;
	}
    public void pausePlayer() {
        Log.d(TAG, "pausePlayer");

		if (player != null) {
            // HLS is stopped, not paused, and paused stays false, so a live stream goes to IDLE;
            // resumePlayer prepares it again at the live edge.
            if (currentAudioIsHLS) {
                player.stop();
            } else {
                // paused is set before playWhenReady changes, so the READY callback that follows
                // reports onRDSMediaPlayerDidPaused instead of restarting the play clock.
                paused = true;
                player.setPlayWhenReady(false);
            }
		}
    }
    public boolean resumePlayer() {
        boolean resumed = false;
        Log.d(TAG, "resumePlayer");

        if (player != null) {
            // Clearing paused first makes the next READY report onRDSMediaPlayerDidFinishBuffering
            // and reset playDate.
            paused = false;
            if (currentAudioIsHLS) {
                player.setPlayWhenReady(true);
                // A stopped HLS player is IDLE, so it is prepared again from currentTrackUri,
                // which still carries the tracking parameters added at load.
                player.prepare(createHLSMediaSource(currentTrackUri));
            } else {
                player.setPlayWhenReady(true);
            }
            // Returns false only when there is no player.
            resumed = true;
        }
        return resumed;
    }
    public void mutePlayer() {
        Log.d(TAG, "mutePlayer");
        if (player != null) {
            // The volume is saved only when it is not already zero, so a second mute does not
            // overwrite the saved level with zero; for example, 0.6 is saved here and restored by
            // unmutePlayer.
            if (player.getVolume() != 0) {
            	// _lastVolume is static, so all instances share one saved level.
            	_lastVolume = player.getVolume();
            	player.setVolume(0.0f);
            }
        }
    }
    public void unmutePlayer() {
        Log.d(TAG, "unmutePlayer");
        if (player != null) {
            // Restores only from zero; if nothing was saved yet, the static default of 0.0 keeps
            // the player silent.
            if (player.getVolume() == 0) {
            	player.setVolume(_lastVolume);
            }
        }
    }
    public void setVolumePlayer(float volume) {
        Log.d(TAG, "setVolumePlayer");
        if (player != null) {
            // Leaves _lastVolume untouched, so after setVolumePlayer(0) an unmute restores the
            // level saved by the last mute, not the level before this call.
            player.setVolume(volume);
        }
    }
    public void toggleMutePlayer() {
        Log.d(TAG, "toggleMutePlayer");
        if (player != null) {
            // Follows the same rule as mutePlayer: a nonzero volume is saved and zeroed, and zero
            // is replaced by the saved level.
            if (player.getVolume() != 0) {
            	_lastVolume = player.getVolume();
            	player.setVolume(0.0f);
            } else {
            	player.setVolume(_lastVolume);
            }
        }
    }
    /** Accessors */
    public String getState() {
        // NONE means there is no player. READY splits into PLAYING or READY by playWhenReady, so a
        // paused progressive track reads READY and a paused HLS stream reads IDLE.
        String result = "NONE";
        if (player != null) {
            int state = player.getPlaybackState();
			if (state == Player.STATE_IDLE) { 	result = "IDLE";
			} else if (state == Player.STATE_BUFFERING) result = "BUFFERING";
			else if (state == Player.STATE_READY) result = player.getPlayWhenReady() ? "PLAYING":"READY";
			else if (state == Player.STATE_ENDED) result = "ENDED";
        }
        return result;
    }
	public int getPlaybackState() {
	    if (player != null) {
	        return player.getPlaybackState();
        }
		// Returns -1 when there is no player, otherwise the ExoPlayer STATE_ constant.
		return -1;
	}
	public int getBitRate() {
		// The last value set by onDownstreamFormatChanged, or 0 before any; a new load does not
		// reset it.
		return currentBitrate;
	}
    public boolean isPlaying() {
        String state = getState();
        // True only for READY with playWhenReady set, so buffering counts as not playing.
        boolean isPlaying = (state != null && state.equalsIgnoreCase("PLAYING"));
        return isPlaying;
    }
    public long getDuration() {
        // Requires a loaded player, since there is no null check here; both values are ExoPlayer
        // milliseconds.
        return player.getDuration();
    }
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
	/** Actions */
	public void seekTo(long position) {
		if (player != null) {
			// The position is in milliseconds.
			player.seekTo(position);
		}
	}
    /** Riprende il play arretrando la posizione corrente della distanza tra adesso e la data indicata */
    public void seekToDate(Date toDate) {
        if (player != null) {
            // Requires a non-null date. For example, a date two minutes back gives an offset of
            // 120000 ms, and at position 300000 the player seeks to 180000.
            long millisecondsOffset = ((new Date()).getTime() - toDate.getTime());
            long lastTime = player.getCurrentPosition();
            long fixedTime = (lastTime - millisecondsOffset);
            Log.d(TAG, "seek started current_time=" + (lastTime / 1000) + " to " + (fixedTime / 1000));
            // The flags are cleared before seeking because the seek passes through BUFFERING back
            // to READY, and onPlayerStateChanged would otherwise seek again at each READY.
            seekToDateEnabled = false;
            seekToDate = null;

            player.seekTo(fixedTime);

            player.setPlayWhenReady(true);
        }
    }
    /** Delegate di gestore dei dati del radiolettore */
    public interface RDSMediaPlayerListener {
        /** Notifiche di stato dal lettore audio */
        void onRDSMediaPlayerDidStartBuffering();
        /**
         * Sent at every READY reached while not paused, including after resume, seeks and
         * rebuffering.
         */
        void onRDSMediaPlayerDidFinishBuffering();
        /**
         * Sent on IDLE, which includes an HLS stream stopped by pausePlayer.
         */
        void onRDSMediaPlayerIdle();
        /**
         * Sent at READY while paused is set, which happens after pausePlayer on a progressive
         * track.
         */
        void onRDSMediaPlayerDidPaused();
        void onRDSMediaPlayerDidFinishPlaying();
        /**
         * Every call in this class passes 0.
         */
        void onRDSMediaPlayerError(int code);
        /**
         * Forwarded by onRDSMediaPlayerEventMetadata.
         */
        void onRDSMediaPlayerMetadata(RDSRadioMetadata metadata);
        /**
         * Whole seconds between the latest non-paused READY and destroyPlayer.
         */
        void onRDSMediaPlayerPlayTimeNotification(int seconds);
    }

    /** Player */
	@Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getFormat(j);
                Metadata metadata = format.metadata;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "onLoadingChanged: isLoading=" + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each branch notifies only when a listener is set, and any other state is ignored.
        Log.d(TAG, "onPlayerStateChanged: playbackState=" + playbackState);
        switch(playbackState) {
            case ExoPlayer.STATE_IDLE: {
                Log.d(TAG,"STATE_IDLE");
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onRDSMediaPlayerIdle();
                }
                break;
            }
            case ExoPlayer.STATE_BUFFERING: {
                Log.d(TAG,"STATE_BUFFERING");
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onRDSMediaPlayerDidStartBuffering();
                }
                break;
            }
            case ExoPlayer.STATE_READY: {
                Log.d(TAG,"STATE_READY");
                if (mediaPlayerListener != null) {
                    if (paused) {
                        mediaPlayerListener.onRDSMediaPlayerDidPaused();
                    } else {
                        // playDate restarts at every non-paused READY, and destroyPlayer measures
                        // the play time from it.
                        playDate = new Date();
                        mediaPlayerListener.onRDSMediaPlayerDidFinishBuffering();
                        if (seekToDateEnabled && seekToDate != null) {
                            // Runs the seek that loadAudioTrack deferred; seekToDate clears the
                            // flag, so this happens once.
                            seekToDate(seekToDate);
                        }
                    }
                }
                break;
            }
            case ExoPlayer.STATE_ENDED: {
                Log.d(TAG,"STATE_ENDED");
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onRDSMediaPlayerDidFinishPlaying();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: " + (error != null ? error.getMessage():"error is null"));
        if (error != null) {
            // There are three outcomes: behind the live window, HLS is re-prepared; on the first
            // unrecognized format, the source type is switched; anything else reports error 0. A
            // progressive track behind the live window gets neither a retry nor a report.
            if (isBehindLiveWindow(error)) {
                // Re-initialize player at the live edge.
                if (currentAudioIsHLS) {
                    player.setPlayWhenReady(true);
                    player.prepare(createHLSMediaSource(currentTrackUri));
                }
            } else if (error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() instanceof UnrecognizedInputFormatException && sourceErrors++ == 0) {
                // The other type is tried once; a second unrecognized format is reported below.
                if (currentAudioIsHLS) {
                    // Reached only on the first unrecognized-format error since the load, because
                    // sourceErrors++ is evaluated only for such errors: the first sees 0 and
                    // retries, and the next sees 1 and is reported.
                    player.setPlayWhenReady(true);
                    player.prepare(createMp4MediaSource(currentTrackUri));
                } else {
                    player.setPlayWhenReady(true);
                    player.prepare(createHLSMediaSource(currentTrackUri));
                }
                // Flipping the flag makes pause, resume and later errors treat the stream as the
                // new type. A switch to HLS uses currentTrackUri without tracking parameters and
                // attaches no analytics logger.
                currentAudioIsHLS = !currentAudioIsHLS;
            } else {
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onRDSMediaPlayerError(0);
                }
            }
        } else {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onRDSMediaPlayerError(0);
            }
        }
    }

    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e == null) {
            return false;
        }
        // Matches either the typed source exception or a message that names
        // BehindLiveWindowException, so the error is recognized even when only its text shows the
        // cause.
        return (e.type == ExoPlaybackException.TYPE_SOURCE && e.getSourceException() instanceof BehindLiveWindowException) || (e.getMessage() != null && e.getMessage().contains("source.BehindLiveWindowException"));
    }

    @Override
    public void onSeekProcessed() {

    }

    /** Bandwidth */

    /**
     * @param elapsedMs The time taken to transfer the bytes, in milliseconds.
     * @param bytes The number of bytes transferred.
     * @param bitrate The estimated bitrate in bits/sec.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        // Only logs; the bitrate is in bits per second.
        Log.d(TAG, "onBandwidthSample bytes=" + bytes + " bitrate=" + bitrate );
    }

    @Override
    public void onRDSMediaPlayerEventMetadata(RDSRadioMetadata metadata) {
        // Metadata from the event logger is dropped when no listener is set.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onRDSMediaPlayerMetadata(metadata);
        }
    }
}
