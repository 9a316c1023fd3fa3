/*
 * Builds one event JSON and stores it, then triggers an upload once enough rows of its type pile
 * up. It holds ExceptionReporter.lock for the database work and calls the callback once on every
 * path. The callback gets 0 after an attempted insert, and -1 when the event name is empty or the
 * reporter has no database helper.
 */
package com.netease.nusdk.report;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public final class InsertEventTask
        implements Runnable {
    private final String eventName;
    private final ResponseCallback callback;
    private final String eventId;
    private final long eventTime;
    private final JSONObject bizData;
    private ExceptionReporter reporter;

    public InsertEventTask(ExceptionReporter agent, String eventName, ResponseCallback callback,
                           String eventId,
                           long eventTime, JSONObject bizData) {
        this.reporter = agent;
        this.eventName = eventName;
        this.callback = callback;
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.bizData = bizData;
    }

    public final void run() {
        // Taken before the check so that each branch below releases it itself.
        ExceptionReporter.lock.lock();
        boolean bool;
        JSONObject jsonObject;

        if (!TextUtils.isEmpty(eventName) && reporter.dbHelper != null) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("event", eventName);
                jsonObject.put("id", eventId);
                jsonObject.put("time", eventTime);
                // The sdkVersion is a fixed literal.
                jsonObject.put("sdkVersion", "1.0.0");

                JSONObject contextObject = new JSONObject();
                // Reads the holder's context. If it is null the language is null, and
                // JSONObject.put with a null value removes the key, so "lang" is absent.
                Context context = (Context) new WeakReference((Context) AppContextHolder.getInstance().context).get();
                Locale locale = context == null ? null : context.getResources().getConfiguration().locale;
                contextObject.put("lang", locale == null ? null : locale.getLanguage());

                jsonObject.put("context", contextObject);

                if (bizData != null)
                    jsonObject.put("biz", bizData);
                // exception events are stored as type 0, all others as type 1
                int type = eventName.startsWith("_nuexc_") ? 0 : 1;

                // Both branches insert the same type with the current time, not eventTime;
                // eventTime appears only inside the JSON.
                bool = reporter.dbHelper != null ? (type == 0 ? reporter.dbHelper.insertEvent(0, System.currentTimeMillis(), jsonObject.toString()) : reporter.dbHelper.insertEvent(type, System.currentTimeMillis(), jsonObject.toString())) : false;
                // The threshold of 20 matches the batch cap in StartReportTask; for example, the
                // 20th stored exception event posts a type-0 report. The count includes rows
                // already marked sent.
                if (bool && reporter.dbHelper.countEvents(type) >= 20L) {
                    reporter.postReportTask(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ExceptionReporter.lock.unlock();
                // The callback gets 0 even if the insert failed or threw; only the early branch
                // reports -1.
                callback.onResponse(0, "Finish inserting event.");
            }
        } else {
            ExceptionReporter.lock.unlock();
            this.callback.onResponse(-1, "Failed to start DB task.");
        }
    }
}
