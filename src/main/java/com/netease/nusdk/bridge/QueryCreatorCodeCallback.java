/*
 * Adapts a creator-code result to the common API listener, tagging it with the name
 * queryCreatorCode and passing state and message through unchanged.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.creatorcode.CreatorCodeResultCallback;
import com.netease.nusdk.helper.NECommonApiListener;

public final class QueryCreatorCodeCallback implements CreatorCodeResultCallback {
	private final NECommonApiListener listener;
	private SdkController sdk;

	public QueryCreatorCodeCallback(SdkController sdk, NECommonApiListener callback) {
		this.sdk = sdk;
		this.listener = callback;
	}

	@Override
	public void onResult(int state, String msg) {
		this.listener.onResponse(state, "queryCreatorCode", msg);
	}
}
