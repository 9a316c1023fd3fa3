/*
 * Lists the hooks a channel stub must implement, one per host lifecycle event, with
 * application-level init and destroy apart from the activity callbacks.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel's lifecycle stub: the host activity's lifecycle, forwarded to the channel SDK.
 */
public interface IActivityStub {

	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void onCreate(Activity activity);

	void onCreateWithOptions(Activity activity, String initOptions);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * Unlike the others, onNewIntent gets no Activity, only the new Intent.
	 */
	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
