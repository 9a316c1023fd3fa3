/*
 * Dialog callback that starts a login with the stored activity and argument when the user accepts.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;

import com.netease.nusdk.usercenter.WindowManager;

final class ConfirmLoginCallback implements WindowManager.DialogCallback {
	private final Activity activity;
	private final Object loginArg;
	private SdkWrapper sdk;

	ConfirmLoginCallback(SdkWrapper sdk, Activity activity, Object loginArg) {
		this.sdk = sdk;
		this.activity = activity;
		this.loginArg = loginArg;
	}

	@Override
	public final void onAccept(int state, String msg) {
		// The wrapper is reached through the controller singleton, not the sdk field set in the
		// constructor, and the dialog's state and msg are not used.
		SdkController.getWrapper(SdkController.getInstance(), activity)
                .login(activity, loginArg);
	}
}
