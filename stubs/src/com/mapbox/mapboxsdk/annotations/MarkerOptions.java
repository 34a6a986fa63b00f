// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.annotations.MarkerOptions.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * What MapboxMap.addMarker makes a marker from.
 */
public class MarkerOptions {
    private LatLng mPosition;
    private Icon mIcon;

    public MarkerOptions position(LatLng aPosition) {
        mPosition = aPosition;
        return this;
    }

    public MarkerOptions icon(Icon aIcon) {
        mIcon = aIcon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Icon getIcon() {
        return mIcon;
    }
}
