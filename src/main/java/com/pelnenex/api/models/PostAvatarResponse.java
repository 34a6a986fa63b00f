/*
 * Holds the thumbnail and url strings returned after an avatar upload, bound to JSON keys of the
 * same names; each setter stores its value and then notifies the inherited Observable's observers
 * with it.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class PostAvatarResponse extends Observable implements Serializable{

    private final static long serialVersionUID = 5450333624974334225L;
    private String thumbnail;
    private String url;

    /**
     * @return The thumbnail
     */
    @JsonGetter("thumbnail")
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     *
     * @param value
     *     The thumbnail
     */
    @JsonSetter("thumbnail")
    public void setThumbnail(String value) {
        // The value is saved before setChanged and notifyObservers run, so an observer calling
        // getThumbnail inside update already sees the new value.
        this.thumbnail = value;
        this.setChanged();
        this.notifyObservers(thumbnail);
    }

    /**
     * @return The url
     */
    @JsonGetter("url")
    public String getUrl() {
        return url;
    }

    /**
     *
     * @param value
     *     The url
     */
    @JsonSetter("url")
    public void setUrl(String value) {
        this.url = value;
        this.setChanged();
        this.notifyObservers(url);
    }
}
