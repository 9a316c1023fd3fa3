package com.netease.nusdk.report.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.nusdk.report.LifecycleReporter;

/**
 * Counts started activities; when the last one stops, the app has gone to the background and the
 * reporter is told.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final LifecycleReporter reporter;
    private int startedCount = 0;

    public ActivityLifecycleListener(LifecycleReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            reporter.onBackground();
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
