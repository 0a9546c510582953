package com.solterix.rds.dimensionesuonoroma.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.view.RDSMessageItemView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A row of the messages list: the base class shows the message as an incoming or outgoing text or
 * as a voice message, on the views and resources bound here. The logged-in user's messages are
 * the outgoing ones.
 */
public class DSRMessageItemView extends RDSMessageItemView {

    /**
     * Only stored here. It lives outside the base class, so it has to be set again on every new
     * row.
     */
    private DCRMessageItemListener dcrListener;

    public DSRMessageItemView(Context context) {
        super(context);
    }

    /**
     * Runs inside the base constructor, so this class keeps no field initialised at declaration.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);

        // With attachToRoot true, inflate returns this row itself, so every lookup below searches
        // only this row.
        View view = LayoutInflater.from(context).inflate(R.layout.dsr_message_item_view, this, true);

        // These fields belong to the base class. Each id must exist in dsr_message_item_view, or
        // findViewById leaves that field null.
        containerRTL = (RelativeLayout) view.findViewById(R.id.containerRTL);
        messageItemTextViewRTl = (TextView) view.findViewById(R.id.messageItemTextViewRTl);
        messageItemIconImageViewRTL = (ImageView) view.findViewById(R.id.messageItemIconImageViewRTL);
        avatarContainerRTL = (RelativeLayout) view.findViewById(R.id.avatarContainerRTL);
        avatarImageViewRTL = (CircleImageView) view.findViewById(R.id.avatarImageViewRTL);
        avatarPlaceholderImageViewRTL = (ImageView) view.findViewById(R.id.avatarPlaceholderImageViewRTL);

        containerLTR = (RelativeLayout) view.findViewById(R.id.containerLTR);
        messageItemTextViewLTR = (TextView) view.findViewById(R.id.messageItemTextViewLTR);
        messageItemIconImageViewLTR = (ImageView) view.findViewById(R.id.messageItemIconImageViewLTR);
        avatarContainerLTR = (RelativeLayout) view.findViewById(R.id.avatarContainerLTR);
        avatarImageViewLTR = (CircleImageView) view.findViewById(R.id.avatarImageViewLTR);
        avatarPlaceholderImageViewLTR = (ImageView) view.findViewById(R.id.avatarPlaceholderImageViewLTR);

        containerLTRApproved = (RelativeLayout) view.findViewById(R.id.containerLTRApproved);
        messageItemTextViewLTRApproved = (TextView) view.findViewById(R.id.messageItemTextViewLTRApproved);
        messageItemIconImageViewLTRApproved = (ImageView) view.findViewById(R.id.messageItemIconImageViewLTRApproved);
        avatarContainerLTRApproved = (RelativeLayout) view.findViewById(R.id.avatarContainerLTRApproved);
        avatarImageViewLTRApproved = (CircleImageView) view.findViewById(R.id.avatarImageViewLTRApproved);
        avatarPlaceholderImageViewLTRApproved = (ImageView) view.findViewById(R.id.avatarPlaceholderImageViewLTRApproved);

        audioMessageContainer = (RelativeLayout) view.findViewById(R.id.audioMessageContainer);
        audioMessagePlayButton = (ImageButton) view.findViewById(R.id.audioMessagePlayButton);
        audioMessageSeekBar = (SeekBar) view.findViewById(R.id.audioMessageSeekBar);
        audioMessageAvatarImageView = (CircleImageView) view.findViewById(R.id.audioMessageAvatarImageView);
        audioAvatarContainer = (RelativeLayout) view.findViewById(R.id.audioAvatarContainer);
        audioMessageUiContainer = (RelativeLayout) view.findViewById(R.id.audioMessageUiContainer);

        // The same application-wide memory cache the playlist views pass to loadBitmap.
        cache = RDSApplication.getMemoryCache();

        // Messages sent from the app carry the service "a"; pending ones are grey until approved.
        colorTextMsgRefId = R.color.Nero;
        colorTextPendingMsgRefId = R.color.grigio_text;
        // Only resource ids are stored here. The base class loads the resources itself.
        drawableMsgIconApp = R.drawable.message_message_app;
        drawableDefaultAvatar = R.drawable.message_avatar;
    }

    public void updateUI(MessageDTO message) {
        // The current user id is read again on every bind, so after a login or logout the next
        // update marks a different set of rows as outgoing.
        updateUi(message, String.valueOf(DSRDataManager.getInstance(getContext()).getCurrentUserId()));
    }

    /**
     * The row has no like control and no link of its own yet: the listener is kept for them.
     */
    public void setListener(DCRMessageItemListener listener) {
        this.dcrListener = listener;
    }

    public interface DCRMessageItemListener {
        void onDCRMessageItemLike(MessageDTO message);

        void onDCRMessageItemLink(String link);
    }
}
