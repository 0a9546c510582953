/*
 * Binds one chat message to a reusable row view. updateUi first hides every variant container and
 * decides from the numeric sender id whether the message is the viewer's own. It then hands off to
 * the text, photo or audio routine, which shows at most one container and mirrors it to the left
 * or the right. Avatars come from a shared MemoryCache or from a single DownloadBitmapTask per
 * view, and that task is cancelled on every rebind so a late bitmap cannot reach a recycled row.
 * Taps and long presses on the containers, and taps on the audio play button, report the bound
 * message to an RDSMessageItemViewListener. updateAudioMessage is called separately to move the
 * seek bar and set the play-button state.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.MemoryCache;
import com.solterix.rds.library.view.SolterixImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every variant's views live in this one row. A bind changes only visibility, images, text and
 * layout rules, so the same instance can be rebound to a message of any type.
 */
public class RDSMessageItemView extends RelativeLayout {

    private static final String TAG = "RDSMessageItemView";

    /*
        TEXT MESSAGE INCOMING
     */
    protected RelativeLayout containerRTL;
    /**
     * Incoming text views, together with containerRTL above, used when updateUi decides the
     * message is not the viewer's own. updateAsText uses them without null checks, so they must be
     * set before a text message is bound.
     */
    protected TextView messageItemTextViewRTl;
    protected ImageView messageItemIconImageViewRTL;
    protected RelativeLayout avatarContainerRTL;
    protected CircleImageView avatarImageViewRTL;
    protected ImageView avatarPlaceholderImageViewRTL;

    /*
        TEXT MESSAGE OUTGOING
     */
    protected RelativeLayout containerLTR;
    /**
     * Outgoing text views for own messages whose msg_id is null or empty. Their text is drawn in
     * the pending color.
     */
    protected TextView messageItemTextViewLTR;
    protected ImageView messageItemIconImageViewLTR;
    protected RelativeLayout avatarContainerLTR;
    protected CircleImageView avatarImageViewLTR;
    protected ImageView avatarPlaceholderImageViewLTR;

    /*
        TEXT MESSAGE OUTGOING APPROVED
     */
    protected RelativeLayout containerLTRApproved;
    /**
     * Outgoing text views for own messages that carry a non-empty msg_id. Their text is drawn in
     * the regular color.
     */
    protected TextView messageItemTextViewLTRApproved;
    protected ImageView messageItemIconImageViewLTRApproved;
    protected RelativeLayout avatarContainerLTRApproved;
    protected CircleImageView avatarImageViewLTRApproved;
    protected ImageView avatarPlaceholderImageViewLTRApproved;

    /*
        PHOTO MESSAGE (INCOMING AND OUTGOING)
     */
    protected RelativeLayout photoMessageContainer;
    /**
     * One photo layout serves both directions. updateAsPhoto moves the avatar container to either
     * edge of the parent and places the picture beside it.
     */
    protected SolterixImageView photoMessagePictureImageView;
    protected RelativeLayout photoAvatarContainer;
    protected CircleImageView photoMessageAvatarImageView;

    /*
        AUDIO MESSAGE (INCOMING AND OUTGOING)
     */
    protected RelativeLayout audioMessageContainer;
    /**
     * The audio layout works the same way as the photo layout, with audioMessageUiContainer placed
     * beside audioAvatarContainer.
     */
    protected ImageButton audioMessagePlayButton;
    protected SeekBar audioMessageSeekBar;
    protected CircleImageView audioMessageAvatarImageView;
    protected RelativeLayout audioAvatarContainer;
    protected RelativeLayout audioMessageUiContainer;


    /**
     * Shown only when showTime is set and the message has a send time. Otherwise it is GONE.
     */
    protected TextView messageTimeTextView;

    /**
     * Bitmap cache keyed by URL for avatars. It is also passed to the thumbnail loader and to the
     * download task. When it is null, every avatar is downloaded.
     */
    protected MemoryCache cache;

