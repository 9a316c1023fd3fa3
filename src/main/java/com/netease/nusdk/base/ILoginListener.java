package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * The Unity side's login listener: every login event arrives in onLogin(tag, user), with tag "0"
 * login success, "1" login failed, "2" logout, "3" account switched (user is null for "1" and "2").
 */
public abstract class ILoginListener implements NEOnlineLoginListener {

	public abstract void onLogin(String tag, NEOnlineUser userInfo);

	@Override
	public void onLoginSuccess(NEOnlineUser userInfo, Object customParams) {
		onLogin("0", userInfo);
	}

	@Override
	public void onLoginFailed(String reason, Object customParams) {
		onLogin("1", null);
	}

	@Override
	public void onLogout(Object customParams) {
		onLogin("2", null);
	}

	@Override
	public void onSwitchAccount(NEOnlineUser userInfo, Object customParams) {
		onLogin("3", userInfo);
	}
}
