// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.maps.MapView. No map renderer: the
// view draws no tiles or markers; its MapboxMap keeps the markers and the camera.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private MapboxMap mMap;

    public MapView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    /**
     * Sets up the map; as with the real view, this comes before getMapAsync.
     */
    public void onCreate(Bundle aSavedInstanceState) {
        mMap = new MapboxMap();
    }

    /**
     * With nothing to load, the map is ready at once: the callback runs before this returns.
     */
    public void getMapAsync(OnMapReadyCallback aCallback) {
        aCallback.onMapReady(mMap);
    }
}
