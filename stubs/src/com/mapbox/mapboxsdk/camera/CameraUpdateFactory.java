// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.camera.CameraUpdateFactory.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng aLatLng, double aZoom) {
        return new CameraUpdate(new CameraPosition(aLatLng, aZoom));
    }
}
