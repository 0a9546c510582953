/*
 * Chat page that lists messages and sends text or recorded audio through the RDSDataManager of the
 * RDSRadioLocalActivity host. onStart finds the views, asks for the messages and turns message
 * checking on. onStop drops every view reference and turns checking off. updateUi and
 * messageWasDelivered take results and redraw. A long press on the record button checks the
 * microphone permission, asks the page listener to stop the stream and starts the
 * RDSAudioRecorderManager at once only when there is no listener, otherwise on
 * playerHasStopped(true); lifting the finger stops or cancels the recording. Recorder callbacks
 * move the input area between typing, recording and sending, and sendingMessage blocks new sends
 * until delivery is reported.
 */
package com.solterix.rds.library.radio.local.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.adapter.RDSMessageAdapter;
import com.solterix.rds.library.radio.local.activity.RDSRadioLocalActivity;
import com.solterix.rds.library.radio.manager.RDSAudioRecorderManager;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.LayoutUtil;

import java.util.List;

public class MessagesFragment extends LocalBaseFragment implements RDSAudioRecorderManager.RDSAudioRecorderManagerListener {
    private static final String TAG = "MessagesFragment";
    /**
     * At least this many characters show the send button in place of the record button.
     */
    protected static final int MIN_CHAR_TO_SEND = 1;
    private static final int VIBRATE_DURATION = 300;
    /**
     * Request code passed to requestPermissionAtRunTime and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_USE_MIC = 345;

    protected RDSMessageAdapter adapter;
    protected ListView messaggiListView;
    protected RelativeLayout messaggiContentContainer;
    protected RelativeLayout messaggiEditContainer;
    protected EditText messaggiEditText;
    protected ImageButton messaggiSendImageButton;
    protected ImageButton messaggiRecordAudioImageButton;
    protected List<MessageDTO> messageDTOList;
    protected TextView fasciaFirstLbl;
    /**
     * A subclass sets this before onCreateView; left at 0, no view is inflated.
     */
    protected int layoutId;
    /**
     * Item class and item layout are handed to RDSMessageAdapter when updateUi first builds it.
     */
    protected Class itemClass;
    protected int itemLayoutId;
    /**
     * 0 means not fetched yet; updateUi loads it once and passes it to the adapter as a string.
     */
    protected int currentUserId;
    /**
     * True from the start of a text or audio send until messageWasDelivered. While set, send and
     * record requests are ignored and onResume leaves the input area as it is.
     */
    protected boolean sendingMessage = false;

    protected RelativeLayout messaggiButtonsContainer;
    protected RelativeLayout messaggiRecordingContainer;
    protected RelativeLayout messaggiSendingContainer;

    protected ImageView messaggiRecordingAnimImageView;
    protected TextView messaggiRecordingTitleTextView;
    protected TextView messaggiRecordingElapsedTextView;
    protected TextView messaggiSendingTitleTextView;

    /**
     * A subclass supplies these animation resources; the two animations restart each other to
     * pulse the recording image.
     */
    protected int recorderFadeInAnimationResId;
    protected int recorderFadeOutAnimationResId;

    private Animation recorderFadeInAnimation;
    private Animation recorderFadeOutAnimation;

