/*
 * Runnable that logs and then asks the activity's SDK wrapper to log out with the stored argument.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogTexts;

public final class LogoutTask implements Runnable {
	private final Activity activity;
	private final Object arg;
	private SdkController sdk;

	public LogoutTask(SdkController sdk, Activity activity, Object arg) {
		this.sdk = sdk;
		this.activity = activity;
		this.arg = arg;
	}

	@Override
	public final void run() {
		// Catches Throwable rather than only Exception, so errors from the wrapper are logged
		// instead of being thrown out of run.
		try {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.logoutLog));
			SdkController.getWrapper(sdk, activity).logout(activity, arg);
		} catch (Throwable e) {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.logoutLog) + " e = " + e.toString());
		}
	}

}
