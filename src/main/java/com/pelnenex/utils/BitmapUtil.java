/*
 * Bitmap helpers: scaling to an exact size, and getting a bitmap out of any drawable.
 */
package com.pelnenex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap aBitmap, int aWidth, int aHeight) {
        // Width and height are exact, so the aspect ratio is not kept; filtering is on for
        // smoother scaling.
        return Bitmap.createScaledBitmap(aBitmap, aWidth, aHeight, true);
    }

    /**
     * Bitmap drawables give their own bitmap; others are drawn at their intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable aDrawable) {
        if (aDrawable instanceof BitmapDrawable && ((BitmapDrawable) aDrawable).getBitmap() != null) {
            return ((BitmapDrawable) aDrawable).getBitmap();
        }
        // Math.max(1, ...) covers drawables with no intrinsic size, such as colours that report
        // -1, which createBitmap would reject; these come out as a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, aDrawable.getIntrinsicWidth()),
                Math.max(1, aDrawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        aDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        aDrawable.draw(canvas);
        return bitmap;
    }
}
