/*
 * Singleton crash handler that turns an uncaught exception into a report string for
 * BaseJavaCrashHandler. init must run first: it passes a crash directory to the base class, using
 * the external "nCrash" files dir or else the internal files dir. It also stores the appId and
 * context that buildCrashInfo reads. interceptHandleException answers by checking whether the
 * stack trace mentions the com.netease.nis.quicklogin. package.
 */
package com.netease.nis.quicklogin.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class QuickLoginCrashHandler extends BaseJavaCrashHandler {

    /**
     * Static flag, so only the first init call takes effect; later calls are ignored even with a
     * different appId or context.
     */
    private static boolean initialized = false;
    private String appId;
    private Context context;

    public static QuickLoginCrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(String appId, Context context) {
        if (!initialized) {
            // getExternalFilesDir returns null when external storage is unavailable, and then the
            // internal files dir path is passed instead.
            if (context.getExternalFilesDir("nCrash") != null) {
                super.initialize(context.getExternalFilesDir("nCrash").toString());
            }else{
                super.initialize(context.getFilesDir().toString());
            }
            this.appId = appId;
            this.context = context;
            initialized = true;
        }
    }

    @Override
    protected String buildCrashInfo(Throwable ex) {
        // 拼装统一格式的参数信息
        StringBuilder paramsSb = new StringBuilder();
        // Produces a query string such as
        // pid=quickpass_sdk_crash&version=…&bid=<appId>&nts=<ms>&tt=1&ip=…&dns=…&type=…&name=crash&value=<JSON>.
        // Only the value part is URL-encoded; the rest is appended raw.
        paramsSb.append("pid=quickpass_sdk_crash");
        paramsSb.append("&version=");
        paramsSb.append("1.5.3");
        paramsSb.append("&bid=");
        paramsSb.append(appId);
        paramsSb.append("&nts=");
        paramsSb.append(System.currentTimeMillis());    // 记录当前时间戳
        paramsSb.append("&tt=1");
        paramsSb.append("&ip=");
        paramsSb.append(NetworkInfo2.getIpAddress(context));
        paramsSb.append("&dns=");
        paramsSb.append(NetworkInfo2.getDns(context));
        paramsSb.append("&type=");
        paramsSb.append(NetworkInfo2.getNetworkType());
        paramsSb.append("&name=crash");

        // 拼装异常信息json
        JSONObject jo = new JSONObject();
        try {
            String type = ex.toString();
            String message = ex.getMessage() != null ? ex.getMessage() : "";
            // cn is toString() with the message removed. For example,
            // "java.lang.IllegalStateException: boom" becomes "java.lang.IllegalStateException: "
            // with the separator left behind.
            jo.put("cn", type.replace(message, ""));
            // When the message is null, org.json removes the cr key instead of storing a null.
            jo.put("cr", ex.getMessage());
            jo.put("ck", Log.getStackTraceString(ex));
            jo.put("ct", System.currentTimeMillis());
            jo.put("m", Build.MODEL);
            jo.put("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        paramsSb.append("&value=");

        try {
            // If encoding fails, the string ends in an empty &value=.
            paramsSb.append(URLEncoder.encode(jo.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            Logger.e("CrashHandler", "encode失败");
        }
        return paramsSb.toString();
    }

    @Override
    protected boolean interceptHandleException(Throwable ex) {
        String formatCrashMessage = Log.getStackTraceString(ex);
        // True only when no part of the trace mentions the quicklogin package; a null trace gives
        // false.
        return formatCrashMessage != null && !formatCrashMessage.contains("com.netease.nis.quicklogin.");
    }

    private QuickLoginCrashHandler() {
    }

    private static class SingletonHolder {
        private static final QuickLoginCrashHandler INSTANCE = new QuickLoginCrashHandler();
    }
}
