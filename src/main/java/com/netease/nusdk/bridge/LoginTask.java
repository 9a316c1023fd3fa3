package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.usercenter.WindowManager;

/**
 * Runnable that shows the user agreement (and then the announcement) before logging in; accepting
 * the agreement logs in through the wrapper with the same argument.
 */
public final class LoginTask implements Runnable {
	private final Activity activity;
	private final Object arg;
	private SdkController sdk;

	public LoginTask(SdkController sdk, Activity activity, Object arg) {
		this.sdk = sdk;
		this.activity = activity;
		this.arg = arg;
	}

	@Override
	public final void run() {
		try {
			WindowManager.showUserAgreementDialog(activity,
					new ConfirmLoginCallback(SdkController.getWrapper(sdk, activity), activity, arg));
		} catch (Exception e) {
			Log.w(sdk.tag, "login e = " + e.toString());
		}
	}

}
