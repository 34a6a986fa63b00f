// Stand-in for Fabric (Crashlytics crash reporting): io.fabric.sdk.android.Fabric.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Crash reporting is not part of this build, so starting it does nothing.
 */
public class Fabric {
    private Fabric() {
    }

    /**
     * Real Fabric's with also takes kits and returns the instance.
     */
    public static void with(Context aContext) {
    }
}
