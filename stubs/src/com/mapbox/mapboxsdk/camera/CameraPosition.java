// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.camera.CameraPosition.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Where the map looks: its centre and zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng aTarget, double aZoom) {
        target = aTarget;
        zoom = aZoom;
    }
}
