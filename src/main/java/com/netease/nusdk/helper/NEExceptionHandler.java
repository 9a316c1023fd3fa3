/*
 * Installs a process-wide crash handler that turns an uncaught exception into a JSON event and
 * queues it for storage on a background database thread. Only after that does it pass the crash on
 * to whichever handler was the default before. init must run first: it records the earlier handler
 * and, on its first run, sets up the reporter's database helper, background thread and Handler,
 * activity lifecycle reporting, and a delayed report job. uncaughtException builds the event
 * through recordException and hands a callback to the insert task, so the earlier handler is
 * called from that callback.
 */
package com.netease.nusdk.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.netease.nusdk.report.device.ActivityLifecycleListener;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.device.EventDbHelper;
import com.netease.nusdk.device.Logger2;
import com.netease.nusdk.report.AppContextHolder;
import com.netease.nusdk.report.ExceptionReporter;
import com.netease.nusdk.report.InsertEventTask;
import com.netease.nusdk.report.LifecycleReporter;
import com.netease.nusdk.report.ReportScheduler;
import com.netease.nusdk.report.ResponseCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import org.json.JSONObject;

public class NEExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was the process default before init; recorded crashes are forwarded to it, and
     * when it is null nothing further runs.
     */
    Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
    /**
     * Assigned in init before this handler is installed, so it is set whenever uncaughtException
     * runs; recordException reads the app version and memory info through it.
     */
    private Application mApplication;

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile NEExceptionHandler INSTANCE;  //单例

    private NEExceptionHandler() {

    }

    /**
     * Takes the class lock only when the first check sees null, so later calls return the instance
     * without locking.
     */
    public static NEExceptionHandler getInstance() {

        if (INSTANCE == null) {
            synchronized (NEExceptionHandler.class) {
                if (INSTANCE == null) {
                    synchronized (NEExceptionHandler.class) {
                        INSTANCE = new NEExceptionHandler();
                    }
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Application context) {
        mApplication = context;
        // This is kept when this handler is already installed. Only the reporter setup below is
        // guarded by ExceptionReporter.enabled.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Skipping the capture when this object is already the default stops a second init
            // from storing itself as the earlier handler, which would feed every crash back into
            // uncaughtException in a loop.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        }
        Thread.setDefaultUncaughtExceptionHandler(this);//设置本处理器为程序的默认处理器
        ExceptionReporter mInstance = ExceptionReporter.getInstance();
        // The static flag makes the setup below run once per process; a later init still refreshes
        // mApplication and the default handler, then returns here.
        if (ExceptionReporter.enabled) {
            Logger2.debug("NUSDK_EXC_DT", "NUSDK datatracking: already initialized");
            return;
        }
        Logger2.debug("NUSDK_EXC_DT", "NUSDK datatracking: initializing");
        ExceptionReporter.enabled = true;
        LifecycleReporter mLifecycleReporter = new LifecycleReporter(mInstance);
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(mLifecycleReporter));
        AppContextHolder.getInstance().context = context;
        mInstance.dbHelper = new EventDbHelper(context, "nusdk_exc_dt_db", null, 2);
        mInstance.handlerThread = new HandlerThread("dt_nusdk_db", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread is started before getLooper, which returns null for a thread that is not
        // running; recordException posts its inserts to the Handler built on that looper.
        mInstance.handlerThread.start();
        mInstance.handler = new Handler(mInstance.handlerThread.getLooper());
        // The report job runs on the main thread 500 ms after setup, not inside init.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ReportScheduler(mInstance), 500L);
    }

    /**
     * 收集程序崩溃的错误信息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null thread or throwable cannot be recorded, so it goes straight to the earlier
        // handler.
        if ((thread != null) && (ex != null)) {
            // The earlier handler is called from this callback, not after recordException returns,
            // so the crash is passed on only once recording reports a result, whatever its code.
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onResponse(int code, String msg) {
                    // 记录完成后交给系统默认的异常处理器
                    if (mDefaultHandler != null) {
                        mDefaultHandler.uncaughtException(thread, ex);
                    }
                }
            };
            recordException(thread, ex, callback);
        } else {
            //否则交给系统默认的异常处理器
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 记录异常信息
     */
    private void recordException(Thread thread, Throwable ex, ResponseCallback callback) {
        // Fixed label under which every uncaught crash event is stored.
        String eventLabel = "_nuexc_uncaught";
        JSONObject eventInfo = new JSONObject();
        try {
            // The full trace of the throwable is printed first, and then each cause in its chain
            // is printed in turn; with one cause, the text holds the top trace followed by that
            // cause's own trace.
            StringWriter buffer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(buffer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String trace = buffer.toString();
            buffer.close();
            NEOnlineCurrentAccount mAccount = DeviceInfo2.getInstance().currentAccount;
            // Stays an empty string when no account or no online user is set.
            String channelUserID = "";
            if (mAccount != null) {
                NEOnlineUser mUser = mAccount.getOnlineUser();
                if (mUser != null) {
                    channelUserID = mUser.getChannelUserId();
                }
            }
            eventInfo.put("nuVer", "2.6.5");
            eventInfo.put("appVer", DeviceInfo2.getAppVersion(mApplication));
            eventInfo.put("channelUserId", channelUserID);
            // Package of the thread object's class, not of the code that threw.
            eventInfo.put("pkgName", thread.getClass().getPackage().getName());
            // Class and method come from the top stack frame; a throwable with an empty stack
            // trace throws here, which lands in the catch and reports -1.
            eventInfo.put("className", ex.getStackTrace()[0].getClassName());
            eventInfo.put("methodName", ex.getStackTrace()[0].getMethodName());
            eventInfo.put("time", System.currentTimeMillis());
            eventInfo.put("threadName", thread.getName());
            eventInfo.put("threadState", thread.getState().name());
            eventInfo.put("detail", trace);
            ActivityManager mActivityManager = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(memoryInfo);//获得系统可用内存，保存在MemoryInfo对象上
            eventInfo.put("availableMemory", memoryInfo.availMem);
        } catch (Exception e) {
            // The callback fires here with -1, and the insert below is skipped.
            callback.onResponse(-1, "Failed to assemble exception info.");
            e.printStackTrace();
            return;
        }
        ExceptionReporter reporter = ExceptionReporter.getInstance();
        Logger2.debug("NUSDK_EXC_DT", "trackEvent:" + eventLabel + " eventInfo:" + eventInfo.toString());
        long eventTime = System.currentTimeMillis();
        // Random UUID with its four hyphens removed, which leaves 32 hex characters as the event
        // id.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // The handler is set only by init's one-time setup; when it is missing, the crash still
        // reaches the earlier handler through the callback with -1.
        if (reporter.handler == null) {
            Logger2.error("NUSDK_EXC_DT", "mDBHandler is null");
            callback.onResponse(-1, "Failed to start DB task.");
        } else {
            // The insert runs on the background database thread and carries the callback, so the
            // earlier handler is called from there.
            reporter.handler.post(new InsertEventTask(reporter, eventLabel, callback, uuid, eventTime, eventInfo));
        }
    }

}
