package com.netease.npsdk.sh.tool;

/**
 * Result of an HttpUtils request: the response body, or a failure message.
 */
public interface HttpCallback {

    void onNetworkSuccess(String result);

    void onNetworkFailure(String errorMsg);
}
