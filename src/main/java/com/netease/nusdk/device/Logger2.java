/*
 * A thin wrapper over android.util.Log that prefixes every tag with "DT_" and maps levels 1 to 4
 * onto debug, info, warn and error. The enabled flag gates all four public methods; it starts true
 * and nothing shown changes it.
 */
package com.netease.nusdk.device;

import android.util.Log;

public final class Logger2 {
    private static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (Logger2.enabled) {
            Logger2.write(tag, msg, 1);
        }
    }

    public static void info(String tag, String msg) {
        if (Logger2.enabled) {
            Logger2.write(tag, msg, 2);
        }
    }

    public static void warn(String tag, String msg) {
        if (Logger2.enabled) {
            Logger2.write(tag, msg, 3);
        }
    }

    public static void error(String tag, String msg) {
        if (Logger2.enabled) {
            Logger2.write(tag, msg, 4);
        }
    }

    private static void write(String tag, String msg, int level) {
        // String.valueOf turns a null tag into "null", so "DT_null" is logged rather than
        // throwing.
        tag = "DT_".concat(String.valueOf(tag));
        switch (level) {
            case 1:
                Log.d(tag, msg);
                return;
            case 2:
                Log.i(tag, msg);
                return;
            case 3:
                Log.w(tag, msg);
                return;
            case 4:
                Log.e(tag, msg);
                return;
            // Level 0 maps to verbose, but no public method passes it. Any level outside 0 to 4 is
            // dropped silently.
            case 0:
                Log.v(tag, msg);
                return;
        }
    }
}
