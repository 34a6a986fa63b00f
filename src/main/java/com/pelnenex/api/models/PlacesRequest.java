/*
 * Holds the parameters of a places query as a Jackson-bound bean whose four setters each store a
 * value and then push it to registered observers. Each setter marks the inherited Observable as
 * changed before notifying, and the observer receives only the new value, not the name of the
 * property.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

/**
 * Observable is not Serializable, so its observer list and changed flag stay out of the serialized
 * form; on deserialization its no-arg constructor runs and the copy starts with no observers.
 */
public class PlacesRequest extends Observable implements Serializable{

    private final static long serialVersionUID = 4769085241830600605L;
    private List<String> categoryId;
    private double latitude;
    private int limit;
    private double longitude;

    /**
     * @return The categoryId
     */
    @JsonGetter("categoryId")
    public List<String> getCategoryId() {
        return categoryId;
    }

    /**
     *
     * @param value
     *     The categoryId
     */
    @JsonSetter("categoryId")
    public void setCategoryId(List<String> value) {
        // The list is kept by reference, so later edits to it by the caller show up here with no
        // notification.
        this.categoryId = value;
        this.setChanged();
        this.notifyObservers(categoryId);
    }

    /**
     * @return The latitude
     */
    @JsonGetter("latitude")
    public double getLatitude() {
        return latitude;
    }

    /**
     *
     * @param value
     *     The latitude
     */
    @JsonSetter("latitude")
    public void setLatitude(double value) {
        this.latitude = value;
        this.setChanged();
        this.notifyObservers(latitude);
    }

    /**
     * @return The limit
     */
    @JsonGetter("limit")
    public int getLimit() {
        return limit;
    }

    /**
     *
     * @param value
     *     The limit
     */
    @JsonSetter("limit")
    public void setLimit(int value) {
        this.limit = value;
        this.setChanged();
        this.notifyObservers(limit);
    }

    /**
     * @return The longitude
     */
    @JsonGetter("longitude")
    public double getLongitude() {
        return longitude;
    }

    /**
     *
     * @param value
     *     The longitude
     */
    @JsonSetter("longitude")
    public void setLongitude(double value) {
        this.longitude = value;
        this.setChanged();
        this.notifyObservers(longitude);
    }
}
