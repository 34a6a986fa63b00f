// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.annotations.IconFactory.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context aContext) {
        return INSTANCE;
    }

    public Icon fromBitmap(Bitmap aBitmap) {
        return new Icon(aBitmap);
    }

    /**
     * Draws the drawable at its intrinsic size (1 px where it has none) into a new bitmap.
     */
    public Icon fromDrawable(Drawable aDrawable) {
        int width = Math.max(aDrawable.getIntrinsicWidth(), 1);
        int height = Math.max(aDrawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        aDrawable.setBounds(0, 0, width, height);
        aDrawable.draw(canvas);
        return new Icon(bitmap);
    }
}
