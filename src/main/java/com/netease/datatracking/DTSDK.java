/*
 * Queues app events in a local SQLite table and uploads them in batches over HTTP on background
 * threads. trackEvent stamps an id and time on the caller's thread. A database handler thread then
 * wraps the event as JSON and stores it as an SDK or CP row, asking for an upload once the table
 * holds EVENT_POST_COUNT rows. Uploads run on a separate report handler thread and are triggered
 * by that threshold, by a five-minute timer, and by flush when the app goes to the background.
 * Each upload run sends SDK rows first and fills the rest of the batch with CP rows. initSDK must
 * run first: until it creates the handlers and database helper, tracking and uploads return early.
 */
package com.netease.datatracking;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.netease.datatracking.common.AppStateMonitor;
import com.netease.datatracking.common.DBHelper;
import com.netease.datatracking.common.DeviceUtils;
import com.netease.datatracking.common.LogHelper;
import com.netease.datatracking.common.NEIDUtils;
import com.netease.datatracking.network.Environment;
import com.netease.datatracking.network.HttpResponse;
import com.netease.datatracking.network.HttpUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class DTSDK {

    private final String TAG = getClass().getName();

    /**
     * Row type for events whose names start with _np_ or _nu_; these rows are uploaded before
     * EVENT_TYPE_CP rows and have their own endpoint in the formal environment.
     */
    private static final int EVENT_TYPE_SDK = 0;
    private static final int EVENT_TYPE_CP = 1;

    /**
     * Size of each upload run and also the total stored row count that triggers an immediate
     * upload after an insert.
     */
    private static final int EVENT_POST_COUNT = 100;
    /**
     * Five minutes in milliseconds, used both as the timer's first delay and as its period.
     */
    private static final long EVENT_POST_INTERVAL = 5 * 60 * 1000L;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DTSDK sInstance = null;
    /**
     * Set by the first initSDK call so later calls only log and return.
     */
    private static volatile boolean isInit = false;

    private EventListener mEventListener = null;
    private DBHelper dbHelper = null;
    private final Timer mReportTimer = new Timer();
    private HandlerThread mReportHandlerThread;
    /**
     * Null before initSDK and after onDestory; posting here runs uploads one at a time on the
     * report thread.
     */
    private Handler mReportHandler;
    private HandlerThread mDBHandlerThread;
    /**
     * Null before initSDK and after onDestory; inserts run one at a time on the database thread.
     */
    private Handler mDBHandler;

    /**
     * A TimerTask can be scheduled only once, so this instance belongs to the single schedule call
     * in initSDK.
     */
    private final ReportTimerTask mReportTimerTask = new ReportTimerTask(EVENT_POST_COUNT);

    /**
     * Each upload run holds sReportLock for its whole body and each insert run holds sDBLock, in
     * addition to running on its own single handler thread.
     */
    private static final Lock sReportLock = new ReentrantLock();
    private static final Lock sDBLock = new ReentrantLock();

    private DTSDK() {

    }

    public static DTSDK getInstance() {
        if (sInstance == null) {
            synchronized (DTSDK.class) {
                if (sInstance == null) {
                    sInstance = new DTSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Call once with the Application before trackEvent; sets up the app-state listener, the
     * database helper, both handler threads and the periodic upload.
     */
    public void initSDK(Application context) {
        if (isInit) {
            LogHelper.e(TAG, "DTSDK is already initialized");
            return;
        }
        LogHelper.e(TAG, "DTSDK is initializing");
        isInit = true;

        AppStateMonitor.monitor(context, new AppStateMonitor.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                LogHelper.i(TAG, "App - 处于前台");
            }

            @Override
            public void appTurnIntoBackGround() {
                LogHelper.i(TAG, "App - 处于后台");
                // Going to the background queues an upload of up to EVENT_POST_COUNT rows.
                flush();
            }
        });
        // reportEvents and startDBTask later read this Application for the package name, device id
        // and language.
        ApplicationHolder.getInstance().set(context);
        // Schema version 2: if an existing database file has another version, DBHelper drops and
        // recreates the event table, losing queued rows.
        dbHelper = new DBHelper(context, "netease_sh_dt_db", null, 2);

        mReportHandlerThread = new HandlerThread("dt_sdk_report", Process.THREAD_PRIORITY_BACKGROUND);
        mReportHandlerThread.start();
        mReportHandler = new Handler(mReportHandlerThread.getLooper());

        mDBHandlerThread = new HandlerThread("dt_sdk_db", Process.THREAD_PRIORITY_BACKGROUND);
        mDBHandlerThread.start();
        mDBHandler = new Handler(mDBHandlerThread.getLooper());

        // 延迟500ms后启动定时上报
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires first five minutes after scheduling and then every five minutes, on the
                // timer's own thread, which only posts work to the report handler.
                mReportTimer.schedule(mReportTimerTask, EVENT_POST_INTERVAL, EVENT_POST_INTERVAL);
            }
        }, 500);
    }

    /**
     * Handlers are nulled before their loopers quit so startReportTask and startDBTask return
     * early. The timer is cancelled here, which ends its thread.
     */
    public void onDestory() {
        mReportTimer.cancel();
        ApplicationHolder.getInstance().clear();
        mReportHandler = null;
        mReportHandlerThread.quit();
        mDBHandler = null;
        mDBHandlerThread.quit();
    }

    /**
     * Returns at once; the upload runs later on the report thread, and nothing happens before
     * initSDK or after onDestory.
     */
    public void flush() {
        LogHelper.i(TAG, "flush is called, post events immediately");
        startReportTask(EVENT_POST_COUNT);
    }

    private final class ReportTimerTask extends TimerTask {
        private int count = EVENT_POST_COUNT;
        ReportTimerTask(int c) {
            count = c;
        }
        @Override
        public void run() {
            startReportTask(count);
        }
    }

    /**
     * Merges the listener's extra key-value pairs into the request body arguments; with no
     * listener or a null map the result is empty. The field is read once into a local so a
     * concurrent setEventListener(null) cannot cause a null call.
     */
    private Map<String, String> getExtraEventArguments(EventItem.Builder builder) {
        Map<String, String> res = new HashMap<>();
        EventListener listener = mEventListener;
        if (listener != null) {
            Map<String, String> extraParams = listener.buildingEventItem(builder);
            if (extraParams != null) {
                res.putAll(extraParams);
            }
        }
        return res;
    }

    /**
     * Uploads one batch of a single type. It builds the JSON body from the events plus listener
     * extras, marks the rows as sent but unconfirmed, and posts synchronously through HttpUtils.
     * Rows are deleted only when the HTTP status is 200 or 206 and the reply's code is 0.
     * queryByType does not filter on state, so rows from a failed upload are picked again by later
     * runs.
     */
    private void reportEvents(int type, List<EventItem> events) {
        URL url = getReportURL(type);
        WeakReference<Context> weakReference = new WeakReference<>(ApplicationHolder.getInstance().get());
        EventItem.Builder builder = new EventItem.Builder(weakReference.get()).appendAll(events);
        Map<String, String> extraArguments = getExtraEventArguments(builder);
        String body = builder.buildString(extraArguments);
        // A null URL (unknown type or environment) ends the call before any row is marked or sent.
        if (url == null) return;
        HashMap<String, String> postDataHeaders = new HashMap<>();
        postDataHeaders.put("x-neshpt-bundle", weakReference.get().getPackageName());
        postDataHeaders.put("x-neshpt-sdkver", "1.0.0");
        postDataHeaders.put("x-neshpt-device", NEIDUtils.getNEDeviceId(weakReference.get()));
        postDataHeaders.put("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
        String NESTR = "";
        postDataHeaders.put("Authorization", NESTR);
        postDataHeaders.put("Content-Type", "application/json;charset=utf-8");
        postDataHeaders.put("Accept-Encoding", NESTR);
        // Rows are marked state 1 before the request, so a row whose reply never arrives can be
        // told apart from one never sent.
        dbHelper.updateStateByIds(builder.getIds());
        HttpResponse response = HttpUtils.postHttpRequestSync(url, postDataHeaders, body, false, 3);
        callbackResponse(response, builder);
        // Example: status 200 with body code 0 deletes the batch; status 200 with code 5, or a
        // body that is not JSON, keeps the rows in state 1.
        if (response != null && (response.getResponseCode() == 200 || response.getResponseCode() == 206)) {
            try {
                JSONObject resp = new JSONObject(response.getResponseMsg());
                int code = resp.optInt("code", -1);
                String msg = resp.optString("msg", "");
                int count = events.size();
                LogHelper.d(TAG, String.format("report event finished, type=%d,size=%d,code=%d,msg=%s", type, count, code, msg));
                if (code == 0) {
                    dbHelper.deleteByIds(builder.getIds());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            LogHelper.d(TAG, "Failed sending event items, response code = "
                    + (response == null ? NESTR : response.getResponseCode())
                    + (response == null ? NESTR : response.getResponseMsg()));
        }
    }

    /**
     * In QA both types share one endpoint; in FORMAL each type has its own host. Any other
     * environment or type gives null, which makes reportEvents skip the batch.
     */
    private URL getReportURL(int type) {
        URL url = null;
        try {
            Environment.ServerEnv env = Environment.getInstance().getServerEnv();
            if (env == Environment.ServerEnv.QA) {
                switch (type) {
                    case EVENT_TYPE_SDK:
                        url = new URL("http://qa-report.example/events/push");
                        break;
                    case EVENT_TYPE_CP:
                        url = new URL("http://qa-report.example/events/push");
                        break;
                }
            } else if (env == Environment.ServerEnv.FORMAL) {
                switch (type) {
                    case EVENT_TYPE_SDK:
                        url = new URL("https://sdk-report.example/events/push");
                        break;
                    case EVENT_TYPE_CP:
                        url = new URL("https://cp-report.example/events/push");
                        break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns up to count rows of the given type, newest timestamp first; other types, or no
     * database helper, give an empty list.
     */
    private List<EventItem> getEvents(int type, int count) {
        List<EventItem> events = new ArrayList<>();
        if (dbHelper != null) {
            switch (type) {
                case 0:
                    events = dbHelper.queryByType(type, count);
                    break;
                case 1:
                    events = dbHelper.queryByType(type, count);
                    break;
            }
        }
        return events;
    }

    /**
     * 往db写日志
     *
     * @param eventName 事件
     * @param bzJson    业务参数
     * @return eventid
     */
    public String trackEvent(final String eventName, final JSONObject bzJson) {
        // Taken on the caller's thread, so it records when trackEvent was called rather than when
        // the database thread writes the row.
        long eventTimeStamp = System.currentTimeMillis();
        // 32 hex characters from a random UUID with the dashes removed; it is returned before the
        // row is written and stored as the JSON id.
        String eventId = UUID.randomUUID().toString().replace("-", "");
        startDBTask(eventId, eventName, eventTimeStamp, bzJson);
        return eventId;
    }

    /***
     * db里插入一条日志
     * @param type int 事件类型
     * @param timestamp long 时间戳(13位毫秒)
     * @param text String 内容
     * @return 是否插入成功
     */
    private boolean insertEvent(int type, long timestamp, String text) {
        // Both known types go to the same insert; any other type, or no database helper, returns
        // false without writing.
        if (dbHelper != null) {
            switch (type) {
                case 0:
                    return dbHelper.insert(type, timestamp, text);
                case 1:
                    return dbHelper.insert(type, timestamp, text);
            }
        }
        return false;
    }

    /**
     * 事件监听
     */
    public void setEventListener(EventListener eventListener) {
        // Replaced without locking; the two readers copy it into a local before calling it.
        mEventListener = eventListener;
    }

    /**
     * Both callbacks run on the report thread: buildingEventItem once per batch before the body is
     * built, and onResponse once per HTTP response received.
     */
    public interface EventListener {
        /**
         * 自定义事件参数设置
         */
        Map<String, String> buildingEventItem(EventItem.Builder builder);

        /** 服务器回调
         */
        void onResponse(int responseCode, String responseMsg, EventItem.Builder builder);
    }

    // 回调服务器信息
    private void callbackResponse(HttpResponse r, EventItem.Builder builder) {
        if (r != null) {
            EventListener listener = mEventListener;
            if (listener != null) {
                // Called for every non-null response, whatever its status, before any rows are
                // deleted.
                listener.onResponse(r.getResponseCode(), r.getResponseMsg(), builder);
            }
        }
    }

    /**
     * The handler is read into a local, so an onDestory that nulls the field cannot cause a null
     * post.
     */
    private void startReportTask(final int count) {
        Handler reportHandler = mReportHandler;
        if (reportHandler == null) {
            return;
        }
        reportHandler.post(new Runnable() {
            @Override public void run() {
                sReportLock.lock();
                try {
                    LogHelper.d(TAG, "startReportTask:" + count);
                    if (count <= 0 || dbHelper == null) {
                        return;
                    }
                    int sdkReportCount = count;
                    List<EventItem> sdkEvents = getEvents(EVENT_TYPE_SDK, sdkReportCount);
                    // send sdk events first
                    if (sdkEvents != null && !sdkEvents.isEmpty()) {
                        reportEvents(EVENT_TYPE_SDK, sdkEvents);
                        // Example: count 100 with 30 stored SDK rows sends an SDK batch of 30,
                        // then up to 70 CP rows; with 100 or more SDK rows, no CP rows are sent in
                        // this run.
                        sdkReportCount = count - sdkEvents.size();
                    }
                    // report cp events, if need
                    if (sdkReportCount > 0) {
                        List<EventItem> cpEvents = getEvents(EVENT_TYPE_CP, sdkReportCount);
                        if (cpEvents != null && !cpEvents.isEmpty()) {
                            reportEvents(EVENT_TYPE_CP, cpEvents);
                        }
                    }
                } finally {
                    sReportLock.unlock();
                }
            }
        });
    }

    /**
     * Builds and stores the event JSON on the database thread. An empty name drops the event
     * silently, and any exception, including JSONException from put, is printed and the event is
     * lost.
     */
    private void startDBTask(final String eventId, final String eventName, final long eventTime, final JSONObject bzJson) {
        Handler dbHandler = mDBHandler;
        if (dbHandler == null) {
            LogHelper.e(TAG, "mDBHandler is null");
            return ;
        }
        dbHandler.post(new Runnable() {
            @Override public void run() {
                sDBLock.lock();
                try {
                    if (TextUtils.isEmpty(eventName) || dbHelper == null) {
                        return;
                    }
                    JSONObject data = new JSONObject();
                    data.put("event", eventName);
                    data.put("id", eventId);
                    data.put("time", eventTime);
                    data.put("sdkVersion", "1.0.0");
                    // 构造context字段
                    JSONObject context = new JSONObject();
                    context.put("lang", DeviceUtils.getLocalLanguage(new WeakReference<Context>(ApplicationHolder.getInstance().get()).get()));
                    data.put("context", context);
                    if (bzJson != null) {
                        data.put("biz", bzJson);
                    }
                    // The name prefix alone decides the row type and therefore the upload order
                    // and endpoint.
                    boolean flag = eventName.startsWith("_np_") || eventName.startsWith("_nu_");
                    boolean isSuccess;
                    if (flag) {
                        // The row timestamp is the insert time, not eventTime; queryByType later
                        // writes this row timestamp into the JSON time field.
                        isSuccess = insertEvent(EVENT_TYPE_SDK, System.currentTimeMillis(), data.toString());
                    } else {
                        isSuccess = insertEvent(EVENT_TYPE_CP, System.currentTimeMillis(), data.toString());
                    }
                    if (isSuccess) {
                        // Counts rows of both types and all states. Example: storing the 100th row
                        // queues an upload of 100.
                        long count = dbHelper.queryCount();
                        if (count >= DTSDK.EVENT_POST_COUNT) {
                            startReportTask(DTSDK.EVENT_POST_COUNT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDBLock.unlock();
                }
            }
        });
    }
}
