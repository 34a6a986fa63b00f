// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.maps.MapView. No map renderer: the
// view draws no tiles or markers; its MapboxMap keeps the markers and the camera.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private MapboxMap mMap;
    private boolean mReady;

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
     * As with the real view, a new map is ready later on the main thread, after the caller's own
     * setup has run; a map that is ready calls back at once.
     */
    public void getMapAsync(OnMapReadyCallback aCallback) {
        if (mReady) {
            aCallback.onMapReady(mMap);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mMap != null) {
                mReady = true;
                aCallback.onMapReady(mMap);
            }
        });
    }

    /**
     * Releases the map; a callback still waiting for it is not called.
     */
    public void onDestroy() {
        mMap = null;
    }
}
