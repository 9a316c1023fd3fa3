// Stands in for the maker's quick login (carrier one-key login) library. A masked number and a token come
// only from a carrier gateway over mobile data, which is not here: prefetch and onePass answer with errors.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.crash.QuickLoginCrashHandler;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * Shared instance per process. Results are posted to the main looper.
 */
public class QuickLogin {
    private static QuickLogin instance;
    private final Context context;
    private final String businessId;
    private boolean debugMode;
    private int prefetchNumberTimeout;
    private int fetchNumberTimeout;

    private QuickLogin(Context context, String businessId) {
        this.context = context;
        this.businessId = businessId;
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin(context.getApplicationContext(), businessId);
            QuickLoginCrashHandler.getInstance().init(businessId, instance.context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * This timeout is only written to the debug log here, and the answer is posted at once; the
     * real library gives up a carrier request once its timeout runs out.
     */
    public void setPrefetchNumberTimeout(int timeout) {
        this.prefetchNumberTimeout = timeout;
    }

    public void setFetchNumberTimeout(int timeout) {
        this.fetchNumberTimeout = timeout;
    }

    /**
     * 运营商类型 from the SIM's MCC+MNC: 1 电信, 2 移动, 3 联通, 0 when unknown or no SIM.
     */
    public int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return 0;
        }
        switch (op) {
            case "46003": case "46005": case "46011":
                return 1;
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 2;
            case "46001": case "46006": case "46009":
                return 3;
            default:
                return 0;
        }
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String msg = reason();
        if (debugMode) {
            Logger.d("QuickLogin", "prefetchMobileNumber bid:" + businessId + " timeout:" + prefetchNumberTimeout + " " + msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetMobileNumberError("", msg);
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        final String msg = reason();
        if (debugMode) {
            Logger.d("QuickLogin", "onePass bid:" + businessId + " timeout:" + fetchNumberTimeout + " " + msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenError("", msg);
            }
        });
    }

    private String reason() {
        return getOperatorType(context) == 0 ? "no supported carrier SIM" : "carrier gateway unreachable";
    }
}
