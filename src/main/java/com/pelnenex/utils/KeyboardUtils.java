package com.pelnenex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard through the view's window; false when it was not hidden.
     */
    public static boolean hideKeyboard(View aView) {
        InputMethodManager imm = (InputMethodManager) aView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view has no window token, and then nothing is hidden.
        return imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
    }
}
