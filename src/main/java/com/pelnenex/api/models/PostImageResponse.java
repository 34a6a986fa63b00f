/*
 * Holds the thumbnail and url strings of an image upload result, mapped to JSON keys of the same
 * names, and reports each new value to observers through the inherited Observable.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class PostImageResponse extends Observable implements Serializable {

    private final static long serialVersionUID = 5447352633817337503L;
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
     * @param thumbnail
     *     The thumbnail
     */
    @JsonSetter("thumbnail")
    public void setThumbnail(String thumbnail) {
        // The parameter shadows the field, so the this. prefix is what makes the assignment reach
        // the field; without it the field would keep its old value.
        this.thumbnail = thumbnail;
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
     * @param url
     *     The url
     */
    @JsonSetter("url")
    public void setUrl(String url) {
        this.url = url;
        this.setChanged();
        this.notifyObservers(url);
    }
}
