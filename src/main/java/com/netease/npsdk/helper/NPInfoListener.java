package com.netease.npsdk.helper;

/**
 * 信息回调接口: code 0 is success, otherwise the server's (or network) error code.
 */
public interface NPInfoListener {

    void onCallBack(int code, String msg);
}
