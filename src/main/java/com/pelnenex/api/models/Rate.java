/*
 * Pairs a category with its value, both kept as strings exactly as the JSON gives them; no range
 * or allowed set of categories is checked here.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * One rating of a place: a category ("sex" or "atmosphere") and its value.
 */
public class Rate extends Observable implements Serializable {

    private static final long serialVersionUID = 1868196408185819179L;
    private String category;
    private String value;

    @JsonGetter("category")
    public String getCategory() {
        return this.category;
    }

    @JsonSetter("category")
    public void setCategory(String value) {
        this.category = value;
        setChanged();
        // Observers get the new string alone, so category and value updates look the same to a
        // listener.
        notifyObservers(this.category);
    }

    @JsonGetter("value")
    public String getValue() {
        return this.value;
    }

    @JsonSetter("value")
    public void setValue(String value) {
        this.value = value;
        setChanged();
        notifyObservers(this.value);
    }
}