    /**
     * Color resource ids, resolved with ContextCompat.getColor at each bind: the regular text
     * color, the pending outgoing text color, and the main-service text color.
     */
    protected int colorTextMsgRefId;
    protected int colorTextPendingMsgRefId;
    protected int mainServiceColorRefId;
    /**
     * Drawable resource ids chosen from the servizio value in updateAsText. That method uses -1 to
     * mean no icon, so a field holding -1 would also count as no icon.
     */
    protected int drawableMsgIconApp;
    protected int drawableMsgIconService;
    protected int drawableMsgIconSms;
    protected int drawableMsgIconSnapchat;
    protected int drawableMsgIconFacebook;
    protected int drawableMsgIconWeb;
    protected int drawableMsgIconWhatsapp;
    protected int drawableMsgIconTelegram;
    /**
     * Fallback images: the default avatar shown before or instead of a download, the placeholder
     * photo shown while a thumbnail loads, and the fixed avatar for dedica messages.
     */
    protected int drawableDefaultAvatar;
    protected int drawableDefaultPhoto;
    protected int drawableDedicaAvatar;


    /**
     * Static, so every row shares it. Only the first non-null id passed to updateUi is stored;
     * later ones are ignored. The ownership test reads the parameter, not this field.
     */
    protected static String currentUserId;
    /**
     * Compared case-insensitively with servizio. A match selects the service icon and the
     * main-service text color. When it is null, both are skipped.
     */
    protected String mainServiceName;

    /**
     * Used only to receive the touch listeners in updateUi.
     */
    protected RelativeLayout messageContainer;
    /**
     * The message bound by the last updateUi. Click listeners read it when the click happens, and
     * updateAsPhoto reads it before it is replaced.
     */
    private MessageDTO currentMessage;

    /**
     * hideAvatar hides all three text avatar containers, and showTime turns on the time label.
     * initView sets both to false.
     */
    protected boolean hideAvatar;
    protected boolean showTime;

    /**
     * Tracks at most one avatar download per view. cancelDownloadAvatarBitmap cancels it and
     * clears the reference.
     */
    private DownloadBitmapTask avatarBitmapTask;

    /**
     * May be null. Every callback site checks for null, so events are then dropped.
     */
    private RDSMessageItemViewListener listener;


    /**
     * All three constructors end in initView, whichever one the framework calls.
     */
    public RDSMessageItemView(Context context) {
        super(context);
        initView(context);
    }

    public RDSMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor. The base version only resets the two flags.
     */
    protected void initView(Context context)
    {
        this.hideAvatar = false;
        this.showTime = false;
    }

