/*
 * Holds stored event rows and turns a batch of them into one JSON upload body. A caller fills a
 * Builder with appendAll, then reads buildString for the body and getIds for the row ids. Both
 * read the same appended list, but getIds also covers rows that buildString leaves out.
 */
package com.netease.datatracking;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.device.DeviceLogin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored event row: database id, type (0 SDK, 1 CP), timestamp and the event JSON text.
 */
public class EventItem {
    public final long id;
    public final int type;
    public final long timestamp;
    public final String text;

    public EventItem(long id, int type, long timestamp, String text) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.text = text;
    }

    /**
     * Builds the upload body of a batch:
     * {...extra, "common": {device_brand, device_model, device_memory, os, os_ver, pkg_name,
     * device_id}, "events": [event JSON, ...]}. Rows with the same text go in once; rows whose text
     * is not JSON are left out.
     */
    public static class Builder {
        private final Context context;
        private final List<EventItem> items = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder appendAll(List<EventItem> events) {
            if (events != null) {
                items.addAll(events);
            }
            return this;
        }

        /**
         * The extra entries are put first at the top level, so an extra key named "common" or
         * "events" is overwritten by the later puts.
         */
        public String buildString(Map<String, String> extra) {
            JSONObject body = new JSONObject();
            try {
                if (extra != null) {
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
                JSONObject common = new JSONObject();
                common.put("device_brand", DeviceInfo2.getBrand());
                common.put("device_model", DeviceInfo2.getModel());
                common.put("device_memory", DeviceInfo2.getTotalMemory());
                common.put("os", "android");
                common.put("os_ver", DeviceInfo2.getOsVersion());
                // Without a context, pkg_name and device_id are left out while the other device
                // fields stay.
                if (context != null) {
                    common.put("pkg_name", context.getPackageName());
                    common.put("device_id", DeviceLogin.getDeviceId(context));
                }
                body.put("common", common);

                JSONArray events = new JSONArray();
                // Duplicates are matched on exact text: two rows whose text is {"a":1} give one
                // event. Because seen.add runs before parsing, a repeated non-JSON text is also
                // tried only once.
                Set<String> seen = new HashSet<>();
                for (EventItem item : items) {
                    if (item == null || TextUtils.isEmpty(item.text) || !seen.add(item.text)) {
                        continue;
                    }
                    // A row that fails to parse is logged and dropped, and the rest of the batch
                    // still goes in.
                    try {
                        events.put(new JSONObject(item.text));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                body.put("events", events);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return body.toString();
        }

        /**
         * Database ids of the appended rows.
         */
        public Set<Long> getIds() {
            // Every non-null row counts, including rows buildString dropped as empty, duplicate or
            // non-JSON; the HashSet keeps repeated ids once.
            Set<Long> ids = new HashSet<>();
            for (EventItem item : items) {
                if (item != null) {
                    ids.add(item.id);
                }
            }
            return ids;
        }
    }
}
