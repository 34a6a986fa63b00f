/*
 * Holds the two URL pieces Jackson reads from "prefix" and "suffix"; both setters notify
 * observers.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * A venue photo. Its URL is prefix + size + suffix.
 */
public class Photo extends Observable implements Serializable {

    private static final long serialVersionUID = 2980241222855773941L;
    private String prefix;
    private String suffix;

    @JsonGetter("prefix")
    public String getPrefix() {
        return this.prefix;
    }

    @JsonSetter("prefix")
    public void setPrefix(String value) {
        this.prefix = value;
        setChanged();
        // Observers receive only the new string, with no field name, so the argument alone does
        // not tell a prefix change from a suffix change.
        notifyObservers(this.prefix);
    }

    @JsonGetter("suffix")
    public String getSuffix() {
        return this.suffix;
    }

    @JsonSetter("suffix")
    public void setSuffix(String value) {
        this.suffix = value;
        setChanged();
        notifyObservers(this.suffix);
    }
}
