package com.netease.nusdk.helper;

/**
 * Result of callCommonApi: a code (0 success), the API name and its message.
 */
public interface NECommonApiListener {

    void onResponse(int code, String apiName, String msg);
}
