/*
 * Wraps an ExoPlayer instance inside a FrameLayout so a caller can load a local asset or an HLS
 * stream into a child PlayerView, or a progressive HTTP audio stream with no view, and then
 * control and observe playback. Each load builds a new player, registers this view as its event
 * listener, prepares the media source and starts playback at once. Player state changes, errors
 * and a once-per-second position tick go to the single registered RDSMediaVideoViewListener. Every
 * control method uses the shared player field and does nothing, or returns a neutral value, while
 * it is null; destroyVideo releases the player and nulls it.
 */
package com.solterix.rds.library.media.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

public class RDSMediaVideoView extends FrameLayout  implements  Player.EventListener, BandwidthMeter.EventListener {


    protected  static final String  TAG = "RDSMediaVideoView";
    protected SimpleExoPlayer player;
    protected int currentBitrate ;
    protected boolean videoFullSize;
    /**
     * Guards loadVideo and loadAudio against a second load starting while one is being built; it
     * is cleared on success and in the catch block.
     */
    private boolean loading;

    /**
     * Set only on the streaming path of loadVideo, where it carries the adaptive track selection
     * factory.
     */
    private DefaultTrackSelector trackSelector;

    private ImageView videoContainerLoaderImageView = null;
    private AnimationDrawable videoContainerLoaderAnimation;

    private static final int RDS_DEFAULT_MAX_INITIAL_BITRATE = 3000000;
    private static final int RDS_DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000;
    private static final int RDS_DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000;
    private static final int RDS_DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    private static final float RDS_DEFAULT_BANDWIDTH_FRACTION = 0.75f;


    /**
     * Static, so the volume saved by mute is shared by every instance; unmute before any mute
     * restores this initial 0 and playback stays silent.
     */
    private static float _lastVolume = 0f; //default mute

    protected   PlayerView simpleExoPlayerView;

    protected RDSMediaVideoViewListener videoViewListener;

    private Handler playbackTimeHandler;



    /**
     * Reports whole seconds: position 65400 ms with duration 180000 ms is sent as 65 and 180. It
     * reposts itself every 1000 ms only while both the player and the handler exist, so
     * stopPlaybackTimeHandler, which nulls the handler, ends the chain.
     */
    private Runnable updateStatusWithTime = new Runnable() {
        @Override
        public void run() {

            if(player!=null) {
                long durationInSec = player.getDuration()/1000;
                long currentInSec = player.getCurrentPosition()/1000;
                if(videoViewListener!=null)
                    videoViewListener.onVMPlaybackPositionWithCurrent(currentInSec, durationInSec);

                if(playbackTimeHandler != null) {
                    playbackTimeHandler.postDelayed(updateStatusWithTime, 1000);
                }
            }

        }
    };

    /**
     * Callbacks that this view raises for playback state, errors, position ticks and pause or
     * resume.
     */
    public interface RDSMediaVideoViewListener {
        void onVMStreamDidStartBuffering();

        void onVMStreamDidFinishBuffering();

        void onVMStreamError(int reason);

        void onVMStreamDidFinishPlaying();

        void onVMPlaybackPositionWithCurrent(long currentInSec, long durationInSec);

        void onVMTap(float absoluteX, float absoluteY,boolean playing);

        void onVMResumed();

        void onVMPaused();
    }
    public RDSMediaVideoView(Context context) {
        this(context,null);
    }

    public RDSMediaVideoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RDSMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



