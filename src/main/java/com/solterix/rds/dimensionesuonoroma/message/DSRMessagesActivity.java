/*
 * Shows a chat-like list of messages and lets a logged-in user send text or audio messages through
 * a sender panel. Message checking is turned on in onResume and off in onPause. Results arrive
 * through onDMMessages, which passes them to updateWithMessages; that method reverses the list and
 * hands it to DSRMessagesAdapter. The sender panel and its open button start hidden in lookupUI,
 * and the button is shown once a non-empty list arrives. Audio recording waits on the microphone
 * permission, and the sender view is told when the radio player stops.
 */
package com.solterix.rds.dimensionesuonoroma.message;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.view.RDSMessageSenderView;

import java.util.Collections;
import java.util.List;

public class DSRMessagesActivity extends DSRPageActivity implements DSRMessageItemView.DCRMessageItemListener, RDSMessageSenderView.RDSMessageSenderListener {

    /**
     * Latest list from the data manager, already reversed by updateWithMessages. It is null until
     * the first onDMMessages, and the adapter treats null as an empty list.
     */
    private List<MessageDTO> currentMessages;

    // Adapters
    private DSRMessagesAdapter messagesAdapter;

    // Views
    private ListView messageListView;
    private TextView titleTextView;
    private DSRMessageSenderView messageSenderView;
    private ImageButton messageOpenSenderButton;

