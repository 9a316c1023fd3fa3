package com.netease.npsdk.usercenter;

/**
 * 登录回调接口
 */
public interface NPLoginListener {

    void loginSuccess(NPUserInfo userInfo);

    void loginFail(String msg);

    /**
     * The session ended: msg "switchAccount" for a switch of account, "logout" for a logout.
     */
    void logoutSuccess(int code, String msg);

    /**
     * The user closed the login screen.
     */
    void loginUiClose();
}
