package com.netease.npsdk.usercenter;

/**
 * 角色信息上报回调接口. The message is the server's text, or the network error text.
 */
public interface NPSubmitRoleListener {

    void onSuccess(String msg);

    void onFailure(String msg);
}
