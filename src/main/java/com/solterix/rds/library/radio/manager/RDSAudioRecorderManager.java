/*
 * Records microphone audio into a local file as mono AAC in a 3GPP container, and reports progress
 * and outcome through a listener. start() builds and prepares a MediaRecorder, then starts it
 * together with a Handler that ticks once per second, reporting elapsed and remaining seconds
 * until the configured duration is reached, which stops the recording. stop(), cancel() and that
 * timeout all go through stopRecording, which halts the ticks, releases the recorder and resets
 * the shared state. A normal stop delivers a SingleAudioDTO pointing to the file, while a cancel
 * or a failed stop deletes the file and reports a cancel instead.
 */
package com.solterix.rds.library.radio.manager;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.solterix.rds.library.model.SingleAudioDTO;

import java.io.File;
import java.io.IOException;

/**
 * Class that manages the recording of an audio message to a local file
 */

public class RDSAudioRecorderManager {

    private static final String TAG = "RDSAudioRecorderManager";

    /**
     * May be null; every callback is guarded by a null check.
     */
    private RDSAudioRecorderManagerListener listener;

    private boolean started;

    private MediaRecorder mediaRecorder;

    private SingleAudioDTO currentAudio;

    private String audioMessageLocalPath;

    /**
     * Maximum length in seconds; the countdown stops the recording once the elapsed count reaches
     * it.
     */
    private int vocalMessageDuration = 120;

    private int remainingTime = 0;

    private int samplingRate;

    private int bitRate;

    private Handler handler;

    public RDSAudioRecorderManager(String audioMessageLocalPath, int vocalMessageDuration, RDSAudioRecorderManagerListener listener) {
        this.audioMessageLocalPath = audioMessageLocalPath;
        this.vocalMessageDuration = vocalMessageDuration;
        this.listener = listener;
        // Defaults of 44100 Hz sampling and 128000 bit/s.
        this.samplingRate = 44100;
        this.bitRate = 128000;
        this.started = false;
    }

    public RDSAudioRecorderManager(String audioMessageLocalPath, int vocalMessageDuration,
                                   RDSAudioRecorderManagerListener listener, int samplingRate, int bitRate) {
        this.audioMessageLocalPath = audioMessageLocalPath;
        this.vocalMessageDuration = vocalMessageDuration;
        this.listener = listener;
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
        this.started = false;
    }

    public void prepareToRecord() {
    }

    /**
     * Returns true only when a new recorder was built and prepared, so start() while a recorder
     * exists does nothing. The audio source is set before the output format, and the format before
     * the file and encoder, as MediaRecorder requires, with prepare() last.
     */
    private boolean initMediaRecorder() {

        Log.d(TAG, "initMediaRecorder");

        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setAudioSamplingRate(samplingRate);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(audioMessageLocalPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(bitRate);
            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                Log.e(TAG, "prepare() failed");
                // A recorder that failed to prepare is released and cleared so a later start() can
                // build a fresh one.
                mediaRecorder.release();
                mediaRecorder = null;
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void startRecording() {
        Log.d(TAG, "startRecording");
        try {
            if (mediaRecorder != null) {
                mediaRecorder.start();
                started = true;
                Log.d(TAG, "start registration");
                // new Handler() binds to the calling thread's Looper, so start() must run on a
                // thread that has one. Posting with zero delay makes the first tick run at once,
                // so with duration 120 the first update is (1, 119).
                if (handler == null) {
                    handler = new Handler();
                    handler.postDelayed(countDownRunnable, 0);
                }
                if(listener != null)
                   listener.onAudioRecorderStarted();
            } else {
               if(listener != null)
                   listener.onAudioRecorderStopped(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            started = false;
            // A recorder that failed to start is released, so the next start() builds a new one.
            if (mediaRecorder != null)
                mediaRecorder.release();
            mediaRecorder = null;
            if(listener != null)
               listener.onAudioRecorderStopped(null);
        }
    }

    public void start() {
        if (initMediaRecorder()) {
            startRecording();
        }
    }

    public void stop() {
        stopRecording(false);
    }

    public void cancel() {
        stopRecording(true);
    }

    public boolean isRecording() {
        return mediaRecorder != null && started;
    }

    private void stopRecording(boolean cancelled) {
        Log.d(TAG, "stopRecording cancelled=" + cancelled);
        // Reset so the next recording counts from zero.
        count = 0;
        if (handler != null) {
            // Removing the pending tick ends the countdown; clearing the handler lets the next
            // startRecording create one and post the first tick again.
            handler.removeCallbacks(countDownRunnable);
            handler = null;
        }
        try {
            if (mediaRecorder != null) {
                // stop() can throw, for example when nothing was recorded yet; the catch then
                // handles it as a cancel, and finally still releases the recorder and clears the
                // state.
                mediaRecorder.stop();
            } else {
                // Stopping with no recorder is handled as a cancel, so no DTO is delivered and any
                // file is deleted.
                cancelled = true;
            }

            if (!cancelled) {
                // The result always carries id "1", the PODCAST_ITEM ordinal as type and the local
                // path as URL.
                currentAudio = new SingleAudioDTO();
                currentAudio.setObjId("1");
                currentAudio.setObjType(SingleAudioDTO.AudioType.PODCAST_ITEM.ordinal());
                currentAudio.setObjUrl(audioMessageLocalPath);

                Log.d(TAG, "Registration stopped");
            } else {
                Log.d(TAG, "Registration cancelled");
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error during stop " + ex.getMessage());
            cancelled = true;
        } finally {

            try {
                if (mediaRecorder != null)
                    mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception ex) {

            }

            mediaRecorder = null;

            started = false;
        }
        if (!cancelled) {
            if(listener != null)
               listener.onAudioRecorderStopped(currentAudio);
        } else {
            // Deletes the partial file at the local path if one exists.
            checkIfFileExist(true, audioMessageLocalPath);
            if(listener != null)
               listener.onAudioRecorderCancelled();
        }
    }

    /**
     * Returns whether the file existed; with removeIfExist it also tries to delete it, ignoring
     * whether that succeeded.
     */
    private boolean checkIfFileExist(boolean removeIfExist, String filename) {
        boolean result = false;
        File fileToCheck = new File(filename);
        if (fileToCheck.exists()) {
            if (removeIfExist)
                fileToCheck.delete();
            result = true;
        }
        return result;
    }

    /**
     * Elapsed seconds, shared by the countdown tick and stopRecording.
     */
    private int count = 0;

    // Ticks once per second and stops the recording when the maximum duration is reached
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // With duration 120, ticks at about 0 to 119 seconds raise the count to 120; the tick
            // at about 120 seconds finds it equal and stops.
            if (count < vocalMessageDuration) {
                count++;
                // The remaining time: with duration 120 and count 5 it is 115.
                remainingTime = vocalMessageDuration - count;
                if (listener != null) {
                    listener.onAudioRecorderUpdate(count, remainingTime);
                }
                handler.postDelayed(this, 1000);
            } else {
                // This branch does not re-post, and stopRecording removes callbacks and clears the
                // handler, so the tick chain ends here.
                stopRecording(false);
            }
        }
    };

    /**
     * onAudioRecorderStopped receives null when the recorder could not start.
     */
    public interface RDSAudioRecorderManagerListener {
        void onAudioRecorderStarted();

        void onAudioRecorderUpdate(int elapsedSeconds, int remainingSeconds);

        void onAudioRecorderStopped(SingleAudioDTO audioDTO);

        void onAudioRecorderCancelled();
    }
}