    // Const
    private static final int MICROPHONE_PERMISSION_CODE = 12321;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_messages);
    }

    /**
     * Each view is looked up only while its field is null, so repeated calls neither query again
     * nor attach the click listener twice. The list setup and visibility resets below still run on
     * every call.
     */
    @Override
    protected void lookupUI() {
        super.lookupUI();

        if (messageListView == null) {
            messageListView = (ListView)findViewById(R.id.messageListView);
        }

        if (titleTextView == null) {
            titleTextView = (TextView)findViewById(R.id.titleTextView);
        }

        if (messageSenderView == null) {
            messageSenderView = (DSRMessageSenderView)findViewById(R.id.messageSenderView);
        }

        if (messageOpenSenderButton == null) {
            messageOpenSenderButton = (ImageButton)findViewById(R.id.messageOpenSenderButton);
            messageOpenSenderButton.setOnClickListener(this.messageOpenSenderButtonListener);
        }

        if (messageListView != null) {
            // Always-scroll transcript mode plus stacking from the bottom keep the last adapter
            // row, the newest after the reversal, in view.
            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            messageListView.setStackFromBottom(true);

            messageListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    // Returning false leaves the touch to the ListView, so scrolling still works
                    // after the keyboard is hidden.
                    return false;
                }
            });
        }

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16, titleTextView);

        // Both start hidden; updateWithMessages shows the open button once there are messages.
        if (messageSenderView != null) {
            messageSenderView.setVisibility(View.INVISIBLE);
        }

        if (messageOpenSenderButton != null) {
            messageOpenSenderButton.setVisibility(View.INVISIBLE);
        }

        this.onAirBarView.selectButton("messaggi");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // messageSenderView and messageListView are used here without a null check, so they must
        // already be set by lookupUI.
        this.messageSenderView.setListener(this);

        // The adapter is built once and starts from whatever currentMessages holds. Later onStart
        // calls only ask it to redraw.
        if (messagesAdapter == null) {
            messagesAdapter = new DSRMessagesAdapter(this, this.currentMessages, this);
            messageListView.setAdapter(messagesAdapter);

            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            messageListView.setStackFromBottom(true);

            // Posting the call defers the jump to the last row until the list has been laid out.
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.setSelection(messagesAdapter.getCount() - 1);
                }
            });
        } else {
            messagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Turns on message checking and asks for an immediate update; the answer comes back
        // through onDMMessages. Meanwhile the adapter is given the last known list again.
        getDataManager().enableCheckMessages(true);
        getDataManager().updateMessages();

        if (messagesAdapter != null) {
            messagesAdapter.updateDataset(this.currentMessages);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the message checking enabled in onResume, so the two lifecycle calls stay
        // paired.
        getDataManager().enableCheckMessages(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private View.OnClickListener messageOpenSenderButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only a logged-in user gets the composer; anyone else is shown a confirmation that
            // carries LOGIN_REQUEST_ACTION_ID.
            if (getDataManager().userIsLogged()) {
                showHideSender(true);
            } else {
                showConfirmMessage(getString(R.string.message_notlogged), LOGIN_REQUEST_ACTION_ID);
            }

        }
    };

    /**
     * Swaps which of the open button and the sender panel is visible, refreshing the panel when it
     * opens. It does nothing at all when no user is logged in.
     */
    private void showHideSender(boolean show) {

        if (getDataManager().userIsLogged()) {
            if (show) {
                messageOpenSenderButton.setVisibility(View.INVISIBLE);
                messageSenderView.setVisibility(View.VISIBLE);
                messageSenderView.refresh();
            } else {
                messageOpenSenderButton.setVisibility(View.VISIBLE);
                messageSenderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateWithMessages(List<MessageDTO> messages) {


        if (messages != null) {
            // The list is reversed in place, so the caller's list object changes too. For example,
            // [A, B, C] becomes [C, B, A], and with bottom stacking A is shown at the bottom.
            Collections.reverse(messages);
        }

        this.currentMessages = messages;

        // messagesAdapter is used without a check, so this needs onStart to have created the
        // adapter.
        messagesAdapter.updateDataset(messages);

        // Show sender button only if we have messages
        if (messages == null || messages.size() == 0) {
            if (messageSenderView != null) {
                messageSenderView.setVisibility(View.INVISIBLE);
            }
            if (messageOpenSenderButton != null) {
                messageOpenSenderButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // The open button only appears while the composer is hidden, so the two are never both
            // on screen from this path.
            if (messageSenderView.getVisibility() == View.INVISIBLE) {
                if (messageOpenSenderButton != null) {
                    messageOpenSenderButton.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    //─── Data Manager Delegate ────────────────────
    //

    @Override
    public void onDMMessages(List<MessageDTO> messages) {
        super.onDMMessages(messages);

        updateWithMessages(messages);

    }

    @Override
    public void onDMMessageWasDelivered(boolean ok) {
        // On failure an alert is shown. In either case the sender view is told the outcome and the
        // panel collapses back to the open button (for a logged-in user).
        super.onDMMessageWasDelivered(ok);

        if (!ok) {
            showAlertMessage(getString(R.string.message_invio_non_ok_message));
        }

        if (messageSenderView != null) {
            messageSenderView.messageWasDelivered(ok);
        }

        showHideSender(false);

    }

    //─── Message Item View Listener ────────────────────
    //

    @Override
    public void onDCRMessageItemLike(MessageDTO message) {

    }

    @Override
    public void onDCRMessageItemLink(String link) {

    }

    //─── Message Sender Listener ────────────────────
    //

    @Override
    public void onMSSendTextMessage(String text) {
        // Null or empty text is dropped without contacting the data manager.
        if (text != null && text.length() > 0) {
            getDataManager().sendMessage(text);
        }
    }

    @Override
    public void onMSSendAudioMessage(SingleAudioDTO file) {
        if (file != null) {
            getDataManager().sendAudioMessage(file);
        }
    }

    //─── Radio Delegate ────────────────────
    //

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Only a STOP while the main stream is selected is forwarded. This is how the sender view
        // learns that a stop asked for through onMSRequestStopPlayer has happened.
        if (getRadioManager().isMainStream()) {
            if (state == RDSMediaService.MusicPlayerState.STOP) {
                if (messageSenderView != null) {
                    messageSenderView.notifyPlayerHasStopped(true);
                }
            }
        }
    }

    //─── DSR Message Sender View Listener ────────────────────
    //

    @Override
    public void onMSAudioRecordingStarted() {

    }

    @Override
    public void onMSAudioRecordingStopped() {

    }

    @Override
    public void onMSCheckMicrophonePermission() {
        // Recording starts here when the permission is already granted; otherwise the request goes
        // through MICROPHONE_PERMISSION_CODE and onRequestPermissionsResult starts it.
        if (this.requestPermissionAtRunTime(Manifest.permission.RECORD_AUDIO, this.getString(R.string.app_name), MICROPHONE_PERMISSION_CODE) == RDSRadioActivity.PermissionStatus.ACCETTATA) {
            if (messageSenderView != null) {
                messageSenderView.startAudioRecording();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The microphone permission asked for by onMSCheckMicrophonePermission: once granted, the
        // recording starts.
        if (requestCode == MICROPHONE_PERMISSION_CODE && grantResults.length > 0) {
            // Only the first result is read, since one permission is requested. The sender view
            // receives true or false and acts on it.
            messageSenderView.notifyMicrophonePermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * If the radio is playing, the stream is stopped and the sender view hears of it later through
     * onRadioStateChanged. If nothing is playing, the sender view is told at once.
     */
    @Override
    public void onMSRequestStopPlayer() {
        if (getRadioManager().isPlaying()) {
            getRadioManager().stopStream();
        } else {
            if (messageSenderView != null) {
                messageSenderView.notifyPlayerHasStopped(true);
            }
        }
    }

}
