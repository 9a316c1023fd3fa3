package com.netease.npsdk.usercenter;

/**
 * 注销回调接口. code 0 means the server ended the session; any other code is the server's error.
 */
public interface NPLogoutListener {

    void onLogout(int code, String msg);
}
