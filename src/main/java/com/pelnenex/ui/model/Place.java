/*
 * Plain bean with getters and setters. Only the position is converted, between LatLng and two
 * Double fields.
 */
package com.pelnenex.ui.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

/**
 * A place as the screens show it and pass it on in intents and saved state. The position is
 * kept as plain numbers so the place stays serializable.
 */
public class Place implements Serializable {
    /**
     * Kept as given; this class does not check or use it.
     */
    private String mFoursquareId;
    private String mName;
    private String mAddress;
    /**
     * A drawable resource id. As a plain int it serializes along with the other fields.
     */
    private int mPinResourceId;
    /**
     * Boxed so that null can mean no position yet. getLocation() checks only the latitude, because
     * setLocation() always writes both together.
     */
    private Double mLatitude;
    private Double mLongitude;
    /**
     * Both counts default to 0 until set.
     */
    private int mMenCount;
    private int mWomenCount;
    /**
     * Prefix and suffix are stored as two separate strings; nothing in this class joins them.
     */
    private String mPhotoPrefix;
    private String mPhotoSuffix;

    public String getFoursquareId() {
        return mFoursquareId;
    }

    public void setFoursquareId(String aFoursquareId) {
        mFoursquareId = aFoursquareId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String aAddress) {
        mAddress = aAddress;
    }

    public int getPinResourceId() {
        return mPinResourceId;
    }

    public void setPinResourceId(int aPinResourceId) {
        mPinResourceId = aPinResourceId;
    }

    /**
     * Null while no position was set.
     */
    public LatLng getLocation() {
        // Builds a new LatLng on every call, so changing the returned object does not change this
        // place.
        return mLatitude == null ? null : new LatLng(mLatitude, mLongitude);
    }

    /**
     * aLocation must not be null. Only its two coordinates are kept, not the LatLng itself.
     */
    public void setLocation(LatLng aLocation) {
        mLatitude = aLocation.getLatitude();
        mLongitude = aLocation.getLongitude();
    }

    public int getMenCount() {
        return mMenCount;
    }

    public void setMenCount(int aMenCount) {
        mMenCount = aMenCount;
    }

    public int getWomenCount() {
        return mWomenCount;
    }

    public void setWomenCount(int aWomenCount) {
        mWomenCount = aWomenCount;
    }

    public String getPhotoPrefix() {
        return mPhotoPrefix;
    }

    public void setPhotoPrefix(String aPhotoPrefix) {
        mPhotoPrefix = aPhotoPrefix;
    }

    public String getPhotoSuffix() {
        return mPhotoSuffix;
    }

    public void setPhotoSuffix(String aPhotoSuffix) {
        mPhotoSuffix = aPhotoSuffix;
    }
}
