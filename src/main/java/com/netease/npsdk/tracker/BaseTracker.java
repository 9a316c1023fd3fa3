/*
 * Empty base for trackers: every lifecycle and event method does nothing, so a subclass overrides
 * only the calls it reports and the rest are ignored. The set covers activity lifecycle hooks,
 * register and login, role creation and level-up, orders and purchases, and free-form events with
 * a JSON payload.
 */
package com.netease.npsdk.tracker;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

/**
 * A tracker that records nothing. Trackers extend it and override the events they report.
 */
public class BaseTracker {

    public BaseTracker() {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy() {
    }

    public void trackRegister(String registerType, String account) {
    }

    public void trackLogin(String account) {
    }

    public void trackCreateRole() {
    }

    public void trackLevelUp(int level) {
    }

    /**
     * Currency and amount come as separate values, with extra key-value pairs in parameters.
     */
    public void trackCreateOrder(String transactionId, String currency, float amount, Map<String, String> parameters) {
    }

    public void trackPurchase(String transactionId, String payType, String currency, float amount, Map<String, String> parameters) {
    }

    public void trackEvent(String eventName, JSONObject attachMsg) {
    }
}
