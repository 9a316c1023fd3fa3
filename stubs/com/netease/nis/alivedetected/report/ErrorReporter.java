// Stands in for the maker's liveness error reporter: writes each report to the log; nothing is sent.
package com.netease.nis.alivedetected.report;

import com.netease.nis.basesdk.Logger;

/**
 * Shared reporter of liveness errors.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String code, String token, String action, String msg, String extra) {
        Logger.e("ErrorReporter", "code:" + code + " token:" + token + " action:" + action + " msg:" + msg + " extra:" + extra);
    }
}
