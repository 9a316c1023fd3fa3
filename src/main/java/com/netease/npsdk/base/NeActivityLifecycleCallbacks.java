/*
 * Tracks live activities in one static list under its own lock. A created activity is added once,
 * a destroyed one is removed, and finishAllActivity finishes each tracked activity that is not
 * already finishing.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so exiting the game can finish them all. The list is static:
 * every registered instance feeds the same list.
 */
public class NeActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> sActivities = new ArrayList<>();

    public NeActivityLifecycleCallbacks() {
    }

    /**
     * 关闭所有的Activity
     */
    public static void finishAllActivity() {
        List<Activity> activities;
        synchronized (sActivities) {
            // The list is copied and cleared under the lock and finished outside it. Destroy
            // callbacks that re-enter the lock then never change the list being iterated, and the
            // list is empty before any destruction arrives.
            activities = new ArrayList<>(sActivities);
            sActivities.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (sActivities) {
            // The contains check keeps one entry per activity even when several registered
            // instances report the same creation.
            if (!sActivities.contains(activity)) {
                sActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
