package com.netease.nusdk.report;

/**
 * Told when a report task has finished: code 0 on completion, -1 when it could not start.
 */
public interface ResponseCallback {
    void onResponse(int code, String msg);
}
