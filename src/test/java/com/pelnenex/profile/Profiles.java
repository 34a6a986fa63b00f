/*
 * Steps shared by the profile tests: the application's DataManager taken from its component, a
 * freshly written PNG file, and a view's text. PLACE is the place id that the tests join and open
 * profiles in.
 */
package com.pelnenex.profile;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.pelnenex.InappApplication;
import com.pelnenex.data.DataManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Shared steps of the profile tests. */
final class Profiles {
    static final String PLACE = "5a1f3c7e9b2d4e0012a3b401";

    private Profiles() {
    }

    static DataManager dataManager() {
        return InappApplication.get(RuntimeEnvironment.getApplication()).getComponent().dataManager();
    }

    /** A picture file, as the gallery or camera would give. */
    static File png() throws Exception {
        // Each call writes a new temp file, so a test may upload it or copy it over a camera
        // output; the 40×40 ARGB bitmap is never drawn on, so the PNG is fully transparent.
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String text(android.app.Activity aActivity, int aId) {
        TextView view = (TextView) aActivity.findViewById(aId);
        // A missing view reads as "", so waitFor conditions on its length stay false instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }
}
