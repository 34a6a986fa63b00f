/*
 * Holds one category id that Jackson reads and writes under "id"; each setId call tells registered
 * observers, passing the new id as the argument.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * A venue category; like FourSquare, its keys are camelCase.
 */
public class FourSquareCategory extends Observable implements Serializable {

    private static final long serialVersionUID = 6375270654777870840L;
    private String id;

    @JsonGetter("id")
    public String getId() {
        return this.id;
    }

    @JsonSetter("id")
    public void setId(String value) {
        this.id = value;
        setChanged();
        notifyObservers(this.id);
    }
}