    /**
     * The order of steps matters. The old download is cancelled, all containers are hidden, the
     * variant routine runs, and then the time is set. currentMessage is replaced only at the end,
     * so the variant routines still see the previous message.
     */
    public void updateUi(final MessageDTO message, final  String currentUserId)
    {
        // Stored once for all rows. Later calls with a different id do not change the static
        // field.
        if (RDSMessageItemView.currentUserId == null)
        {
            RDSMessageItemView.currentUserId = currentUserId;
        }

        // An avatar still downloading for the previous message must not land on this one, which
        // may show no downloaded avatar at all.
        cancelDownloadAvatarBitmap();

        // Hiding every container first leaves visible only the one the routine below turns on,
        // even when the row last showed another type.
        if (containerRTL != null) {
            containerRTL.setVisibility(GONE);
        }
        if (containerLTR != null) {
            containerLTR.setVisibility(GONE);
        }
        if (containerLTRApproved != null) {
            containerLTRApproved.setVisibility(GONE);
        }
        if (photoMessageContainer != null) {
            photoMessageContainer.setVisibility(GONE);
        }
        if (audioMessageContainer != null) {
            audioMessageContainer.setVisibility(GONE);
        }

        //if message.getRds_user_id == current user => our own message (LTR), otherwise from another user (RTL)
        long messageUserId = parseUserId(message.getRds_user_id());
        // Example: rds_user_id "42" with currentUserId "42" gives an own message. "42" with "7" is
        // a mismatch, and a null or non-numeric id becomes -1, so both count as incoming.
        long currentUser = parseUserId(currentUserId);

        // The > 0 test stops two unparseable ids, both -1, from counting as a match. It also makes
        // id 0 always count as another user.
        boolean fromOtherUser = !((messageUserId > 0) && (messageUserId == currentUser));

        // The comparison ignores case. A null or unknown type goes through updateAsText, and so
        // does dedica, which that method detects on its own.
        if ((message.getMessageType() != null) && (message.getMessageType().equalsIgnoreCase("text"))) {
            updateAsText(message, fromOtherUser);
        } else if ((message.getMessageType() != null) && (message.getMessageType().equalsIgnoreCase("photo"))) {
            updateAsPhoto(message, fromOtherUser);
        } else if ((message.getMessageType() != null) && (message.getMessageType().equalsIgnoreCase("audio"))) {
            updateAsAudio(message, fromOtherUser);
        } else if ((message.getMessageType() != null) && (message.getMessageType().equalsIgnoreCase("dedica"))) {
            updateAsText(message, fromOtherUser);
        } else {
            updateAsText(message, fromOtherUser);
        }

        if (messageTimeTextView != null) {
            // The time format gives, for example, "14:05 - 03 Mar". Incoming times align left and
            // own times align right, on the same side as the bubble.
            if (showTime && (message.getOrainvio() != null)) {
                String dateString = DateUtil.dateToString(message.getOrainvio(), "HH:mm - dd MMM");
                messageTimeTextView.setText(dateString != null ? dateString : "");
                messageTimeTextView.setVisibility(VISIBLE);
                if (fromOtherUser) {
                    messageTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    messageTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            } else {
                messageTimeTextView.setVisibility(GONE);
            }
        }

        this.currentMessage = message;
        // Listeners are reattached on every bind. They go on every container that exists,
        // including those hidden for this type.
        assignTouchListener(messageContainer);
        assignTouchListener(photoMessagePictureImageView);
        assignTouchListener(audioMessageContainer);

        assignTouchListener(containerRTL);
        assignTouchListener(containerLTR);
        assignTouchListener(containerLTRApproved);
    }

    /**
     * Replaces any earlier click and long-click listeners on the view. A null view is skipped.
     */
    protected void assignTouchListener(View single)
    {
        if (single != null)
        {
            single.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the message are read at click time, so a listener set after
                    // the bind still gets the latest message.
                    if (RDSMessageItemView.this.listener != null)
                    {
                        RDSMessageItemView.this.listener.onMessageItemTap(RDSMessageItemView.this.currentMessage);
                    }
                }
            });

