/*
 * Holds one page of User results plus count, next and previous from JSON; every setter stores its
 * value and then notifies the inherited Observable's observers with it.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

public class UsersResponse extends Observable implements Serializable {

    private final static long serialVersionUID = 5326337048426258135L;
    /**
     * Unlike the other paged responses here, count is a boxed Integer, so it stays null when unset
     * and unboxing getCount() into an int then throws NullPointerException.
     */
    private Integer count;
    private String next;
    private String previous;
    private List<User> results;

    /**
     *
     * @return
     *     The count
     */
    @JsonGetter("count")
    public Integer getCount() {
        return count;
    }

    /**
     *
     * @param value
     *     The count
     */
    @JsonSetter("count")
    public void setCount(Integer value) {
        // setCount(null) is allowed; observers then get a null argument, the same as for a null
        // next or previous.
        this.count = value;
        this.setChanged();
        this.notifyObservers(count);
    }

    /**
     *
     * @return
     *     The next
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
     *
     * @return
     *     The previous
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
     *
     * @return
     *     The results
     */
    @JsonGetter("results")
    public List<User> getResults() {
        return results;
    }

    /**
     *
     * @param value
     *     The results
     */
    @JsonSetter("results")
    public void setResults(List<User> value) {
        // The list is held by reference, so a later change to it through the caller sends no
        // notification.
        this.results = value;
        this.setChanged();
        this.notifyObservers(results);
    }

}
