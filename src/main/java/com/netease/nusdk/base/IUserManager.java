package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

/**
 * A channel's account stub: login, logout and the listener that gets their results.
 */
public interface IUserManager {

	void login(Activity activity, Object customObject);

	void logout(Activity activity, Object customObject);

	void setUserListener(Activity activity, NEOnlineLoginListener listener);
}
