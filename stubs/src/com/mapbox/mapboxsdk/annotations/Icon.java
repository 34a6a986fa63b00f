// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.annotations.Icon.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/**
 * The image a marker is drawn with.
 */
public class Icon {
    private final Bitmap mBitmap;

    Icon(Bitmap aBitmap) {
        mBitmap = aBitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
