// Stands in for the maker's basesdk Logger: writes to android.util.Log.
package com.netease.nis.basesdk;

import android.util.Log;

/**
 * Static log helpers used by the liveness and quick login packages.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
