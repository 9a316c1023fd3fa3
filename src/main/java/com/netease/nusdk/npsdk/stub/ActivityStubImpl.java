/*
 * Connects the host activity's lifecycle to NPSDKHelper and reports each lifecycle step as an
 * ApiCheckSendBroadcast event. Both create methods store the activity in mActivity and start SDK
 * init with a callback that passes "success" or "fail" to the listener from InitListenerFactory.
 * They then broadcast the create event and inspect the launch intent's data URI. handlerIntent and
 * checkUrlScheme read mActivity, so they only work after a create method has run. Pause, resume,
 * stop and destroy call NPSDKHelper before broadcasting; start, restart and activity result only
 * broadcast; onNewIntent and the application hooks only log.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.config.CallerConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStubImpl implements IActivityStub {

	// 返回结果
	public static final int OK = 1;
	public String TAG = "NUSDK_npsdk";
	/**
	 * Set by onCreate or onCreateWithOptions and read by handlerIntent and checkUrlScheme; it is
	 * null until one of those create methods runs.
	 */
	private Activity mActivity;

	/**
	 * Looks up this package's own ApplicationInfo through the application context's PackageManager
	 * and returns its label cast to String.
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void applicationDestroy(Activity activity) {
		Log.e(TAG, "applicationDestroy");
	}

	@Override
	public void applicationInit(Activity activity) {
		Log.e(TAG, "applicationInit");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONACTIVITYRESULT, null);
	}

	@Override
	public void onCreate(final Activity activity) {
		Log.e(TAG, "onCreate");
		mActivity = activity;
		// Passes a null config, unlike onCreateWithOptions, which always builds one.
		NPSDKHelper.init(activity, null, new NeInitCallBack() {

			@Override
			public void onInitSuccess() {
				// X家SDK初始化成功。
				// or回调给我们告诉我们初始化成功。
				if (Utils.isInitListenerSupport(activity)
						&& InitListenerFactory.getInitListener() != null) {
					InitListenerFactory.getInitListener().onResponse("success",
							"");
					Log.e(TAG, "init success");
				}
			}

			@Override
			public void onInitFail(String msg) {
				// X家SDK初始化失败
				// or回调给我们告诉我们初始化失败。
				if (Utils.isInitListenerSupport(activity)
						&& InitListenerFactory.getInitListener() != null) {
					InitListenerFactory.getInitListener()
							.onResponse("fail", "");
					Log.e(TAG, "init failed.");
				}
			}
		});
		// Sent right after init is started, without waiting for either init callback.
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONCREATE, null);
		handlerIntent();
	}

	@Override
	public void onCreateWithOptions(final Activity activity, String initOptions) {
		Log.e(TAG, "onCreateWithOptions");
		mActivity = activity;
		CallerConfig config = null;
		// initOptions is expected to be a JSON object; optString gives "" for a missing key, so
		// {"country":"CN"} builds a config with country "CN" and language "".
		if(!TextUtils.isEmpty(initOptions)){
			try {
				JSONObject json = new JSONObject(initOptions);
				String countryCode = json.optString("country");
				String language = json.optString("language");
				config = new CallerConfig.Builder().setCountryCode(countryCode).setLanguage(language).build();
			} catch (JSONException e) {
				Log.e(TAG, "parse initOptions excption");
				config = new CallerConfig.Builder().build();
			}
		} else {
			config = new CallerConfig.Builder().build();
		}
		NPSDKHelper.init(activity, config, new NeInitCallBack() {

			@Override
			public void onInitSuccess() {
				// X家SDK初始化成功。
				// or回调给我们告诉我们初始化成功。
				if (Utils.isInitListenerSupport(activity)
						&& InitListenerFactory.getInitListener() != null) {
					InitListenerFactory.getInitListener().onResponse("success",
							"");
					Log.e(TAG, "init success");
				}
			}

			@Override
			public void onInitFail(String msg) {
				// X家SDK初始化失败
				// or回调给我们告诉我们初始化失败。
				if (Utils.isInitListenerSupport(activity)
						&& InitListenerFactory.getInitListener() != null) {
					InitListenerFactory.getInitListener()
							.onResponse("fail", "");
					Log.e(TAG, "init failed.");
				}
			}
		});
		ApiCheckSendBroadcast.send(activity, ApiCheckSendBroadcast.NUSDK_ONCREATE, null);
		handlerIntent();
	}
	
	@Override
	public void onStart(Activity activity) {
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONSTART, null);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.e(TAG, "onDestroy");
		NPSDKHelper.onDestroy(activity);
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONDESTROY, null);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.e(TAG, "onPause");
		NPSDKHelper.onPause(activity);
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONPAUSE, null);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.e(TAG, "onRestart");
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONRESTART, null);
	}

	@Override
	public void onResume(Activity activity) {
		Log.e(TAG, "onResume");
		NPSDKHelper.onResume(activity);
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONRESUME, null);
	}

	
	@Override
	public void onStop(Activity activity) {
		Log.e(TAG, "onStop");
		NPSDKHelper.onStop(activity);
		ApiCheckSendBroadcast.send(activity,
				ApiCheckSendBroadcast.NUSDK_ONSTOP, null);
	}

	private void handlerIntent() {
		Intent i = mActivity.getIntent();

		if (i == null) {
			Log.i(TAG, "intent == null");
		} else {
			Uri uri = i.getData();
			if (uri == null) {
				Log.i(TAG, "uri == null");
			} else {
				String url = uri.toString();
				Log.i(TAG, "URL = " + url);
				String scheme = uri.getScheme();
				Log.i(TAG, "Scheme = " + scheme);
				String host = uri.getHost();
				Log.i(TAG, "Host = " + host);
				int port = uri.getPort();
				Log.i(TAG, "Port = " + port);
				String path = uri.getPath();
				Log.i(TAG, "Path = " + path);
				String query = uri.getQuery();
				Log.i(TAG, "Query = " + query);

				// The event is tracked only when the package manager finds at least one activity
				// for the launch intent.
				if (checkUrlScheme(i)) {
					Log.i(TAG, "the urlScheme is normal");
					try {
						NPSDKHelper.trackEvent("invoke", null);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks the package manager for activities matching the intent's action, data and categories
	 * with no extra flags; returns true when at least one matches.
	 */
	boolean checkUrlScheme(Intent intent) {
		List<ResolveInfo> activities = mActivity.getPackageManager()
				.queryIntentActivities(intent, 0);
		return !activities.isEmpty();
	}
}
