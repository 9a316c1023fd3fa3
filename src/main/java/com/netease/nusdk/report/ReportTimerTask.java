package com.netease.nusdk.report;

import java.util.TimerTask;

/**
 * Periodic job of the reporter's timer: asks for a report of the events of its type.
 */
final class ReportTimerTask extends TimerTask {
    private ExceptionReporter reporter;
    private final int type;

    ReportTimerTask(ExceptionReporter reporter, byte type) {
        this.reporter = reporter;
        this.type = type;
    }

    @Override
    public final void run() {
        reporter.postReportTask(type);
    }
}
