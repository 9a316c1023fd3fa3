/*
 * Runs the controller's setup for an activity in a fixed order. It stores the application context
 * and sends a device login, then initialises the SDK object and creates it, passing the options
 * where supported. It then fires the init callback, registers the controller as the user listener,
 * and builds the auth intent filter.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.device.DeviceLogin;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.LogTexts;
import com.netease.nusdk.utils.Utils;

public final class InitTask implements Runnable {
	private final Activity activity;
	private final NEOnlineInitListener listener;
	private final String options;
	private SdkController sdk;

	public InitTask(SdkController sdk, Activity activity, NEOnlineInitListener listener, String options) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
		this.options = options;
	}

	@Override
	public final void run() {
        Utils.setApplicationContext(activity.getApplicationContext());
        new DeviceLogin().requestLogin(new LoginInfo(activity));

		// When initSdk returns false, the listener gets a success response directly from here.
		if (!sdk.initSdk(activity, listener)) {
			listener.onResponse("success", "");
		}
		
		// A reflection check picks the create call: SDK classes that have onCreateWithOptions
		// receive the options string, and the others get plain onCreate.
		if (!SdkController.hasMethod(sdk.getSdk(activity).getClass(),"onCreateWithOptions")) {
			sdk.getSdk(activity).onCreate(activity);
		} else {
			sdk.getSdk(activity).onCreateWithOptions(activity, options);
		}

		if (sdk.initCallback != null) {
			sdk.initCallback.onInit();
		}

		SdkController.getWrapper(sdk, activity).setUserListener(activity, sdk);
		// The filter holds the two auth actions and is stored on the controller; it is not
		// registered with any receiver here.
		sdk.authFilter = new IntentFilter();
		sdk.authFilter.addAction("nplAuthRequest");
		sdk.authFilter.addAction("nplReactivateRequest");

		Log.w(sdk.tag, IUtils.bytesToString(LogTexts.initLog));
	}

}