    private RDSAudioRecorderManager recorderManager;
    /**
     * True from startAudioRecording until the finger is lifted or the UI is reset.
     * playerHasStopped starts the recorder only while it is set.
     */
    private boolean recordingRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.layoutId != 0) {
            return inflater.inflate(this.layoutId, container, false);
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start because onStop nulls all view references.
        this.lookupElementi();

        if (getContext() instanceof RDSRadioLocalActivity) {
            RDSRadioLocalActivity activity = (RDSRadioLocalActivity) getContext();
            // Resizing the window keeps the edit area visible above the soft keyboard.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            activity.getDataManager().updateMessages();
            // Message checking stays on only between onStart and onStop.
            activity.getDataManager().enableCheckMessages(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // During a send, the sending state is kept. Otherwise the input is reset and the send or
        // record button is shown according to the current text.
        if (!sendingMessage) {
            this.updateUIAsRecordingStopped();
            if (messaggiEditText != null && messaggiSendImageButton != null) {
                if ((messaggiEditText.getText() != null) && (messaggiEditText.getText().length() >= MIN_CHAR_TO_SEND)) {
                    messaggiSendImageButton.setVisibility(View.VISIBLE);
                    messaggiRecordAudioImageButton.setVisibility(View.INVISIBLE);
                } else {
                    messaggiSendImageButton.setVisibility(View.INVISIBLE);
                    messaggiRecordAudioImageButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onStop() {
        // Dropping the views and the adapter means the next onStart looks them up again, and the
        // next updateUi builds a new adapter because adapter is null.
        this.mainContainer = null;
        this.messaggiListView = null;
        this.messaggiContentContainer = null;

        this.messaggiEditContainer = null;
        this.messaggiEditText = null;

        this.messaggiRecordingContainer = null;
        this.messaggiRecordingAnimImageView = null;
        this.messaggiRecordingTitleTextView = null;
        this.messaggiRecordingElapsedTextView = null;

        this.messaggiButtonsContainer = null;
        this.messaggiRecordAudioImageButton = null;
        this.messaggiSendImageButton = null;

        this.messaggiSendingContainer = null;
        this.messaggiSendingTitleTextView = null;

        this.adapter = null;
        this.messageDTOList = null;

        // Cleared so the page accepts sends again after it returns.
        this.sendingMessage = false;

        getDataManager().enableCheckMessages(false);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A recording still running when the page goes is cancelled, so it frees the microphone.
        if (recorderManager != null && recorderManager.isRecording()) {
            recorderManager.cancel();
        }
        super.onDestroy();
    }

    protected void initView() {

    }

    public void updateUi(List<MessageDTO> messageDTOList) {

        // The progress bar stays up while a send is in progress.
        if (!sendingMessage) {
            mainProgressbar.setVisibility(View.GONE);
        }
        if (this.currentUserId == 0) {
            this.currentUserId = this.getDataManager().getCurrentUserId();
        }
        // A null list keeps whatever is already shown.
        if (messageDTOList != null) {
            this.messageDTOList = messageDTOList;
            if (this.adapter == null) {
                // If building the adapter throws, the error is printed and adapter stays null, so
                // the next call tries again.
                try {
                    this.adapter = new RDSMessageAdapter(this.getContext(), this.messageDTOList, this.itemLayoutId, this.itemClass, String.valueOf(this.currentUserId));
                    this.messaggiListView.setAdapter(this.adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Later calls reuse the adapter and swap in the new list.
                this.adapter.updateList(messageDTOList);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void messageWasDelivered(boolean wasDelivered) {
        // The text is cleared and input is re-enabled whatever wasDelivered holds.
        this.sendingMessage = false;
        this.updateUIAsRecordingStopped();
        if (messaggiEditText != null) {
            messaggiEditText.setText("");
            messaggiEditText.setEnabled(true);
        }
        if (messaggiSendImageButton != null) {
            messaggiSendImageButton.setEnabled(true);
        }
    }

    protected View.OnClickListener onSendImageButtonCLick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getDataManager().userIsLogged()) {
                if (!sendingMessage) {
                    sendMessage();
                }
            } else {
                // A user who is not logged in gets the keyboard hidden, with any failure ignored,
                // and the listener is asked to open login for this page.
                try {
                    LayoutUtil.hideKeyboard(getContext(), messaggiEditText);
                } catch (Exception e) {

                }
                if (pageListener != null) {
                    pageListener.onPageRequestLogin(MessagesFragment.class);
                }
            }
        }
    };

    protected View.OnLongClickListener onAudioRecordClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (getDataManager().userIsLogged()) {
                if (!sendingMessage) {
                    checkPermission();
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageRequestLogin(MessagesFragment.class);
                }
            }
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    protected View.OnTouchListener onAudioRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Every event except ACTION_UP is consumed.
            boolean consumeEvent = true;
            // The event is forwarded first, so the view's own long-click detection still sees the
            // full gesture.
            view.onTouchEvent(motionEvent);
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_UP) {
                consumeEvent = false;
                // A recording still waiting for the player to stop is not started after the release.
                recordingRequested = false;
                Log.d("MotionVE TouchX=", motionEvent.getX() + " TouchY=" + motionEvent.getY() +
                        " ViewX=" + view.getX() + " ViewY=" + view.getY() +
                        " ViewW=" + view.getWidth() + " ViewH=" + view.getHeight());
                // Touch coordinates are relative to the view. For a 200x100 view the limits are
                // -100 and -50: a release at (-30, 10) keeps the recording, and one at (10, -60)
                // cancels it. Any release right of or below the view also keeps it. The integer
                // division rounds, so a width of 201 also gives -100.
                float leftLimit = -(view.getWidth() / 2);
                float upLimit = -(view.getHeight() / 2);
                if ((motionEvent.getY() >= upLimit) && (motionEvent.getX() >= leftLimit)) {
                    if (recorderManager != null) {
                        recorderManager.stop();
                    }
                } else {
                    if (recorderManager != null) {
                        recorderManager.cancel();
                    }
                }
            }
            return consumeEvent;
        }
    };

    protected TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field is read directly instead of s; both hold the same text.
            if ((messaggiEditText.getText() != null) && (messaggiEditText.getText().length() >= MIN_CHAR_TO_SEND)) {
                messaggiSendImageButton.setVisibility(View.VISIBLE);
                messaggiRecordAudioImageButton.setVisibility(View.INVISIBLE);
            } else {
                messaggiSendImageButton.setVisibility(View.INVISIBLE);
                messaggiRecordAudioImageButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private void sendMessage() {
        // Empty text does nothing.
        if ((messaggiEditText.getText() != null) && (messaggiEditText.getText().length() >= MIN_CHAR_TO_SEND)) {
            this.sendingMessage = true;
            // Button and field stay disabled until messageWasDelivered re-enables them.
            messaggiSendImageButton.setEnabled(false);
            messaggiEditText.setEnabled(false);
            RDSRadioLocalActivity activity = (RDSRadioLocalActivity) getContext();
            activity.getDataManager().sendMessage(messaggiEditText.getText().toString());
        }
    }

    protected void updateUIAsRecordingStarted() {
        if (messaggiEditText != null) {
            messaggiEditText.setVisibility(View.GONE);
        }
        if (messaggiRecordingContainer != null) {
            messaggiRecordingContainer.setVisibility(View.VISIBLE);
        }
        if (messaggiRecordingAnimImageView != null) {
            // Both animations are reloaded on each start. Each one starts the other when it ends,
            // so the image pulses until clearAnimation is called when recording stops or
            // completes.
            recorderFadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), recorderFadeInAnimationResId);
            recorderFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    messaggiRecordingAnimImageView.clearAnimation();
                    if (messaggiRecordingAnimImageView != null) {
                        messaggiRecordingAnimImageView.startAnimation(recorderFadeOutAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            recorderFadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), recorderFadeOutAnimationResId);
            recorderFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    messaggiRecordingAnimImageView.clearAnimation();
                    if (messaggiRecordingAnimImageView != null) {
                        messaggiRecordingAnimImageView.startAnimation(recorderFadeInAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            messaggiRecordingAnimImageView.startAnimation(recorderFadeInAnimation);
        }
    }

    protected void updateUIAsRecordingStopped() {
        // Clearing the request keeps a late playerHasStopped(true) from starting the recorder
        // after the UI is back to typing.
        this.recordingRequested = false;

        if (messaggiEditText != null) {
            messaggiEditText.setVisibility(View.VISIBLE);
        }
        if (messaggiRecordingContainer != null) {
            messaggiRecordingContainer.setVisibility(View.GONE);
        }

        if (messaggiRecordingAnimImageView != null) {
            messaggiRecordingAnimImageView.clearAnimation();
        }

        if (messaggiSendingContainer != null) {
            messaggiSendingContainer.setVisibility(View.GONE);
        }

        // If the stream was stopped for this recording, the restart is asked for once and the flag
        // is cleared so it is not asked again.
        if ((this.pageListener != null) && (this.mainPlayerHasStopped)) {
            this.pageListener.onPageReactivateStreamRequest();
            this.mainPlayerHasStopped = false;
        }
    }

    /**
     * Same as the stopped state, except the edit field stays hidden and the sending container is
     * shown while the audio is uploaded.
     */
    protected void updateUIAsRecordingCompleting() {
        this.recordingRequested = false;
        if (messaggiEditText != null) {
            messaggiEditText.setVisibility(View.GONE);
        }

        if (messaggiRecordingContainer != null) {
            messaggiRecordingContainer.setVisibility(View.GONE);
        }

        if (messaggiRecordingAnimImageView != null) {
            messaggiRecordingAnimImageView.clearAnimation();
        }

        if (messaggiSendingContainer != null) {
            messaggiSendingContainer.setVisibility(View.VISIBLE);
        }

        if ((this.pageListener != null) && (this.mainPlayerHasStopped)) {
            this.pageListener.onPageReactivateStreamRequest();
            this.mainPlayerHasStopped = false;
        }
    }

    private void sendAudioMessage(SingleAudioDTO audioRecorded) {
        // A null recording returns the input to the typing state instead of sending.
        if (audioRecorded != null) {
            this.sendingMessage = true;
            if (messaggiEditText != null) {
                // The field is re-enabled by messageWasDelivered.
                messaggiEditText.setEnabled(false);
            }
            this.getDataManager().sendAudioMessage(audioRecorded);
        } else {
            this.updateUIAsRecordingStopped();
        }
    }

    private void checkPermission() {
        Log.d(TAG, "checkPermission");
        if (this.getContext() != null) {
            if (this.getContext() instanceof RdsActivity) {
                RdsActivity rdsActivity = (RdsActivity) this.getContext();
                // Recording starts here only when the permission is already granted.
                if (rdsActivity.requestPermissionAtRunTime(rdsActivity,
                        Manifest.permission.RECORD_AUDIO,
                        " ",
                        PERMISSION_USE_MIC) == RdsActivity.PermissionStatus.ACCETTATA) {
                    startAudioRecording();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ((requestCode == PERMISSION_USE_MIC) && (permissions != null) && (permissions.length > 0)
                && (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) && (grantResults != null)
                && (grantResults.length > 0)) {
            int granted = grantResults[0];
        }
    }

    /**
     * Returns true when a listener was asked to stop the stream; the recorder then waits for
     * playerHasStopped(true). Without a listener it returns false and recording starts at once.
     */
    private boolean waitForPlayerNeedToStop() {
        Log.d(TAG, "waitForPlayerNeedToStop");
        if (this.pageListener != null) {
            this.pageListener.onPageStopStreamRequest();
            return true;
        }
        return false;
    }

    private void startAudioRecording() {
        Log.d(TAG, "startAudioRecording");
        if (!sendingMessage) {
            this.recordingRequested = true;
            // Each recording goes to the same file in the app's files directory, replacing the
            // previous one.
            String outputFile = this.getContext().getFilesDir() + "/audio.m4a";
            // A new recorder manager is created for every recording.
            this.recorderManager = new RDSAudioRecorderManager(outputFile, 120, this);
            if (!waitForPlayerNeedToStop()) {
                this.recorderManager.start();
            }
        }
    }

    @Override
    public void playerHasStopped(boolean playerHasStopped) {
        // super stores the flag that the stopped and completing UI states later use to request the
        // stream back.
        super.playerHasStopped(playerHasStopped);

        Log.d(TAG, "playerHasStopped "+playerHasStopped);
        // The recorder starts only if the finger is still down, since lifting it clears
        // recordingRequested.
        if ((this.recordingRequested) && (playerHasStopped)) {
            this.recorderManager.start();
        }
    }

    @Override
    public void onAudioRecorderStarted() {
        Log.d(TAG, "onAudioRecorderStarted");
        this.updateUIAsRecordingStarted();
    }

    @Override
    public void onAudioRecorderStopped(SingleAudioDTO audioRecorded) {
        Log.d(TAG, "onAudioRecorderStopped");
        // The UI switches to sending before the upload begins.
        this.updateUIAsRecordingCompleting();
        this.sendAudioMessage(audioRecorded);
    }

    @Override
    public void onAudioRecorderUpdate(int secElapsed, int secRemaining) {
        if (messaggiRecordingElapsedTextView != null) {
            String elapsedString = DateUtil.secondsToString(secElapsed);
            messaggiRecordingElapsedTextView.setText(elapsedString);
        }
    }

    @Override
    public void onAudioRecorderCancelled() {
        Log.d(TAG, "onAudioRecorderCancelled ");
        // A cancelled recording returns the input to typing and restores the stream if it was
        // stopped.
        this.updateUIAsRecordingStopped();
    }
}
