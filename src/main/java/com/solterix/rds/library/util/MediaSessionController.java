/*
 * Publishes a compat media session for the app's playback. The constructor creates and activates
 * the session and attaches a controller to it. updatePlaybackState and updateMetadata push the
 * state, title, artist and album art to the session. Media-button key-up events become play, pause
 * or stop calls on the registered OnMediaSessionCallback. The album art bitmap and its name are
 * static, so all instances share one decoded bitmap, and it is reused while the same name is
 * requested. destroyMediaSession releases the session, and after that the update methods do
 * nothing because they check for a null session.
 */
package com.solterix.rds.library.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.solterix.rds.library.view.SolterixImageView;

import java.util.List;

public class MediaSessionController {

    /**
     * Receiver of the transport commands, set with setMediaSessionListener; each call on it is
     * skipped while it is null.
     */
    public interface OnMediaSessionCallback{
        void onPlayClicked();
        void onStopClicked();
        void onPauseClicked();

    }

    private static final String TAG = "MediaSessionController";
    private MemoryCache memoryCache;
    private Context context;
    private OnMediaSessionCallback mediaSessionListener;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat mediaController;
    /**
     * Name of the resource that albumArt was decoded from; getBitmap compares against it to decide
     * whether to decode again.
     */
    private static String currentBitmapName;
    private static Bitmap albumArt;
    private static int defIcon;


    /**
     * The session is built right away; defIcon goes into a static field, so the value from the
     * last constructed instance is the one every instance sees.
     */
    public MediaSessionController(Context context, MemoryCache memoryCache, int defIcon) {
        this.context = context;
        this.memoryCache = memoryCache;
        MediaSessionController.defIcon = defIcon;
        initMediaSessions();
    }

    /**
     * initialize media session
     */

    private void initMediaSessions() {
        mediaSession = null;
        // Any failure here is only printed and the constructor still returns; the null checks in
        // the update methods cover a session that was never created.
        try {

            mediaSession = new MediaSessionCompat(context, "RdsSession");
            // The controller is tied to this session's token, so onMediacontrollerCallback hears
            // the changes of this same session.
            mediaController = new MediaControllerCompat(context,mediaSession.getSessionToken());
            mediaController.registerCallback(onMediacontrollerCallback);
            mediaSession.setActive(true);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // The session callback must be set for media buttons and transport commands to reach
            // mediasessionCallback.
            mediaSession.setCallback(mediasessionCallback);
            // Starts paused at position 20, the same state that onPause sets.
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED,20);// initial state
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update PlaybackState
     * @param state Compat.STATE_...
     */
    public void updatePlaybackState(int state,int position) {
        if (mediaSession != null) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            stateBuilder.setActiveQueueItemId(-1);
            // Only play and pause are advertised as supported actions, whatever state is passed
            // in.
            stateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY);
            // The third argument is the playback speed: 1 is normal speed.
            stateBuilder.setState(state, position, 1.0f);
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }


    /**
     * update Mediasession Metadata
     */
    public void updateMetadata(String title,String subtitle, SolterixImageView.ResType resType, String bitmapName) {
        if (mediaSession != null) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putText(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            builder.putText(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle);
            try {
                // The album art is added only when a bitmap is available; the title and artist are
                // published either way.
                getBitmap(bitmapName,resType);
                if (albumArt != null) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
                }
                mediaSession.setMetadata(builder.build());
            }catch (Exception e){
                Log.w(TAG, e.getMessage());

                // Reached after getBitmap throws; at this point the builder holds the title and
                // artist but no album art.
                mediaSession.setMetadata(builder.build());
            }
        }
    }

    public void setMediaSessionListener(OnMediaSessionCallback mediaSessionListener) {
        this.mediaSessionListener = mediaSessionListener;
    }

    /**
     * recupero bitmap
     */
    private void getBitmap(String bitmapName,SolterixImageView.ResType resType) throws Exception {
        // Decodes only when nothing is loaded or the name differs from currentBitmapName: requests
        // for "a", "a", "b" decode, reuse, then decode again. resType is not compared, so the same
        // name with another type reuses the loaded bitmap.
        if(albumArt==null){
            currentBitmapName = bitmapName;
            albumArt = BitmapFactory.decodeResource(context.getResources(), ResourcesUtil.getresIdByName(bitmapName,resType,context));
            Log.d("Mediasession", "bitmap Creata");
        }else{
            // If a bitmap is already loaded, a null bitmapName throws here, and updateMetadata
            // catches the exception.
            if(!bitmapName.equals(currentBitmapName)){
                currentBitmapName = bitmapName;
                albumArt = BitmapFactory.decodeResource(context.getResources(), ResourcesUtil.getresIdByName(bitmapName,resType,context));
                Log.d("Mediasession", "bitmap nome cambiato e ricreata");
            }else{
                Log.d("Mediasession", "bitmap Presente");
            }
        }
    }


    /**
     * Recycles the shared bitmap and clears it, so the next updateMetadata decodes again even for
     * the same name; the field is static, so other instances lose it too.
     */
    public void recycleItem(){
        if(albumArt!=null) {
            albumArt.recycle();
            albumArt = null;
        }
    }

    /**
     * Releases the session and detaches the controller callback, which turns the update methods
     * into no-ops; a second call does nothing because both fields are nulled.
     */
    public void destroyMediaSession(){
        if(mediaSession!=null){
            mediaSession.release();
            mediaSession = null;
        }
        if(mediaController!=null){
            mediaController.unregisterCallback(onMediacontrollerCallback);
            mediaController=null;
        }

    }


    /**
     * Handles the commands sent to the session; most overrides only defer to the superclass or
     * log.
     */
    MediaSessionCompat.Callback mediasessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);

        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // The listener is notified first, then the intent still goes to the superclass
            // handler, whose result is returned.
            generateEvent(mediaButtonEvent);

            return super.onMediaButtonEvent(mediaButtonEvent);

        }

        private void generateEvent(Intent mediaButtonEvent) {

            String intentAction = mediaButtonEvent.getAction();

            // Intents with any other action are ignored.
            if (!intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
                return;
            }

            // The key event is read from the intent extras under EXTRA_KEY_EVENT.
            KeyEvent event = (KeyEvent) mediaButtonEvent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // react only to non-down key events
            if (event.getAction() == KeyEvent.ACTION_DOWN || mediaSessionListener == null)
                return;

            // Only the stop, play and pause key codes reach the listener; others, such as
            // KEYCODE_MEDIA_PLAY_PAUSE or next, fall through with no call.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_STOP:

                    mediaSessionListener.onStopClicked();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:

                    mediaSessionListener.onPlayClicked();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    mediaSessionListener.onPauseClicked();
                    break;
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            Log.e("MediaService", "onPlay");

        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);

        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            super.onSkipToQueueItem(id);
        }

        @Override
        public void onPause() {
            super.onPause();
            Log.e("MediaService", "onPause");
            // Unlike onPlay, a pause command is passed to the listener, and the published state is
            // reset to paused at position 20.
            if(mediaSessionListener!=null)
                mediaSessionListener.onPauseClicked();
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED,20);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            Log.e("MediaService", "onSkipToNext");
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            Log.e("MediaService", "onSkipToPrevious");
        }

        @Override
        public void onFastForward() {
            super.onFastForward();
            Log.e("MediaService", "onFastForward");
        }

        @Override
        public void onRewind() {
            super.onRewind();
            Log.e("MediaService", "onRewind");
        }

        @Override
        public void onStop() {
            super.onStop();
            // Besides logging, stopping cancels the notification with id 1 through the system
            // NotificationManager; the listener is not called.
            Log.e("MediaService", "onStop");
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            super.onSetRating(rating);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
        }
    };

    /**
     * Registered on the controller in initMediaSessions and removed in destroyMediaSession; each
     * override only calls the superclass.
     */
    MediaControllerCompat.Callback onMediacontrollerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }

        @Override
        public void binderDied() {
            super.binderDied();
        }
    };



}
