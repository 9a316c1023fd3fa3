/*
 * Fans SDK lifecycle and analytics events out to up to three tracker implementations, chosen by
 * integer type. A static block loads each tracker class by name and records only those present in
 * the build. ComponentCenter's getComponent supplies instances, using createComponent to build one
 * through the no-arg constructor. Every forwarding method walks types 1 to 3 in order and calls
 * each tracker that exists. A type that is not registered or fails to build is skipped without
 * error.
 */
package com.netease.npsdk.tracker;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.npsdk.common.component.ComponentCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackerCenter extends ComponentCenter<BaseTracker> {

    /**
     * Maps a tracker type to its class; it is filled only by the static block and is never
     * modified after class initialization.
     */
    private static final Map<Integer, Class<? extends BaseTracker>> sTrackerMap = new HashMap<>();

    static {
        addClass(1, "com.netease.npsdk.tracker.toutiao.ToutiaoTracker");
        addClass(2, "com.netease.npsdk.tracker.hume.HumeTracker");
        addClass(3, "com.netease.npsdk.tracker.reyun.ReyunTracker");
    }

    @Override
    protected BaseTracker createComponent(int type) {
        Class<? extends BaseTracker> clazz = sTrackerMap.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs an accessible no-arg constructor; if construction throws, the trace is printed
            // and null is returned instead.
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void addClass(int type, String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // Class.forName throws when the tracker is not in the build; the catch turns that into
            // a skipped type. Because of erasure, the cast checks nothing at run time.
            Class<? extends BaseTracker> clazz = (Class<? extends BaseTracker>) Class.forName(className);
            if (clazz != null) {
                sTrackerMap.put(type, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Class<? extends BaseTracker> getTrackerClass(int type) {
        // Returns null for an unknown type or for a class that failed to load.
        return sTrackerMap.get(type);
    }

    public void onCreate(Activity activity) {
        // The bounds 1 to 3 must match the keys registered in the static block; adding a tracker
        // type means widening this loop and every loop below.
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.onCreate(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.onResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.onPause(activity);
            }
        }
    }

    public void onDestroy() {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.onDestroy();
            }
        }
    }

    public void trackRegister(String registerType, String account) {
        // Trackers receive the event in type order 1, 2, 3, so one tracker's delay holds back the
        // ones after it.
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackRegister(registerType, account);
            }
        }
    }

    public void trackLogin(String account) {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackLogin(account);
            }
        }
    }

    public void trackCreateRole() {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackCreateRole();
            }
        }
    }

    public void trackLevelUp(int level) {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackLevelUp(level);
            }
        }
    }

    public void trackCreateOrder(String transactionId,
                                 String currency, float value, Map<String, String> params) {
        // The same params map object is passed to every tracker, so any change one tracker makes
        // is seen by the trackers after it.
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackCreateOrder(transactionId, currency, value, params);
            }
        }
    }

    public void trackPurchase(String transactionId, String payType,
                              String currency, float value, Map<String, String> params) {
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackPurchase(transactionId, payType, currency, value, params);
            }
        }
    }

    public void trackEvent(String event, JSONObject json) {
        // A null tracker for a type means the class was absent or could not be constructed, and
        // that type is quietly skipped.
        for (int type = 1; type <= 3; type++) {
            BaseTracker baseTracker = getComponent(type);
            if (baseTracker != null) {
                baseTracker.trackEvent(event, json);
            }
        }
    }
}