            single.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (RDSMessageItemView.this.listener != null)
                    {
                        RDSMessageItemView.this.listener.onMessageItemLongPress(RDSMessageItemView.this.currentMessage);
                    }
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Exactly one of the three text containers ends up visible. The text views, icons, avatar
     * containers, placeholders and avatar images are all used without null checks.
     */
    protected void updateAsText(MessageDTO message, boolean fromOtherUser) {
        // All three texts are cleared so that a recycled row cannot carry old text into a
        // container that this bind does not rewrite.
        messageItemTextViewLTR.setText("");
        messageItemTextViewRTl.setText("");
        messageItemTextViewLTRApproved.setText("");

        boolean hasAvatar = false;
        boolean isDedica = false;
        // -1 means no service icon.
        int drawableToAssign = -1;

        // The fixed names are tested first. If mainServiceName were "sms", an sms message would
        // still get the sms icon and not the service icon. No match leaves -1.
        if (message.getServizio() != null) {
            if (message.getServizio().equalsIgnoreCase("a")) {
                drawableToAssign = drawableMsgIconApp;
            } else if (message.getServizio().equalsIgnoreCase("sms")) {
                drawableToAssign = drawableMsgIconSms;
            } else if (message.getServizio().equalsIgnoreCase("whatsapp")) {
                drawableToAssign = drawableMsgIconWhatsapp;
            } else if (message.getServizio().equalsIgnoreCase("web")) {
                drawableToAssign = drawableMsgIconWeb;
            } else if (message.getServizio().equalsIgnoreCase("facebook")) {
                drawableToAssign = drawableMsgIconFacebook;
            } else if (message.getServizio().equalsIgnoreCase("snapchat")) {
                drawableToAssign = drawableMsgIconSnapchat;
            } else if (message.getServizio().equalsIgnoreCase("telegram")) {
                drawableToAssign = drawableMsgIconTelegram;
            } else if ((mainServiceName != null) && message.getServizio().equalsIgnoreCase(mainServiceName)) {
                drawableToAssign = drawableMsgIconService;
            }
        }

        // An empty string counts as no avatar.
        hasAvatar = message.getAvatar() != null && message.getAvatar().length() > 0;

        CircleImageView avatarImageViewToAssign = null;
        if (fromOtherUser) { //RTL
            containerRTL.setVisibility(View.VISIBLE);
            containerLTR.setVisibility(View.GONE);
            containerLTRApproved.setVisibility(View.GONE);
            messageItemTextViewRTl.setText(message.getMessage() != null ? message.getMessage() : "");


            // The regular color is set first and then replaced by the main-service color when
            // servizio matches mainServiceName. This test stands on its own, so it also applies
            // when a fixed name already chose the icon.
            messageItemTextViewRTl.setTextColor(ContextCompat.getColor(getContext(),colorTextMsgRefId));
            if ((mainServiceName != null) && (message.getServizio() != null) && message.getServizio().equalsIgnoreCase(mainServiceName))
            {
                messageItemTextViewRTl.setTextColor(ContextCompat.getColor(getContext(),mainServiceColorRefId));
            }

            // INVISIBLE, unlike GONE, keeps the icon's space in the layout when no service
            // matched.
            if (drawableToAssign != -1) {
                messageItemIconImageViewRTL.setImageResource(drawableToAssign);
                messageItemIconImageViewRTL.setVisibility(VISIBLE);
            } else {
                messageItemIconImageViewRTL.setVisibility(INVISIBLE);
            }
            avatarImageViewToAssign = avatarImageViewRTL;
        } else {
            containerRTL.setVisibility(View.GONE);
            // A non-empty msg_id selects the approved container. Otherwise the message goes in the
            // pending container with the pending color.
            if ((message != null) && (message.getMsg_id() != null) && (message.getMsg_id().length() > 0)) {
                containerLTR.setVisibility(View.GONE);
                containerLTRApproved.setVisibility(View.VISIBLE);
                messageItemTextViewLTRApproved.setTextColor(ContextCompat.getColor(getContext(),colorTextMsgRefId));
                messageItemTextViewLTRApproved.setText(message.getMessage() != null ? message.getMessage() : "");
                if (drawableToAssign != -1) {
                    messageItemIconImageViewLTRApproved.setImageResource(drawableToAssign);
                }
                avatarImageViewToAssign = avatarImageViewLTRApproved;
            } else {
                containerLTR.setVisibility(View.VISIBLE);
                messageItemTextViewLTR.setTextColor(ContextCompat.getColor(getContext(),colorTextPendingMsgRefId));
                messageItemTextViewLTR.setText(message.getMessage() != null ? message.getMessage() : "");
                if (drawableToAssign != -1) {
                    messageItemIconImageViewLTR.setImageResource(drawableToAssign);
                }
                avatarImageViewToAssign = avatarImageViewLTR;
            }
        }

        //here we check if the message type is dedicato and then assign a different ui
        isDedica = (message.getMessageType() != null) && (message.getMessageType().equalsIgnoreCase("dedica"));
        if (isDedica) {

            // Example: an incoming message with nickname "x1" and message "hi" becomes "x1 ti ha
            // dedicato: hi", and without a nickname the prefix is dropped. An own message becomes
            // "hai dedicato: hi" in both outgoing views, because only one of them is visible.
            StringBuffer messageToAssign = new StringBuffer();
            if (fromOtherUser) {
                if (message.getNickname() != null) {
                    messageToAssign.append(message.getNickname());
                    messageToAssign.append(" ");
                }
                messageToAssign = messageToAssign.append("ti ha dedicato: "+message.getMessage());
                messageItemTextViewRTl.setText(messageToAssign.toString());
            } else {
                messageToAssign.append("hai dedicato: ");
                messageToAssign.append(message.getMessage());
                messageItemTextViewLTRApproved.setText(messageToAssign.toString());
                messageItemTextViewLTR.setText(messageToAssign.toString());
            }
        }


        // With avatars hidden, the avatar images are left as they are and no download starts.
        if (hideAvatar) {
            avatarContainerLTR.setVisibility(GONE);
            avatarContainerRTL.setVisibility(GONE);
            avatarContainerLTRApproved.setVisibility(GONE);
        } else {
            /*
                IMPORTANT! we turn off every avatar placeholder at first and enable it only if we are going to use it
             */
            avatarPlaceholderImageViewRTL.setVisibility(View.GONE);
            avatarPlaceholderImageViewLTR.setVisibility(View.GONE);
            avatarPlaceholderImageViewLTRApproved.setVisibility(View.GONE);
            // Clearing the bitmap drops the previous message's avatar before the new image or
            // download is set.
            avatarImageViewToAssign.setImageBitmap(null);

            // A dedica message shows the fixed dedica avatar and leaves all placeholders hidden.
            if (isDedica) {
                avatarImageViewToAssign.setImageResource(drawableDedicaAvatar);
            } else {
                // All three placeholders become visible, not only the active one; the inactive
                // ones sit inside hidden containers.
                avatarPlaceholderImageViewRTL.setVisibility(View.VISIBLE);
                avatarPlaceholderImageViewLTR.setVisibility(View.VISIBLE);
                avatarPlaceholderImageViewLTRApproved.setVisibility(View.VISIBLE);
                if (hasAvatar) {
                    // downloadAvatarBitmap shows the default avatar at once and then replaces it
                    // from the cache or from a download.
                    downloadAvatarBitmap(message.getAvatar(), avatarImageViewToAssign);
                } else {
                    avatarImageViewToAssign.setImageResource(drawableDefaultAvatar);
                }
            }

        }
    }

