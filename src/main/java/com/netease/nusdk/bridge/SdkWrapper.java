/*
 * Thin login front for the channel's IUserManager: each call goes straight to it with the same
 * arguments. The manager is captured once, when SdkController first builds the wrapper. If the
 * channel lacks it, every call throws NullPointerException.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;

import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineLoginListener;

/**
 * @descript: 渠道的登录部分，交给渠道的 IUserManager
 */
public final class SdkWrapper
{
	private final IUserManager userManager;

	SdkWrapper(IUserManager userManager)
	{
		this.userManager = userManager;
	}

	public final void login(Activity activity, Object arg)
	{
		userManager.login(activity, arg);
	}

	public final void logout(Activity activity, Object arg)
	{
		userManager.logout(activity, arg);
	}

	public final void setUserListener(Activity activity, NEOnlineLoginListener listener)
	{
		userManager.setUserListener(activity, listener);
	}
}
