/*
 * A process-wide singleton whose inherited context field the report tasks read when they need a
 * Context.
 */
package com.netease.nusdk.report;

import com.netease.nusdk.device.BaseContextHolder;

public class AppContextHolder extends BaseContextHolder {
    private static volatile AppContextHolder instance = null;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }
}
