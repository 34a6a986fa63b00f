/*
 * Wraps one page of PrivateChat results read from JSON together with count and the next and
 * previous strings. Each setter stores the value and notifies the inherited Observable's observers
 * with it.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

public class PrivateChatsResponse extends Observable implements Serializable{

    private final static long serialVersionUID = 4995689337112049540L;
    /**
     * count is a plain int, so an absent "count" key reads as 0 rather than null.
     */
    private int count;
    private String next;
    private String previous;
    /**
     * setResults stores the list by reference and getResults returns it as is, so adding or
     * removing chats through either changes this response and sends no notification.
     */
    private List<PrivateChat> results;

    /**
     * @return The count
     */
    @JsonGetter("count")
    public int getCount() {
        return count;
    }

    /**
     *
     * @param value
     *     The count
     */
    @JsonSetter("count")
    public void setCount(int value) {
        this.count = value;
        this.setChanged();
        this.notifyObservers(count);
    }

    /**
     * @return The next
     */
    @JsonGetter("next")
    public String getNext() {
        return next;
    }

    /**
     *
     * @param value
     *     The next
     */
    @JsonSetter("next")
    public void setNext(String value) {
        // A null next is stored and passed to observers as a null argument.
        this.next = value;
        this.setChanged();
        this.notifyObservers(next);
    }

    /**
     * @return The previous
     */
    @JsonGetter("previous")
    public String getPrevious() {
        return previous;
    }

    /**
     *
     * @param value
     *     The previous
     */
    @JsonSetter("previous")
    public void setPrevious(String value) {
        this.previous = value;
        this.setChanged();
        this.notifyObservers(previous);
    }

    /**
     * @return The results
     */
    @JsonGetter("results")
    public List<PrivateChat> getResults() {
        return results;
    }

    /**
     *
     * @param value
     *     The results
     */
    @JsonSetter("results")
    public void setResults(List<PrivateChat> value) {
        this.results = value;
        this.setChanged();
        this.notifyObservers(results);
    }

}
