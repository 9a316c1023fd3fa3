package com.netease.nusdk.report;

import com.netease.datatracking.common.AppStateMonitor;

/**
 * Reports the stored exception events when the app goes to the background.
 */
public final class LifecycleReporter implements AppStateMonitor.AppStateChangeListener {
    private ExceptionReporter reporter;

    public LifecycleReporter(ExceptionReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void appTurnIntoForeground() {
    }

    @Override
    public final void appTurnIntoBackGround() {
        reporter.postReportTask(0);
    }
}