    /**
     * Any failure gives -1. That includes null, text such as "12a", and a number outside the long
     * range.
     */
    protected long parseUserId(String userId)
    {
        long ret = -1;
        try
        {
            ret = Long.parseLong(userId);
        }
        catch (Exception e)
        {
            // not a number: keep -1
        }
        return ret;
    }

    /**
     * Does nothing if photoMessageContainer is null, so the row then shows no content container.
     */
    protected void updateAsPhoto(MessageDTO message, boolean fromOtherUser) {
        if (photoMessageContainer != null) {

            /*
                We rearrange the photo to the left or to the right
             */
            if (fromOtherUser) { // photo to the right
                // An incoming message puts the avatar at the left edge of the parent and the
                // picture to its right. addRule(verb, 0) removes a rule. The layout params persist
                // across binds, so the opposite rule must be removed first; otherwise a rebind
                // would keep both edge rules at once.
                if (photoAvatarContainer != null) {
                    RelativeLayout.LayoutParams avatarContainerLayoutParams = (RelativeLayout.LayoutParams) this.photoAvatarContainer.getLayoutParams();
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    this.photoAvatarContainer.setLayoutParams(avatarContainerLayoutParams);
                    if (photoMessagePictureImageView != null) {
                        RelativeLayout.LayoutParams photoContainerLayoutParams = (RelativeLayout.LayoutParams) photoMessagePictureImageView.getLayoutParams();
                        photoContainerLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                        photoContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, photoAvatarContainer.getId());
                        photoMessagePictureImageView.setLayoutParams(photoContainerLayoutParams);
                    }
                }

            } else {
                // An own message mirrors this: the avatar goes to the right edge and the picture
                // to its left, and the stale rules are removed first for the same reason.
                if (photoAvatarContainer != null) {
                    RelativeLayout.LayoutParams avatarContainerLayoutParams = (RelativeLayout.LayoutParams) this.photoAvatarContainer.getLayoutParams();
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    this.photoAvatarContainer.setLayoutParams(avatarContainerLayoutParams);

                    if (photoMessagePictureImageView != null) {
                        RelativeLayout.LayoutParams photoContainerLayoutParams = (RelativeLayout.LayoutParams) photoMessagePictureImageView.getLayoutParams();
                        photoContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                        photoContainerLayoutParams.addRule(RelativeLayout.LEFT_OF, photoAvatarContainer.getId());
                        photoMessagePictureImageView.setLayoutParams(photoContainerLayoutParams);
                    }
                }
            }

            // Unlike the text path, the avatar here is not hidden by hideAvatar and shows no
            // placeholder.
            boolean hasAvatar = message.getAvatar() != null && message.getAvatar().length() > 0;

            if (hasAvatar) {
                downloadAvatarBitmap(message.getAvatar(), photoMessageAvatarImageView);
            } else {
                photoMessageAvatarImageView.setImageResource(drawableDefaultAvatar);
            }
            if ((photoMessagePictureImageView != null) && (message.getThumb() != null) && (message.getThumb().length() > 0)) {

                // The thumbnail is reloaded only when it differs, ignoring case, from the message
                // this view showed before. This avoids a flicker and a new download when the same
                // message is bound again. currentMessage is still the previous message here,
                // because updateUi sets it after this method.
                if ((currentMessage == null) || (currentMessage.getThumb() == null) || !(currentMessage.getThumb().equalsIgnoreCase(message.getThumb()))) {
                    photoMessagePictureImageView.setImageResource(drawableDefaultPhoto);
                    if (message.getThumb().contains("http://") || message.getThumb().contains("https://")) {
                        photoMessagePictureImageView.loadBitmap(message.getThumb(), SolterixImageView.ResType.REMOTE_FILE, cache, null, 340, false, false);
                    } else {
                        photoMessagePictureImageView.loadBitmap(message.getThumb(), SolterixImageView.ResType.FILE, cache, null, 340, false, false);
                    }
                }
            }


            // The container is shown only after the layout and images are set.
            this.photoMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors updateAsPhoto, with audioMessageUiContainer in the picture's place. Shows nothing if
     * audioMessageContainer is null.
     */
    protected void updateAsAudio(MessageDTO message, boolean fromOtherUser) {
        if (audioMessageContainer != null) {
            /*
                We rearrange the audio player to the left or to the right
             */
            if (fromOtherUser) { // audio player to the right
                if (audioAvatarContainer != null) {
                    RelativeLayout.LayoutParams avatarContainerLayoutParams = (RelativeLayout.LayoutParams) this.audioAvatarContainer.getLayoutParams();
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    this.audioAvatarContainer.setLayoutParams(avatarContainerLayoutParams);
                    if (audioMessageUiContainer != null) {
                        RelativeLayout.LayoutParams photoContainerLayoutParams = (RelativeLayout.LayoutParams) audioMessageUiContainer.getLayoutParams();
                        photoContainerLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                        photoContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, audioAvatarContainer.getId());
                        audioMessageUiContainer.setLayoutParams(photoContainerLayoutParams);
                    }
                }

            } else {
                if (audioAvatarContainer != null) {
                    RelativeLayout.LayoutParams avatarContainerLayoutParams = (RelativeLayout.LayoutParams) this.audioAvatarContainer.getLayoutParams();
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    avatarContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    this.audioAvatarContainer.setLayoutParams(avatarContainerLayoutParams);

                    if (audioMessageUiContainer != null) {
                        RelativeLayout.LayoutParams photoContainerLayoutParams = (RelativeLayout.LayoutParams) audioMessageUiContainer.getLayoutParams();
                        photoContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                        photoContainerLayoutParams.addRule(RelativeLayout.LEFT_OF, audioAvatarContainer.getId());
                        audioMessageUiContainer.setLayoutParams(photoContainerLayoutParams);
                    }
                }
            }

            if (audioMessagePlayButton != null)
            {
                // Set again on every bind.
                audioMessagePlayButton.setOnClickListener(audioMessagePlayButtonListener);
            }

            boolean hasAvatar = message.getAvatar() != null && message.getAvatar().length() > 0;

            if (hasAvatar) {
                downloadAvatarBitmap(message.getAvatar(), audioMessageAvatarImageView);
            } else {
                audioMessageAvatarImageView.setImageResource(drawableDefaultAvatar);
            }


            this.audioMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A play tap reaches the listener as onMessageItemTap with the bound message, the same call a
     * tap on the container makes.
     */
    private OnClickListener audioMessagePlayButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
            {
                listener.onMessageItemTap(RDSMessageItemView.this.currentMessage);
            }
        }
    } ;

