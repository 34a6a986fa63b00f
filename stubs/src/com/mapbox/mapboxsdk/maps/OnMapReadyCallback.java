// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.maps.OnMapReadyCallback.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap aMapboxMap);
}
