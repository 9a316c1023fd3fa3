/*
 * Adapts a creator-code result to the common API listener, tagging it with the name
 * withdrawSupport and passing state and message through unchanged.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.creatorcode.CreatorCodeResultCallback;
import com.netease.nusdk.helper.NECommonApiListener;

public final class WithdrawSupportCallback implements CreatorCodeResultCallback {
	private final NECommonApiListener listener;
	private SdkController sdk;

	public WithdrawSupportCallback(SdkController sdk, NECommonApiListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onResult(int state, String msg) {
		this.listener.onResponse(state, "withdrawSupport", msg);
	}
}
