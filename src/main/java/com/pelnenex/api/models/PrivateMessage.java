/*
 * Represents a single private message with an attachment string, a chat number, creation time,
 * text, a message uid and a sender user id, bound to JSON keys such as msg_uid. Setters store the
 * value and then notify the inherited Observable's observers with it; the update argument carries
 * the value alone, so an observer that needs to know which field changed must infer it from that
 * value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Date;
import java.util.Observable;

public class PrivateMessage extends Observable implements Serializable{

    private final static long serialVersionUID = 5280167752705759823L;
    private String attach;
    /**
     * The chat is referred to by an int, not by a PrivateChat object; nothing here looks it up or
     * checks it.
     */
    private int chat;
    private Date created;
    private String message;
    private String msgUid;
    /**
     * userId and chat are plain ints, so each reads 0 until set and a zero cannot be told apart
     * from an absent JSON key.
     */
    private int userId;

    /**
     * @return The attach
     */
    @JsonGetter("attach")
    public String getAttach() {
        return attach;
    }

    /**
     *
     * @param value
     *     The attach
     */
    @JsonSetter("attach")
    public void setAttach(String value) {
        this.attach = value;
        this.setChanged();
        this.notifyObservers(attach);
    }

    /**
     * @return The chat
     */
    @JsonGetter("chat")
    public int getChat() {
        return chat;
    }

    /**
     *
     * @param value
     *     The chat
     */
    @JsonSetter("chat")
    public void setChat(int value) {
        this.chat = value;
        this.setChanged();
        this.notifyObservers(chat);
    }

    /**
     * @return The created
     */
    @JsonGetter("created")
    public Date getCreated() {
        return created;
    }

    /**
     *
     * @param value
     *     The created
     */
    @JsonSetter("created")
    public void setCreated(Date value) {
        // The Date is kept as passed, not copied, so later changes to it by the caller alter
        // created without notifying observers.
        this.created = value;
        this.setChanged();
        this.notifyObservers(created);
    }

    /**
     * @return The message
     */
    @JsonGetter("message")
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param value
     *     The message
     */
    @JsonSetter("message")
    public void setMessage(String value) {
        this.message = value;
        this.setChanged();
        this.notifyObservers(message);
    }

    /**
     * @return The msgUid
     */
    @JsonGetter("msg_uid")
    public String getMsgUid() {
        return msgUid;
    }

    /**
     *
     * @param value
     *     The msg_uid
     */
    @JsonSetter("msg_uid")
    public void setMsgUid(String value) {
        this.msgUid = value;
        this.setChanged();
        // A null uid is accepted and passed on as a null update argument.
        this.notifyObservers(msgUid);
    }

    /**
     * @return The userId
     */
    @JsonGetter("user_id")
    public int getUserId() {
        return userId;
    }

    /**
     *
     * @param value
     *     The user_id
     */
    @JsonSetter("user_id")
    public void setUserId(int value) {
        this.userId = value;
        this.setChanged();
        this.notifyObservers(userId);
    }
}
