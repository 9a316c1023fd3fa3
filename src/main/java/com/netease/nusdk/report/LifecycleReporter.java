package com.netease.nusdk.report;

/**
 * Reports the stored exception events when the app goes to the background.
 */
public final class LifecycleReporter {
    private ExceptionReporter reporter;

    public LifecycleReporter(ExceptionReporter reporter) {
        this.reporter = reporter;
    }

    public final void onBackground() {
        reporter.postReportTask(0);
    }
}
