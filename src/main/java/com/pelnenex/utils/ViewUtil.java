package com.pelnenex.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.pelnenex.R;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Shakes the view to point at an invalid field; a running shake is restarted.
     */
    public static void animateViewShake(Context aContext, View aView) {
        // Clearing first makes a repeated error shake again from the start.
        aView.clearAnimation();
        aView.startAnimation(AnimationUtils.loadAnimation(aContext, R.anim.shake));
    }
}
