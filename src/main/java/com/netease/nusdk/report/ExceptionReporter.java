/*
 * A singleton that coordinates reporting. It owns the database helper, a handler on which report
 * tasks run, a timer with its repeating task, and an optional provider of extra body parameters.
 * postReportTask posts a StartReportTask, which reads rows and calls uploadEvents. uploadEvents
 * serializes a device header plus each event's "biz" fields, sends them with ComReq, and leaves
 * the reply to UploadResponseListener. The static lock serializes database work between insert and
 * report tasks.
 */
package com.netease.nusdk.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.device.DeviceLogin;
import com.netease.nusdk.device.EventDbHelper;
import com.netease.nusdk.device.Logger2;
import com.netease.nusdk.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ExceptionReporter {
    /**
     * Held by InsertEventTask and StartReportTask around all their database access, so an insert
     * never interleaves with a read, mark and upload pass.
     */
    final static Lock lock = new ReentrantLock();
    public static volatile boolean enabled;

    public EventDbHelper dbHelper;
    public Handler handler;
    public HandlerThread handlerThread;
    final Timer timer = new Timer();
    /**
     * Bound to this reporter; ReportScheduler schedules it on timer.
     */
    final ReportTimerTask timerTask = new ReportTimerTask(this, (byte) 0);
    /**
     * The command codes passed to ComReq for the request and for its expected reply.
     */
    private static int requestCmd = 0x219;
    private static int responseCmd = 0x21a;
    ExtraParamsProvider extraProvider;
    private volatile static ExceptionReporter instance = null;

    private ExceptionReporter() {
    }

    public static ExceptionReporter getInstance() {
        if (instance == null) {
            synchronized (ExceptionReporter.class) {
                if (instance == null) {
                    instance = new ExceptionReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns silently while handler is null, so threshold-triggered reports are dropped until it
     * is set.
     */
    final void postReportTask(int type) {
        if (handler != null) {
            StartReportTask task = new StartReportTask(this, type);
            handler.post(task);
        }

    }

    /**
     * Runs while StartReportTask holds the lock. The network reply arrives later through the
     * listener.
     */
    final void uploadEvents(Context context, List list, EventBatch batch) {
        Logger2.debug("NUSDK_EXC_DT", "Start to upload exception data: size = " + list.size());
        try {
            IPW ipw = new IPW();
            // The event count leads the payload; StartReportTask caps the list at 20.
            ipw.writeU8(list.size());
            ipw.writeUTF8WithLength(Utils.getAppId(context), 2);
            ipw.writeUTF8WithLength(Utils.getChannelId(context), 2);
            ipw.writeUTF8WithLength(context.getPackageName(), 2);
            ipw.writeUTF8WithLength(DeviceInfo2.getBrand(), 2);
            ipw.writeUTF8WithLength(DeviceInfo2.getModel(), 2);
            ipw.writeUTF8WithLength(DeviceLogin.getDeviceId(context), 2);
            // The write order here is the payload layout, so adding or reordering a field changes
            // the format.
            ipw.writeU64(DeviceInfo2.getTotalMemory());
            ipw.writeUTF8WithLength("android", 2);
            ipw.writeUTF8WithLength(DeviceInfo2.getOsVersion(), 2);
            for (int i = 0; i < list.size(); i++) {
                // Each record's text must hold a "biz" value that parses as a JSON object. A
                // missing biz gives "", and new JSONObject("") throws, which abandons the whole
                // upload in the catch below.
                String biz = new JSONObject(((EventRecord) list.get(i)).text).optString("biz");
                JSONObject object = new JSONObject(biz);
                String channelUserId = object.optString("channelUserId");
                String pkgName = object.optString("pkgName");
                String className = object.optString("className");
                String methodName = object.optString("methodName");
                long time = object.optLong("time");
                String threadName = object.optString("threadName");
                String threadState = object.optString("threadState");
                String nuVer = object.optString("nuVer");
                String appVer = object.optString("appVer");
                long availableMemory = object.optLong("availableMemory");
                String detail = object.optString("detail");
                // Written in the same order they were read. Missing keys become "" or 0 through
                // optString and optLong rather than failing.
                ipw.writeUTF8WithLength(channelUserId, 2);
                ipw.writeUTF8WithLength(pkgName, 2);
                ipw.writeUTF8WithLength(className, 2);
                ipw.writeUTF8WithLength(methodName, 2);
                ipw.writeU64(time);
                ipw.writeUTF8WithLength(threadName, 2);
                ipw.writeUTF8WithLength(threadState, 2);
                ipw.writeUTF8WithLength(nuVer, 2);
                ipw.writeUTF8WithLength(appVer, 2);
                ipw.writeU64(availableMemory);
                ipw.writeUTF8WithLength(detail, 2);
            }
            new ComReq()
                    .request(context, ipw, requestCmd, responseCmd, new UploadResponseListener(this, batch));
            return;
        } catch (Exception e) {
            // Serialization and request errors are only logged. The rows were already marked sent
            // and stay in the table.
            Logger2.error("NUSDK_EXC_DT", "Failed to upload exception data: " + e.toString());
        }
    }
}
