/*
 * Holds one page of PrivateMessage items read from JSON alongside count and the next and previous
 * strings. Each setter records the value, then calls setChanged and notifyObservers so the
 * inherited Observable passes the new value to each registered observer.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

/**
 * Implements Serializable but Observable does not, so after Java deserialization the copy has its
 * fields back but an empty observer list, and observers must be added again.
 */
public class PrivateMessagesResponse extends Observable implements Serializable {

    private final static long serialVersionUID = 5735130840294582436L;
    private int count;
    private String next;
    private String previous;
    private List<PrivateMessage> results;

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
        // E.g. setCount(25) stores 25 and observers receive Integer 25; calling setCount(25) again
        // still notifies, since no comparison with the old value is made.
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
    public List<PrivateMessage> getResults() {
        return results;
    }

    /**
     *
     * @param value
     *     The results
     */
    @JsonSetter("results")
    public void setResults(List<PrivateMessage> value) {
        this.results = value;
        this.setChanged();
        this.notifyObservers(results);
    }
}
