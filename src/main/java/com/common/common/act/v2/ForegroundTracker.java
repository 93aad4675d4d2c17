/*
 * Singleton that UserApp registers: startedCount rises on each onActivityStarted and falls on each
 * onActivityStopped, never below 0, and isForeground is true while it is above 0. With activities
 * A and B started the count is 2; after A stops it is 1 and the app is still foreground; after B
 * stops it is 0. The other callbacks do nothing.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities: the app is in the foreground while one is started.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundTracker instance = new ForegroundTracker();

    private int startedCount;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no counted start, such as for an activity started before registration,
        // leaves the count at 0 instead of making it negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
