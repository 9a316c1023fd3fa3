package com.netease.npsdk.usercenter;

/**
 * 绑定账号回调接口. Messages are the BoltrendResult texts (bind_success, bind_failure, has_bind,
 * unable_to_bind).
 */
public interface NPBindAccountListener {

    void onSuccess(String msg);

    void onFailure(String msg);
}
