package com.netease.nusdk.report.device;

import com.netease.datatracking.common.AppStateMonitor;
import com.netease.nusdk.report.LifecycleReporter;

/**
 * Data tracking's app-state monitor, telling the reporter when the app goes to the background.
 */
public final class ActivityLifecycleListener extends AppStateMonitor {
    public ActivityLifecycleListener(LifecycleReporter reporter) {
        super(reporter);
    }
}
