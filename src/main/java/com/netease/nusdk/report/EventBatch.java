/*
 * Builds one upload from a list of EventRecords. buildBody makes the JSON body, and getEventIds
 * collects the row ids so the caller can later mark or delete exactly those rows. The context is
 * held weakly, so the package and device-id fields are left out once it has been collected.
 */
package com.netease.nusdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.device.DeviceLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBatch {
    /**
     * Callers fill this list before calling buildBody or getEventIds.
     */
    final List events = Collections.synchronizedList(new ArrayList());
    private WeakReference contextRef = null;

    public EventBatch(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Returns null for an empty batch. Otherwise it copies params into the top level, then adds a
     * "common" object of device facts and an "events" array.
     */
    public final JSONObject buildBody(Map params) {
        if (!events.isEmpty()) {
            JSONObject body = new JSONObject();
            try {
                if (params != null && !params.isEmpty()) {
                    Iterator keyIterator = params.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        Object key = keyIterator.next();
                        // Keys are cast to String. A non-String key throws, the exception is
                        // caught below, and the partly filled body is still returned.
                        body.put((String) key, params.get(key));
                    }
                }
                JSONObject common = new JSONObject();
                common.put("device_brand", DeviceInfo2.getBrand());
                common.put("device_model", DeviceInfo2.getModel());
                common.put("device_memory", DeviceInfo2.getTotalMemory());
                common.put("os", "android");
                common.put("os_ver", DeviceInfo2.getOsVersion());

                // A cleared weak reference drops only pkg_name and device_id; the rest of common
                // is still sent.
                Context context = contextRef != null ? (Context) contextRef.get() : null;
                if (context != null) {
                    common.put("pkg_name", context.getPackageName());
                    common.put("device_id", DeviceLogin.getDeviceId(context));
                }
                body.put("common", common);

                JSONArray arr = new JSONArray();
                Set set = new HashSet();
                Iterator it = events.iterator();
                while (it.hasNext()) {
                    EventRecord rec = (EventRecord) it.next();
                    if (rec != null) {
                        String text = rec.text;
                        // Deduplicates by exact text, so two records with identical JSON strings
                        // produce one array entry. Texts that fail to parse are skipped.
                        if (!TextUtils.isEmpty(text) && !set.contains(text)) {
                            try {
                                JSONObject jsonObject = new JSONObject(text);
                                arr.put(jsonObject);
                                set.add(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // An exception earlier in the build leaves out the later keys, but the body is
                // returned anyway, so "events" may be missing.
                body.put("events", arr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty batch. Otherwise it returns the ids of all non-null records,
     * including those whose text buildBody skipped or merged as a duplicate.
     */
    public final Set getEventIds() {
        Object set;
        if (!this.events.isEmpty()) {
            set = new HashSet();
            Iterator iterator = this.events.iterator();
            while (iterator.hasNext()) {
                EventRecord record = (EventRecord) iterator.next();
                if (record != null) {
                    ((Set) set).add(record.id);
                }
            }
            return (Set) set;
        } else {
            return null;
        }
    }
}
