/*
 * Holds one conversation parsed by Gson. Its id and timestamp come from snake_case keys, recipient
 * and lastMessage are nested objects, and the remaining fields map by field name.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RDSConversationDTO implements Serializable {

    @SerializedName("conversation_id")
    private int conversationId;
    private String sender;
    private RDSConversationUserDTO recipient;
    private boolean hidden;
    /**
     * The field keeps the is prefix, so Gson reads the JSON key isMessaggiDiretta, while the
     * accessors follow bean naming as isMessaggiDiretta and setMessaggiDiretta.
     */
    private boolean isMessaggiDiretta;
    /**
     * Gson parses this Date with its configured date format, so a string in another format makes
     * parsing fail.
     */
    @SerializedName("messages_datetime")
    private Date messagesDatetime;
    private MessageDTO lastMessage;

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public RDSConversationUserDTO getRecipient() {
        return recipient;
    }

    public void setRecipient(RDSConversationUserDTO recipient) {
        this.recipient = recipient;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Date getMessagesDatetime() {
        return messagesDatetime;
    }

    public void setMessagesDatetime(Date messagesDatetime) {
        this.messagesDatetime = messagesDatetime;
    }

    public MessageDTO getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageDTO lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isMessaggiDiretta() {
        return isMessaggiDiretta;
    }

    public void setMessaggiDiretta(boolean messaggiDiretta) {
        isMessaggiDiretta = messaggiDiretta;
    }
}
