/*
 * Describes one private chat: the other user, its creation time, its id, the latest message and a
 * count of new messages, bound to JSON keys such as last_message. Each setter stores its value,
 * flags the inherited Observable as changed and hands the new value to its observers, so a
 * listener sees one update per property set. Nested User and PrivateMessage objects are held by
 * reference.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Date;
import java.util.Observable;

public class PrivateChat extends Observable implements Serializable{

    private final static long serialVersionUID = 4649251517614959377L;
    private User companion;
    private Date created;
    private int id;
    private PrivateMessage lastMessage;
    private int newMessagesCount;

    /**
     * 
     * @return
     *     The companion
     */
    @JsonGetter("companion")
    public User getCompanion() {
        return companion;
    }

    /**
     * 
     * @param value
     *     The companion
     */
    @JsonSetter("companion")
    public void setCompanion(User value) {
        this.companion = value;
        this.setChanged();
        this.notifyObservers(companion);
    }

    /**
     * 
     * @return
     *     The created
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
        // Date is mutable and stored as passed, so altering the caller's Date later also alters
        // this chat's created value without a notification.
        this.created = value;
        this.setChanged();
        this.notifyObservers(created);
    }

    /**
     * 
     * @return
     *     The id
     */
    @JsonGetter("id")
    public int getId() {
        return id;
    }

    /**
     * 
     * @param value
     *     The id
     */
    @JsonSetter("id")
    public void setId(int value) {
        this.id = value;
        this.setChanged();
        this.notifyObservers(id);
    }

    /**
     * 
     * @return
     *     The lastMessage
     */
    @JsonGetter("last_message")
    public PrivateMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * 
     * @param value
     *     The last_message
     */
    @JsonSetter("last_message")
    public void setLastMessage(PrivateMessage value) {
        // The PrivateMessage passed here is itself an Observable; its own property changes reach
        // its observers, not this chat's.
        this.lastMessage = value;
        this.setChanged();
        this.notifyObservers(lastMessage);
    }

    /**
     * 
     * @return
     *     The newMessagesCount
     */
    @JsonGetter("new_messages_count")
    public int getNewMessagesCount() {
        return newMessagesCount;
    }

    /**
     * 
     * @param value
     *     The new_messages_count
     */
    @JsonSetter("new_messages_count")
    public void setNewMessagesCount(int value) {
        // Zero is both the default before any set and a real count, so a 0 here does not show
        // whether JSON supplied the key.
        this.newMessagesCount = value;
        this.setChanged();
        this.notifyObservers(newMessagesCount);
    }

}
