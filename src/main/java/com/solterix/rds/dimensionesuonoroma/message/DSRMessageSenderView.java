/*
 * Supplies the station's own layout for the base message-sender view: it binds the layout's views
 * to the inherited fields, attaches the inherited handlers to them, and sets the recorder's fade
 * animations and the fonts. The typing, sending and recording behaviour stays in the base class;
 * this class only provides views, resource ids and text styles.
 */
package com.solterix.rds.dimensionesuonoroma.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.radio.view.RDSMessageSenderView;

/**
 * The station's message bar: a text field with its send button, and the microphone button that
 * records a voice message while held (long press to start, release to send).
 */
public class DSRMessageSenderView extends RDSMessageSenderView {

    public DSRMessageSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the base constructor, so this class keeps no field initialised at declaration.
     */
    @Override
    protected void initView(Context context) {
        // The layout is attached to this view itself, so each findViewById below searches the
        // inflated tree; an id missing from dsr_message_sender_view gives null, and the listener
        // calls below would then throw.
        View view = LayoutInflater.from(context).inflate(R.layout.dsr_message_sender_view, this, true);

        messageEditText = (EditText) view.findViewById(R.id.messageEditText);
        messageSendImageButton = (ImageButton) view.findViewById(R.id.messageSendImageButton);
        messageRecordAudioImageButton = (ImageButton) view.findViewById(R.id.messageRecordAudioImageButton);
        messageRecordingContainer = (RelativeLayout) view.findViewById(R.id.messageRecordingContainer);
        messageRecordingTitleTextView = (TextView) view.findViewById(R.id.messageRecordingTitleTextView);
        messageRecordingElapsedTextView = (TextView) view.findViewById(R.id.messageRecordingElapsedTextView);
        messageRecordingAnimImageView = (ImageView) view.findViewById(R.id.messageRecordingAnimImageView);
        messageSendingContainer = (RelativeLayout) view.findViewById(R.id.messageSendingContainer);
        messageSendingTitleTextView = (TextView) view.findViewById(R.id.messageSendingTitleTextView);

        // The microphone button gets both a touch listener and a long-click listener. On Android a
        // touch listener that returns true consumes the event before the long click can fire, so
        // these two handlers depend on each other's return values.
        messageEditText.addTextChangedListener(editTextWatcher);
        messageSendImageButton.setOnClickListener(onSendImageButtonCLick);
        messageRecordAudioImageButton.setOnTouchListener(onAudioRecordTouchListener);
        messageRecordAudioImageButton.setOnLongClickListener(onAudioRecordClickListener);

        // Only resource ids are handed to the base class here, not loaded animations.
        recorderFadeInAnimationResId = R.anim.message_recorder_fade_in;
        recorderFadeOutAnimationResId = R.anim.message_recorder_fade_out;

        // The font style and the size are passed together. The input field gets 16 and the
        // recording and sending labels get 14, with only the elapsed-time counter in bold.
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, messageEditText);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 14, messageRecordingTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 14, messageRecordingElapsedTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 14, messageSendingTitleTextView);
    }
}
