package com.pelnenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command, not a test: starts the stand-in backend, launches the manifest's
 * launcher activity the way a phone does (InappApplication is already created by then), prints
 * the texts on screen and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before the activity is built, so Configuration already points at the backend when
        // the first screen makes its requests.
        TestApp.backend();
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so this follows whichever activity is declared as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // setup() can return before layout; createBitmap throws on a zero width, so the screenshot
        // waits for it.
        TestApp.waitFor("the first screen", () -> activity.getWindow().getDecorView().getWidth() > 0);
        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : TestApp.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // Relative to the working directory; FileOutputStream fails if target does not exist
        // there.
        File png = new File("target/screen.png");
        TestApp.screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
