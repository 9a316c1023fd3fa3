/*
 * Counts started activities and reports only the edges: going from 0 to 1 means foreground, and
 * going from 1 to 0 means background. Each call to monitor registers a new instance with its own
 * count and listener.
 */
package com.netease.datatracking.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells a listener when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops). nusdk's crash reporter uses it too.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }

    private final AppStateChangeListener listener;
    private int startedCount = 0;

    protected AppStateMonitor(AppStateChangeListener listener) {
        this.listener = listener;
    }

    public static void monitor(Application application, AppStateChangeListener listener) {
        application.registerActivityLifecycleCallbacks(new AppStateMonitor(listener));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving between activities fires nothing: A starts (1, foreground), B starts (2), A stops
        // (1).
        startedCount++;
        if (startedCount == 1) {
            listener.appTurnIntoForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero when a stop arrives without a start this instance
        // saw, such as for an activity started before monitor registered.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                listener.appTurnIntoBackGround();
            }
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
