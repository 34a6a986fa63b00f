// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.camera.CameraUpdate.
package com.mapbox.mapboxsdk.camera;

/**
 * A camera move for MapboxMap.moveCamera/animateCamera, made by CameraUpdateFactory.
 */
public final class CameraUpdate {
    private final CameraPosition mPosition;

    CameraUpdate(CameraPosition aPosition) {
        mPosition = aPosition;
    }

    public CameraPosition getCameraPosition() {
        return mPosition;
    }
}