    /**
     * The reference is dropped after cancel, so a second call does nothing.
     */
    private void cancelDownloadAvatarBitmap() {
        if (avatarBitmapTask != null) {
            avatarBitmapTask.cancel(true);
            avatarBitmapTask = null;
        }
    }

    /**
     * Only one avatar download runs per view. Starting a new one, or binding a new message,
     * cancels the previous one, so a late result cannot land on a recycled view. The default
     * avatar is shown until a cached or downloaded bitmap replaces it.
     */
    private void downloadAvatarBitmap(final String urlString, final CircleImageView destImageView) {
        if (destImageView != null) {
            // Cancelling here as well covers a second avatar request made within the same bind.
            cancelDownloadAvatarBitmap();
            boolean shouldDownload = true;
            destImageView.setImageResource(drawableDefaultAvatar);
            if (cache != null) {
                // On a cache hit the bitmap is shown at once and no task starts.
                Bitmap bitmap = cache.get(urlString);
                if (bitmap != null) {
                    destImageView.setImageBitmap(bitmap);
                    shouldDownload = false;
                }
            }
            if (shouldDownload) {
                // The task receives the same cache along with the URL.
                avatarBitmapTask = new DownloadBitmapTask(urlString, new BitmapLoadedListener() {
                    @Override
                    public void onLoadImageTaskFailure(String message, String urlString) {
                        // On failure only a log line is written, and the default avatar set above
                        // stays.
                        Log.e(TAG, "download failure " + urlString);
                    }

                    @Override
                    public void onLoadImageTaskComplete(Bitmap response, String urlString) {
                        try {
                            // A null bitmap leaves the default avatar in place.
                            if ((response != null) && destImageView != null) {
                                destImageView.setImageBitmap(response);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "task completed but no dest " + urlString + " " + e.getMessage());
                        }
                    }
                }, cache);

                avatarBitmapTask.execute();
            }

        }
    }

