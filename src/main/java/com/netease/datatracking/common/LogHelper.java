/*
 * Forwards DTSDK's debug, info, warn and error calls unchanged to Logger2 at the matching level,
 * keeping the caller's tag and message.
 */
package com.netease.datatracking.common;

import com.netease.nusdk.device.Logger2;

/**
 * DTSDK's log calls; Logger2 writes them under a "DT_" tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