    public boolean loadVideo(Context context,String url,int surfaceID,int containerLoaderID){

        return loadVideo(context,url,surfaceID,containerLoaderID, false);
    }
    /**
     * Returns true both after a successful load and when the call is skipped because a load is
     * already in progress; false means an exception was caught. A URL containing "asset" takes the
     * local path with a plain track selector and optional looping, and any other URL is played as
     * HLS with adaptive track selection.
     */
    public boolean loadVideo(Context context, String url, int surfaceID, int containerLoaderID, boolean isLooping){
        Log.d(TAG,"loadVideo "+url);
        try {
            if (!loading) {
                loading = true;
                paused = false;

                // The loader view is looked up once and kept, so a later call with a different
                // containerLoaderID reuses the first one; -1 means no loader.
                if((containerLoaderID != -1) && videoContainerLoaderImageView == null) {
                    videoContainerLoaderImageView = (ImageView) this.findViewById(containerLoaderID);
                }

                // The loader image must hold an AnimationDrawable, otherwise the cast in
                // initLoadingBlackAnimView throws and this method returns false.
                if (videoContainerLoaderImageView != null) {
                    initLoadingBlackAnimView();
                    videoContainerLoaderImageView.setVisibility(View.GONE);
                }

                MediaSource videoSource = null;
                DataSpec dataSpec;
                DataSource dataSource;
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one, normally the main thread.
                Handler mainHandler = new Handler();
                Uri videoURI = Uri.parse(url);
                if (url.contains("asset")) {
                    player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
                    dataSpec = new DataSpec(videoURI);
                    dataSource = new AssetDataSource(context);
                    // The asset is opened once here, then closed, so that getUri returns the
                    // resolved URI passed to the extractor source. This throws for a missing asset,
                    // which the outer catch turns into a false return.
                    dataSource.open(dataSpec);
                    Uri assetUri = dataSource.getUri();
                    dataSource.close();
                    DataSource.Factory factory = new DefaultDataSourceFactory(context, "exoplayer_video");
                    videoSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(assetUri));

                    // Wrapping in LoopingMediaSource repeats the asset endlessly, so STATE_ENDED
                    // is not reached on this path.
                    if(isLooping) {
                        videoSource = new LoopingMediaSource(videoSource);
                    }


                } else {
                    AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory=new AdaptiveTrackSelection.Factory();

                    trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
                    player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

                    DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

                    HlsMediaSource.Factory mediaFactory = new HlsMediaSource.Factory(defaultHttpDataSourceFactory);
                    videoSource = mediaFactory.createMediaSource(MediaItem.fromUri(videoURI));
                    // Only the streaming source gets the media source listener; the asset source
                    // does not.
                    videoSource.addEventListener(mainHandler, _mediaSourceEventListener);

                }

                if (player != null) {

                    // surfaceID must name a PlayerView inside this layout; a missing or different
                    // view makes the lines below throw, which the catch turns into a false return.
                    simpleExoPlayerView = (PlayerView) this.findViewById(surfaceID);
                    simpleExoPlayerView.setPlayer(player);
                    simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                    // RESIZE_MODE_FILL on the view and scale-to-fit-with-cropping on the player
                    // together fill the surface without letterboxing.
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    player.addListener(this);
                    player.prepare(videoSource);


                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    // The position tick starts here only when enableTimeObserver(true) was called
                    // before the load.
                    if(timeObserverEnabled){
                        launchPlaybackTimeHandler();
                    }
                }
                loading = false;
            }
            else{
                Log.w(TAG,"video already loading...");
            }
            return  true;

        }catch (Exception e){
            loading = false;
            Log.e(TAG," exoplayer error "+e.toString());
            return  false;
        }
    }

    /**
     * Builds a progressive HTTP audio player that is not attached to any PlayerView. Return values
     * follow loadVideo: true on success or when skipped because a load is running, false when an
     * exception was caught.
     */
    public boolean loadAudio(Context context, String url){
        Log.d(TAG,"loadAudio "+url);
        try {
            if (!loading) {
                loading = true;
                paused = false;
                Uri audioURI = Uri.parse(url);
                Handler mainHandler = new Handler();
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
                DefaultHttpDataSourceFactory defaultHttpDataSourceFactory=new DefaultHttpDataSourceFactory("exoplayer_audio");
                ProgressiveMediaSource.Factory mediaFactory = new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory);
                MediaSource audioSource = mediaFactory.createMediaSource(audioURI);
                audioSource.addEventListener(mainHandler, _mediaSourceEventListener);
                if (player != null) {

                    player.addListener(this);
                    player.setPlayWhenReady(true);
                    player.prepare(audioSource);
                    if (timeObserverEnabled) {
                        launchPlaybackTimeHandler();
                    }
                }
                loading = false;
            }
            else{
                Log.w(TAG,"audio already loading...");
            }
            return  true;

        }catch (Exception e){
            loading = false;
            Log.e(TAG," exoplayer error "+e.toString());
            return false;
        }

    }


    /**
     * Stops the position tick first so the runnable cannot post again, then stops and releases the
     * player and nulls it, after which every control method is inert until the next load.
     */
    public void destroyVideo(){
        Log.d(TAG,"destroyVideo");

        paused = false;
        stopPlaybackTimeHandler();

        if(player != null) {

            player.stop();
            player.release();
            player.removeListener(this);
            player=null;

        }

    }

    /**
     * Tracks only pauses made through pauseVideo and resumeVideo; each load and destroyVideo reset
     * it to false.
     */
    private boolean paused = false;
    public void pauseVideo(){
        Log.d(TAG,"pauseVideo");

        if(player != null) {
            // Clearing playWhenReady keeps the loaded media and position, so resumeVideo can
            // continue from the same point.
            player.setPlayWhenReady(false);
            paused = true;
            stopPlaybackTimeHandler();
            if(videoViewListener!=null)
                videoViewListener.onVMPaused();
        }

    }

    public boolean resumeVideo(){
        Log.d(TAG,"resumeVideo");
        if(player != null) {
            player.setPlayWhenReady(true);
            paused = false;
            // Restarts the position tick whether or not enableTimeObserver was set.
            launchPlaybackTimeHandler();
            if(videoViewListener!=null)
                videoViewListener.onVMResumed();
            return true;
        }
        return false;
    }

    /**
     * Returns false when no player exists, whatever the flag holds.
     */
    public boolean isPaused(){
        if(player != null) {
            return paused;
        }
        return false;
    }


    public void mute(){
        Log.d(TAG,"mute");
        // Saves the volume only when it is nonzero, so calling mute twice does not overwrite the
        // saved level with 0.
        if(player!=null && player.getVolume() != 0 ) {
            _lastVolume = player.getVolume();
            player.setVolume(0f);
        }
    }

    /**
     * Restores the saved level only when the player is currently at zero volume, so a volume set
     * by other code is left alone.
     */
    public void unmute(){
        Log.d(TAG,"unmute");
        if(player!=null) {
            if(player.getVolume() == 0)
            player.setVolume(_lastVolume);
        }
    }


    /**
     * Works in whole seconds: duration 185000 ms and percent 50 give 185 / 100.0 * 50 = 92.5,
     * truncated to 92, so the player seeks to 92000 ms.
     */
    public void seekToPosition(int percent){
        if(player!=null) {
            int duration = (int) player.getDuration() / 1000;
            int p = (int) (duration/ 100.0 * percent);
            Log.d(TAG, "seek to sec " + p);
            player.seekTo(p * 1000);
        }
    }

    /**
     * Read by loadVideo and loadAudio when they start the tick; changing it later does not start
     * or stop a running tick.
     */
    private boolean timeObserverEnabled = false;
    public void enableTimeObserver(boolean enableValue){
        timeObserverEnabled = enableValue;
    }

    /**
     * Creating the handler only when it is null keeps repeated calls from scheduling a second
     * chain of ticks; the first tick fires one second after launch.
     */
    private void launchPlaybackTimeHandler(){
        try {
            if(playbackTimeHandler == null) {
                playbackTimeHandler = new Handler();
                playbackTimeHandler.postDelayed(updateStatusWithTime, 1000);
            }
        } catch(Exception e){
            Log.e(TAG,"playbackTimeHandler "+e.getMessage());
        }
    }

    /**
     * Nulling the handler after removing the callback lets launchPlaybackTimeHandler start a fresh
     * chain later.
     */
    private void stopPlaybackTimeHandler(){
        try {
            if (playbackTimeHandler != null) {
                playbackTimeHandler.removeCallbacks(updateStatusWithTime);
                playbackTimeHandler = null;
            }
        }catch (Exception e){
            Log.e(TAG,"stopCheck "+e.getMessage());
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * BUFFERING and IDLE are both reported as buffering started, and READY and ENDED both as
     * buffering finished; playWhenReady is not consulted.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case  Player.STATE_BUFFERING:{
                Log.d(TAG, "STATE_BUFFERING");
                if(videoViewListener != null)
                    videoViewListener.onVMStreamDidStartBuffering();
                break;
            }
            case   Player.STATE_ENDED:{
                Log.d(TAG, "STATE_ENDED");
                if(videoViewListener != null)
                    videoViewListener.onVMStreamDidFinishBuffering();
                break;
            }
            case  Player.STATE_IDLE:{
                Log.d(TAG, "STATE_IDLE");
                if(videoViewListener != null)
                    videoViewListener.onVMStreamDidStartBuffering();
                break;
            }

            case Player.STATE_READY:{
                Log.d(TAG, "STATE_READY");
                if(videoViewListener != null)
                    videoViewListener.onVMStreamDidFinishBuffering();

                break;
            }

        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * The listener always receives reason 0; the exception's message goes only to the log.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: " + (error != null ? error.getMessage() : ""));
        if(videoViewListener!= null)
            videoViewListener.onVMStreamError(0);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void setVideoViewListener(RDSMediaVideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }


    /**
     * Logs each sample; currentBitrate is not updated here.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        Log.d(TAG,"onBandwidthSample bytes="+bytes+" bitrate="+bitrate);
    }

    /**
     * READY is split by playWhenReady into "PLAYING" or "READY", so a loaded but paused stream
     * reports "READY"; "NONE" covers a null player and any state not matched here.
     */
    public String getState(){
        if(player != null) {
            int state = player.getPlaybackState();
            if (state == Player.STATE_IDLE) {
                return "IDLE";
            }

            if (state == Player.STATE_BUFFERING) {
                return "BUFFERING";
            }

            if (state == Player.STATE_READY) {
                boolean playWhenReady = player.getPlayWhenReady();
                if (playWhenReady)
                    return "PLAYING";
                else
                    return "READY";
            }

            if (state == Player.STATE_ENDED) {
                return "ENDED";
            }
        }

        return "NONE";
    }

    public int getBitRate(){
        return currentBitrate;
    }

    /**
     * Depends on the exact strings from getState, so renaming "PLAYING" there changes this result.
     */
    public boolean isPlaying(){
        String state = getState();

        if (state!=null  && state.equalsIgnoreCase("PLAYING")) {
           return true;
        }
        return false;
    }



    /**
     * Caches the loader image's drawable once; loadVideo calls this only after the image view has
     * been found.
     */
    private void initLoadingBlackAnimView(){
        if(videoContainerLoaderAnimation==null) {
             videoContainerLoaderAnimation = (AnimationDrawable) videoContainerLoaderImageView.getDrawable();

        }
    }




    /**
     * Passed to addEventListener by loadVideo's streaming path and by loadAudio; every callback
     * body is empty, so load events currently have no effect.
     */
    private MediaSourceEventListener _mediaSourceEventListener = new MediaSourceEventListener() {

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {



        }

        @Override
        public void onLoadCompleted(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCanceled(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void onUpstreamDiscarded(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }


    };
}
