/*
 * Builds a message input bar that sends either typed text or a voice clip recorded while a button
 * is held, handing both to a host listener. For text, the TextWatcher swaps the send and record
 * buttons, and the send click locks the input until messageWasDelivered. Audio needs a fixed call
 * order: the long press asks the host for microphone permission, the host answers through
 * notifyMicrophonePermissionResult, startAudioRecording asks the host to stop its player, and
 * notifyPlayerHasStopped then creates the recorder. Releasing the button stops or cancels the
 * recorder, and its callbacks switch the UI and send the clip. The view fields stay null unless a
 * subclass assigns them in initView, so most UI methods null-check them.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.manager.RDSAudioRecorderManager;
import com.solterix.rds.library.util.DateUtil;

public class RDSMessageSenderView extends RelativeLayout implements RDSAudioRecorderManager.RDSAudioRecorderManagerListener
{
    /* DATA-SECTION ************************************************************************************************************************************************************************/

    protected static final int MIN_CHAR_TO_SEND = 1;
    private static final int PERMISSION_USE_MIC = 345;
    private static final int VIBRATE_DURATION = 300;
    private static final String TAG = "RDSMessageSenderView";

    /**
     * May be null; every call made through it is guarded.
     */
    protected RDSMessageSenderListener listener;

    protected EditText messageEditText;
    protected ImageButton messageSendImageButton;
    protected TextView messageRecordingTitleTextView;
    protected TextView messageRecordingElapsedTextView;
    protected ImageButton messageRecordAudioImageButton;
    protected ImageView messageRecordingAnimImageView;
    protected RelativeLayout messageRecordingContainer;
    protected RelativeLayout messageSendingContainer;
    protected TextView messageSendingTitleTextView;

    /**
     * Loaded again on each recording start, so it must name a valid animation resource whenever
     * messageRecordingAnimImageView is set.
     */
    protected int recorderFadeInAnimationResId;
    private Animation recorderFadeInAnimation;
    protected int recorderFadeOutAnimationResId;
    private Animation recorderFadeOutAnimation;

    private RDSAudioRecorderManager recorderManager;

    /**
     * Set when text or audio is handed to the listener and cleared only by messageWasDelivered;
     * while it is set, send clicks, long presses, startAudioRecording and refresh do nothing.
     */
    protected boolean sendingMessage = false;

    /**
     * Set when a recording is requested, so that the later notifyPlayerHasStopped only starts the
     * recorder if this view asked for the player to stop; starting the recorder, releasing the
     * record button, any stop or completion clears it.
     */
    private boolean recordingRequested = false;

    /**
     * Set by the long-press on the record button and cleared by its release, so a microphone
     * permission answered after the release starts no recording.
     */
    private boolean recordAudioButtonHeld = false;

    /* INIT *******************************************************************************************************************************************************************************/

    public RDSMessageSenderView(Context context) {
        super(context);
        initView(context);
    }

    public RDSMessageSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSMessageSenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /* PUBLIC SECTION *********************************************************************************************************************************************************************/

    public void setListener(RDSMessageSenderListener listener)
    {
        this.listener = listener;
    }

    public void refresh()
    {
        // Skipping the reset while a send is pending keeps the sending container visible.
        if (!sendingMessage) {
            updateUIAsRecordingStopped();
        }
    }

    public void messageWasDelivered(boolean ok)
    {
        // The ok flag is not read, so a success and a failure both reset the bar in the same way.
        sendingMessage = false;

        updateUIAsRecordingStopped();

        // Emptying the field makes the TextWatcher show the record button again.
        messageEditText.setText("");
        messageEditText.setEnabled(true);
        messageSendImageButton.setEnabled(true);
    }

    /* TEXT SECTION ***********************************************************************************************************************************************************************/

    protected void sendMessage()
    {
        // Empty or null text is ignored, so an empty field leaves the input enabled.
        if (messageEditText.getText() != null && messageEditText.getText().length() >= MIN_CHAR_TO_SEND) {
            sendingMessage = true;
            messageSendImageButton.setEnabled(false);
            messageEditText.setEnabled(false);

            // The text stays in the disabled field until messageWasDelivered clears it.
            if (listener != null) listener.onMSSendTextMessage(messageEditText.getText().toString());
        }
    }

    protected TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly one of the two buttons is visible; INVISIBLE keeps the layout space of the
            // hidden one.
            if (messageEditText.getText() != null && messageEditText.getText().length() >= MIN_CHAR_TO_SEND) {
                messageSendImageButton.setVisibility(View.VISIBLE);
                messageRecordAudioImageButton.setVisibility(View.INVISIBLE);
            } else {
                messageSendImageButton.setVisibility(View.INVISIBLE);
                messageRecordAudioImageButton.setVisibility(View.VISIBLE);
            }
        }
    };

    protected View.OnClickListener onSendImageButtonCLick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (!sendingMessage) {
                sendMessage();
            }
        }
    };

    /* AUDIO SECTION **********************************************************************************************************************************************************************/

    protected View.OnTouchListener onAudioRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Passing the event to the view's own handler keeps long-click detection working;
            // returning true for every other action consumes it.
            v.onTouchEvent(event);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                // A recording not started yet by the release is not started afterwards.
                recordAudioButtonHeld = false;
                recordingRequested = false;
                Log.d("MotionVE TouchX=", event.getX()+" TouchY="+event.getY()+" ViewX="+v.getX()+" ViewY="+v.getY()+" ViewW="+v.getWidth()+" ViewH="+v.getHeight());
                // The event coordinates are relative to the view, and the halves are computed by
                // integer division before negation. For a 100x80 button the limits are -50 and
                // -40, so a release at y=-45 cancels the clip and a release at y=-30 stops it.
                float areaWidth = -(v.getWidth() / 2);
                float areaHeight = -(v.getHeight() / 2);

                // Releasing outside the allowed area cancels the recording, otherwise it is stopped and sent
                if (event.getY() < areaHeight || event.getX() < areaWidth) {
                    // recorderManager is null until the first recording has started.
                    if (recorderManager != null) recorderManager.cancel();
                    return false;
                } else {
                    if (recorderManager != null) recorderManager.stop();
                    return false;
                }
            }

            return true;
        }
    };

    protected View.OnLongClickListener onAudioRecordClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!sendingMessage) {
                // This only records the hold; recording waits for the host's permission answer.
                recordAudioButtonHeld = true;
                checkPermission();
            }
            return false;
        }
    };

    private void sendAudioMessage(SingleAudioDTO audioDTO)
    {
        // A null clip sends nothing and replaces the completing layout with the idle one.
        if (audioDTO != null) {
            sendingMessage = true;
            // Only the text field is disabled here; the send button stays enabled.
            messageEditText.setEnabled(false);
            if (listener != null) listener.onMSSendAudioMessage(audioDTO);
        } else {
            updateUIAsRecordingStopped();
        }
    }

    private void checkPermission()
    {
        Log.d(TAG, "checkPermission");

        // Recording starts only when the host answers through
        // notifyMicrophonePermissionResult(true) while the button is still held; a denial leaves
        // the view unchanged.
        if (listener != null) listener.onMSCheckMicrophonePermission();
    }

    public void notifyMicrophonePermissionResult(boolean granted)
    {
        // A grant that arrives after the button was released is ignored.
        if (granted && recordAudioButtonHeld) {
            startAudioRecording();
        }
    }

    public void startAudioRecording()
    {
        Log.d(TAG, "startAudioRecording");

        if (!sendingMessage) {
            // Without a listener the request flag stays false, so a later notifyPlayerHasStopped
            // starts nothing.
            if (listener != null) {
                recordingRequested = true;

                listener.onMSRequestStopPlayer();
            }
        }
    }

    public void notifyPlayerHasStopped(boolean playerHasStopped)
    {
        Log.d(TAG, "playerHasStopped "+playerHasStopped);
        if (recordingRequested && playerHasStopped) {
            // The request is used up here: the player reports its stop more than once, and a
            // second recorder would record on and send the clip again at its time limit.
            recordingRequested = false;
            // Every recording uses the same file name in the app's files directory.
            String fileSavePath = getContext().getFilesDir()+"/audio.m4a";
            // 120 is handed to the recorder together with the path; onAudioRecorderUpdate also
            // receives the seconds remaining.
            recorderManager = new RDSAudioRecorderManager(fileSavePath, 120, this);
            recorderManager.start();

            // The layout switches only later, in onAudioRecorderStarted.
            if (listener != null) listener.onMSAudioRecordingStarted();
        }
    }

    /* RDSAudioRecorderManagerListener  ***************************************************************************************************************************************************/

    @Override
    public void onAudioRecorderStarted() {
        Log.d(TAG, "onAudioRecorderStarted");
        updateUIAsRecordingStarted();
    }

    @Override
    public void onAudioRecorderStopped(SingleAudioDTO audioDTO) {
        Log.d(TAG, "onAudioRecorderStopped");
        // The sending container shows first; sendAudioMessage then keeps it until delivery, or
        // reverts to idle for a null clip.
        updateUIAsRecordingCompleting();
        sendAudioMessage(audioDTO);
    }

    @Override
    public void onAudioRecorderUpdate(int currentSeconds, int remainingSeconds) {
        if (messageRecordingElapsedTextView != null) {
            // Only the elapsed time is shown; remainingSeconds is not read.
            String secString = DateUtil.secondsToString(currentSeconds);
            messageRecordingElapsedTextView.setText(secString);
        }
    }

    @Override
    public void onAudioRecorderCancelled()
    {
        Log.d(TAG, "onAudioRecorderCancelled ");
        updateUIAsRecordingStopped();
    }


    /* UI SECTION *************************************************************************************************************************************************************************/

    protected void initView(Context context)
    {
        // To be overriden
    }

    /**
     * The fade-in and fade-out listeners start each other, so the pulse loops until
     * updateUIAsRecordingStopped or updateUIAsRecordingCompleting clears the animation.
     */
    protected void updateUIAsRecordingStarted()
    {
        if (messageEditText != null) messageEditText.setVisibility(View.GONE);
        if (messageRecordingContainer != null) messageRecordingContainer.setVisibility(View.VISIBLE);
        if (messageRecordingAnimImageView != null) {
            recorderFadeInAnimation = AnimationUtils.loadAnimation(getContext(), recorderFadeInAnimationResId);
            recorderFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    messageRecordingAnimImageView.clearAnimation();
                    if (messageRecordingAnimImageView != null) {
                        messageRecordingAnimImageView.startAnimation(recorderFadeOutAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            // Assigned before the fade-in starts at the end of this method, so the fade-in's end
            // handler finds it set.
            recorderFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), recorderFadeOutAnimationResId);
            recorderFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    messageRecordingAnimImageView.clearAnimation();
                    if (messageRecordingAnimImageView != null) {
                        messageRecordingAnimImageView.startAnimation(recorderFadeInAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            messageRecordingAnimImageView.startAnimation(recorderFadeInAnimation);
        }


    }

    /**
     * refresh and messageWasDelivered also call this method, so onMSAudioRecordingStopped fires
     * even when nothing was being recorded.
     */
    protected void updateUIAsRecordingStopped()
    {
        recordingRequested = false;

        if (messageEditText != null) messageEditText.setVisibility(View.VISIBLE);
        if (messageRecordingContainer != null) messageRecordingContainer.setVisibility(View.GONE);
        if (messageRecordingAnimImageView != null) {
            messageRecordingAnimImageView.clearAnimation();
        }
        if (messageSendingContainer != null) messageSendingContainer.setVisibility(View.GONE);

        if (listener != null) listener.onMSAudioRecordingStopped();
    }

    /**
     * Hides both the editor and the recorder and shows only the sending container while the clip
     * is delivered.
     */
    protected void updateUIAsRecordingCompleting()
    {
        recordingRequested = false;

        if (messageEditText != null) messageEditText.setVisibility(View.GONE);
        if (messageRecordingContainer != null) messageRecordingContainer.setVisibility(View.GONE);
        if (messageRecordingAnimImageView != null) {
            messageRecordingAnimImageView.clearAnimation();
        }
        if (messageSendingContainer != null) messageSendingContainer.setVisibility(View.VISIBLE);

        if (listener != null) listener.onMSAudioRecordingStopped();
    }


    /* LISTENER SECTION *******************************************************************************************************************************************************************/

    public interface RDSMessageSenderListener {

        public void onMSSendTextMessage(String text);

        public void onMSSendAudioMessage(SingleAudioDTO audioDTO);

        /**
         * The host must answer through notifyMicrophonePermissionResult, or no recording starts.
         */
        public void onMSCheckMicrophonePermission();

        /**
         * The host must answer through notifyPlayerHasStopped(true) before the recorder is
         * created.
         */
        public void onMSRequestStopPlayer();

        public void onMSAudioRecordingStarted();

        public void onMSAudioRecordingStopped();
    }
}
