/*
 * Holds the five channel stubs that SdkController builds and passes each call to one of them.
 * Lifecycle calls go to the activity stub, while the login, billing, extension and payExtend stubs
 * are handed to callers through the accessors. Nothing here checks for null, so a lifecycle call
 * with no activity stub throws NullPointerException to its caller, and an accessor can return
 * null.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Intent;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * @descript: 渠道SDK：SdkController 按类名创建的桩对象（缺少的为 null）。生命周期交给 activity 桩。
 */
public class INeteaseSDK
{
	private final IActivityStub activityStub;
	private final IUserManager userManager;
	private final ICharger charger;
	private final IExtend extend;
	private final IPayExtend payExtend;

	/**
	 * Package-private, and every field is final, so the stub set is fixed once built.
	 */
	INeteaseSDK(IActivityStub activityStub, IUserManager userManager, ICharger charger, IExtend extend, IPayExtend payExtend)
	{
		this.activityStub = activityStub;
		this.userManager = userManager;
		this.charger = charger;
		this.extend = extend;
		this.payExtend = payExtend;
	}

	public void onCreate(Activity activity)
	{
		activityStub.onCreate(activity);
	}

	public void onCreateWithOptions(Activity activity, String initOptions)
	{
		activityStub.onCreateWithOptions(activity, initOptions);
	}

	public void onStart(Activity activity)
	{
		activityStub.onStart(activity);
	}

	public void onStop(Activity activity)
	{
		activityStub.onStop(activity);
	}

	public void onResume(Activity activity)
	{
		activityStub.onResume(activity);
	}

	public void onPause(Activity activity)
	{
		activityStub.onPause(activity);
	}

	public void onRestart(Activity activity)
	{
		activityStub.onRestart(activity);
	}

	public void onDestroy(Activity activity)
	{
		activityStub.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * The channel stubs offer no exit dialog, so the game is told to show its own.
	 */
	public void exit(Activity activity, NEOnlineExitListener exitListener)
	{
		// The activity is not used and onSDKExit is never called; exitListener must be non-null.
		exitListener.onNoExiterProvide();
	}

	public IUserManager userManager()
	{
		// Null when the channel has no UserManagerImpl class.
		return userManager;
	}

	public ICharger charger()
	{
		return charger;
	}

	public IExtend extend()
	{
		return extend;
	}

	public IPayExtend payExtend()
	{
		return payExtend;
	}
}
