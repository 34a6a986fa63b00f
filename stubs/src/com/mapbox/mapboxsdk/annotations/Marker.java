// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.annotations.Marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * A marker on one map, made by MapboxMap.addMarker.
 */
public class Marker {
    private final MapboxMap mMap;
    private final LatLng mPosition;
    private final Icon mIcon;

    public Marker(MapboxMap aMap, MarkerOptions aOptions) {
        mMap = aMap;
        mPosition = aOptions.getPosition();
        mIcon = aOptions.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void remove() {
        mMap.removeMarker(this);
    }
}
