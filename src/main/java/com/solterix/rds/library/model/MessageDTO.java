/*
 * Holds one chat message as a Serializable bean that Gson can map from JSON. Fields with
 * @SerializedName read snake_case keys into camelCase names. All other fields, including isFake,
 * indexPath and thumb, map by their exact field names. Beyond getters and setters there is no
 * logic.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MessageDTO implements Serializable {
    private String msg_id;
    private String rds_user_id;
    private String message;
    /**
     * Gson parses a Date with whatever date format its instance was built with; nothing here sets
     * one.
     */
    private Date orainvio;
    private String servizio;
    private String avatar;
    private String nickname;
    private String recipient;
    private long sender;
    /**
     * Without this annotation Gson would look for the key readNotification. The JSON key
     * read_notification differs, so removing the annotation leaves the field at 0.
     */
    @SerializedName("read_notification")
    private int readNotification;
    @SerializedName("message_type")
    private String messageType;
    private String attachment;
    /**
     * timeToLeave defaults to 0 when the key is missing, as does every int field Gson does not
     * find.
     */
    @SerializedName("time_to_leave")
    private int timeToLeave;
    @SerializedName("sender_message_id")
    private String senderMessageId;

    private String thumb;

    /**
     * The field is named isFake while the accessors are isFake and setFake, so Gson reads and
     * writes the key isFake, not fake.
     */
    private boolean isFake;
    /**
     * indexPath is an int, so an absent value is 0, which a caller cannot tell apart from a real
     * 0.
     */
    private int indexPath;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getRds_user_id() {
        return rds_user_id;
    }

    public void setRds_user_id(String rds_user_id) {
        this.rds_user_id = rds_user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getOrainvio() {
        return orainvio;
    }

    public void setOrainvio(Date orainvio) {
        this.orainvio = orainvio;
    }

    public String getServizio() {
        return servizio;
    }

    public void setServizio(String servizio) {
        this.servizio = servizio;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public int getReadNotification() {
        return readNotification;
    }

    public void setReadNotification(int readNotification) {
        this.readNotification = readNotification;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getTimeToLeave() {
        return timeToLeave;
    }

    public void setTimeToLeave(int timeToLeave) {
        this.timeToLeave = timeToLeave;
    }

    public String getSenderMessageId() {
        return senderMessageId;
    }

    public void setSenderMessageId(String senderMessageId) {
        this.senderMessageId = senderMessageId;
    }

    public boolean isFake() {
        return isFake;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }

    public int getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(int indexPath) {
        this.indexPath = indexPath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