    /**
     * Read at the next updateUi. It does not change a row that is already bound.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }


    /**
     * Replaces any earlier listener. The click handlers read this field at click time.
     */
    public void setListener(RDSMessageItemViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the code hosting the row. Tap and long press pass the message bound at the
     * time of the touch.
     */
    public interface RDSMessageItemViewListener {
        void onMessageItemTap(MessageDTO message);

        void onMessageItemLongPress(MessageDTO message);

        void onMessageItemAudioSlider(MessageDTO message, float percent);
    }

    /**
     * Progress follows the position only while the audio is buffering or playing. In any other
     * state, or when singleAudioDTO is null, the bar resets to 0 and the button is deselected.
     */
    public void updateAudioMessage(float currentPosition, float maxDuration, SingleAudioDTO singleAudioDTO) {
        Log.d(TAG, "updateAudioMessage " + currentPosition +" / "+maxDuration);
        if (singleAudioDTO != null)
        {
            if (singleAudioDTO.isBuffering() || singleAudioDTO.isPlaying())
            {
                // Gives a value from 0 to 100; it fills the bar exactly only if the bar's max is
                // 100. Example: position 30 of 120 gives 25. With maxDuration 0 the float division
                // does not throw: 0/0 gives NaN, which casts to 0, and a positive position gives
                // Infinity, which casts to Integer.MAX_VALUE.
                float audioByPercent = ((currentPosition/maxDuration)*100f);
                if (audioMessageSeekBar != null)
                {
                    audioMessageSeekBar.setProgress((int)audioByPercent);
                }
                if (audioMessagePlayButton != null)
                {
                    // The selected state marks the button as active while audio runs, and it is
                    // cleared in both reset branches.
                    audioMessagePlayButton.setSelected(true);
                }
            }
            else
            {
                if (audioMessageSeekBar != null)
                {
                    audioMessageSeekBar.setProgress(0);
                }
                if (audioMessagePlayButton != null)
                {
                    audioMessagePlayButton.setSelected(false);
                }
            }
        }
        else
        {
            if (audioMessageSeekBar != null)
            {
                audioMessageSeekBar.setProgress(0);
            }
            if (audioMessagePlayButton != null)
            {
                audioMessagePlayButton.setSelected(false);
            }
        }

    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
