// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.maps.MapboxMap. Keeps the markers and
// the camera; with no renderer there are no taps, so performMarkerClick stands for a marker tap.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition aPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker aMarker);
    }

    MapboxMap() {
    }

    public Marker addMarker(MarkerOptions aOptions) {
        Marker marker = new Marker(this, aOptions);
        mMarkers.add(marker);
        return marker;
    }

    public void removeMarker(Marker aMarker) {
        mMarkers.remove(aMarker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate aUpdate) {
        mCameraPosition = aUpdate.getCameraPosition();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    /**
     * Nothing is drawn, so the camera moves at once, as moveCamera does.
     */
    public void animateCamera(CameraUpdate aUpdate) {
        moveCamera(aUpdate);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener aListener) {
        mOnCameraChangeListener = aListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener aListener) {
        mOnMarkerClickListener = aListener;
    }

    /**
     * Taps a marker of this map: hands it to the marker click listener and returns what that
     * answers (false when none is set).
     */
    public boolean performMarkerClick(Marker aMarker) {
        return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(aMarker);
    }

    public void setMyLocationEnabled(boolean aEnabled) {
        // No location layer is drawn without a renderer.
    }
}
