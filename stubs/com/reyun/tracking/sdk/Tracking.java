// Stands in for the Reyun tracking (ad attribution) SDK: every call is written to the log and nothing leaves
// the process. No attribution service answers here, so the deep link listener hears that there is none.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.reyun.tracking.utils.IDeepLinkListener;

import java.util.Map;

/**
 * Static tracking calls; each one logs a line under the tag "Tracking".
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static IDeepLinkListener deepLinkListener;

    private static void record(String call) {
        Log.i(TAG, call);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void setDeepLinkListener(IDeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /**
     * Logs the start; a set deep link listener is told on the main looper that no deferred deep link exists.
     */
    public static void initWithKeyAndChannelId(Application application, InitParameters param) {
        record("init appKey=" + param.appKey + " channelId=" + param.channelId + " asset=" + param.assetFileName);
        final IDeepLinkListener listener = deepLinkListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(false, "", "");
                }
            });
        }
    }

    public static void exitSdk() {
        record("exitSdk");
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login " + accountId);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        record("order " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        record("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void setEvent(String eventName) {
        record("event " + eventName);
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
        record("event " + eventName + " " + extra);
    }
}
