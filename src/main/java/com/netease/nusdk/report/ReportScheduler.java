/*
 * Starts the reporter's repeating timer task, first after five minutes and then every five
 * minutes.
 */
package com.netease.nusdk.report;

public final class ReportScheduler
        implements Runnable {
    private ExceptionReporter reporter;

    public ReportScheduler(ExceptionReporter agent) {
        this.reporter = agent;
    }

    public final void run() {
        reporter.timer.schedule(reporter.timerTask, 300000L, 300000L);
    }
}
