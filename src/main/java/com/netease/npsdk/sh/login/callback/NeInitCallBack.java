/*
 * Callback for SDK init: success, or failure with a message.
 */
package com.netease.npsdk.sh.login.callback;

/**
 * 初始化回调接口
 */
public interface NeInitCallBack {

    void onInitSuccess();

    void onInitFail(String message);
}
