package com.netease.nusdk.helper;

/**
 * The game's login listener. customParams is passed through from the call that caused the event.
 */
public interface NEOnlineLoginListener {

    void onLoginSuccess(NEOnlineUser userInfo, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onLogout(Object customParams);

    void onSwitchAccount(NEOnlineUser userInfo, Object customParams);
}
