package com.pelnenex.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * The place a feed push message comes from, read from its "room" JSON.
 */
public class PushRoom {
    /**
     * Gson sets this field by reflection; an absent "name" leaves it null.
     */
    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
