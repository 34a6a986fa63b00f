/*
 * Keeps a running count of started activities. The platform calls onActivityStarted and
 * onActivityStopped on the registered callbacks, and isAppOnBackground() compares that count with
 * zero. The other lifecycle events are ignored.
 */
package com.pelnenex.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities; with none started the app is in the background.
 */
public class ActivitiesLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on each start and down on each stop. When one activity opens another, the new one's
     * onStart comes before the old one's onStop, so the count does not fall to 0 during the
     * switch.
     */
    private int mStartedCount;

    public ActivitiesLifecycleCallbacks(Application aApplication) {
        // Counting starts at registration, so activities that were already started before this
        // point are not in the count.
        aApplication.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppOnBackground() {
        // Also true before any activity has started, since the count starts at 0.
        return mStartedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity aActivity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity aActivity) {
        mStartedCount--;
    }

    @Override
    public void onActivityCreated(Activity aActivity, Bundle aSavedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity aActivity) {
    }

    @Override
    public void onActivityPaused(Activity aActivity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity aActivity, Bundle aOutState) {
    }

    @Override
    public void onActivityDestroyed(Activity aActivity) {
    }
}
