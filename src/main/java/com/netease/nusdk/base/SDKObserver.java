/*
 * Routes SDK update events to handlers; only deep-link events are dispatched, and the default
 * handler just logs them.
 */
package com.netease.nusdk.base;

import android.util.Log;

public abstract class SDKObserver extends BaseObserver {
	
	private static final String TAG = "NUSDK_SDKObserver";
	@Override
    public void onUpdate(int i, Object[] obj) {
        switch (i) {
            case NEConstants.CallbackType.TYPE_DEEPLINK:
                // Expects obj to hold at least two strings: URL then path.
                onDeeplinkComplete((String) obj[0], (String) obj[1]);
                break;
            default:
                break;
        }
    }

    public void onDeeplinkComplete(String dpUrl, String dpPath) {
		Log.i(TAG, "dpUrl："+ dpUrl + ", dpPath：" + dpPath);
	}
}
