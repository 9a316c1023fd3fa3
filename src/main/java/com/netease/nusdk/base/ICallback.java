package com.netease.nusdk.base;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * One callback for the Unity side: it serves as init listener and common API listener, and every
 * result arrives in onCallback(tag, msg, customParams). The game gets one init result, the
 * channel's ("success" or "fail"); the app configuration stays in NEOnlineAppConfig. A common API
 * result gives its code as the tag and its API name as customParams.
 */
public abstract class ICallback implements NEOnlineInitListener, NECommonApiListener {

	public abstract void onCallback(String tag, String msg, Object customParams);

	@Override
	public void onResponse(String code, String msg) {
		onCallback(code, msg, null);
	}

	@Override
	public void onInitCallback(String code, String msg) {
	}

	@Override
	public void onResponse(int code, String apiName, String msg) {
		onCallback(String.valueOf(code), msg, apiName);
	}
}
