/*
 * Forwards an activity result to the SDK object that the controller returns for the activity,
 * packaged as a Runnable. An exception from the lookup or from the forward is caught and logged
 * with the same log text plus the exception, so it does not propagate out of run.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogTexts;

public final class ActivityResultTask implements Runnable {
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;
	private SdkController sdk;

	public ActivityResultTask(SdkController sdk, Activity activity, int requestCode, int resultCode, Intent data) {
		this.sdk = sdk;
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.activityResultLog));
			// The SDK object is looked up per activity at run time, not captured when the task is
			// built.
			sdk.getSdk(activity).onActivityResult(activity, requestCode, resultCode, data);
		} catch (Exception e) {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.activityResultLog) + " e = " + e.toString());
		}
	}

}
