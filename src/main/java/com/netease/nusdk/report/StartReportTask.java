/*
 * Takes up to 20 stored events of one type, builds and logs a JSON body, marks the events sent and
 * hands them to uploadEvents, all under ExceptionReporter.lock. It runs on the reporter's handler
 * via postReportTask.
 */
package com.netease.nusdk.report;

import android.content.Context;

import com.netease.nusdk.device.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class StartReportTask
        implements Runnable {
    private ExceptionReporter reporter;
    private final int reportType;

    StartReportTask(ExceptionReporter reporter, int type) {
        this.reporter = reporter;
        reportType = type;
    }

    public final void run() {
        // Released in finally, including on the early return when no events exist.
        ExceptionReporter.lock.lock();
        try {
            long eventCount = reporter.dbHelper.countEvents(reportType);
            if (eventCount <= 0) {
                return;
            } else if (reporter.dbHelper != null) {
                // Caps the batch: 35 stored events give a count of 20, and 7 give 7.
                int count = (int) (eventCount < 20 ? eventCount : 20L);

                Logger2.debug("NUSDK_EXC_DT", "startReportTask: count = ".concat(String.valueOf(count)));
                // queryEvents returns newest first, so older rows wait for later passes.
                List _list = reporter.dbHelper != null ? (reportType == 0 ? reporter.dbHelper.queryEvents(0, count) : reporter.dbHelper.queryEvents(reportType, count)) : new ArrayList();
                if (_list != null && !_list.isEmpty()) {
                    WeakReference ref = new WeakReference((Context) AppContextHolder.getInstance().context);
                    EventBatch batch = new EventBatch((Context) ref.get());
                    if (_list != null && !_list.isEmpty())
                    {
                        batch.events.addAll(_list);
                    }
                    HashMap extraParams = new HashMap();
                    if (reporter.extraProvider != null) {
                        Map _extraParams = reporter.extraProvider.getExtraParams();
                        if (_extraParams != null) extraParams.putAll(_extraParams);
                    }
                    // The JSON body is built only for the debug log; the upload uses the binary
                    // form written in uploadEvents.
                    JSONObject jsonObject = batch.buildBody(extraParams);
                    Logger2.debug("NUSDK_EXC_DT", "reportEvents: type = " + reportType + " body = " + (jsonObject != null ? jsonObject.toString() : null));
                    // Rows get state 1 before the upload starts and are deleted only when the
                    // listener sees success, so failed uploads leave rows marked sent that still
                    // count toward the threshold.
                    reporter.dbHelper.markEventsSent(batch.getEventIds());
                    reporter.uploadEvents((Context) ref.get(), _list, batch);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            ExceptionReporter.lock.unlock();
        }
    }
}
