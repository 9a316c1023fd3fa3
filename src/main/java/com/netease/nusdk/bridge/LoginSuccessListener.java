/*
 * User listener that forwards the account's online user and the stored argument to the
 * controller's account listener as a login success, whatever the state or msg.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUserListener;

final class LoginSuccessListener implements NEOnlineUserListener {
	private final Object arg;
	private SdkController sdk;

	LoginSuccessListener(SdkController sdk, Object arg) {
		this.sdk = sdk;
		this.arg = arg;
	}

	@Override
	public final void onResponse(int state, String msg, NEOnlineCurrentAccount current) {
        sdk.accountListener.onLoginSuccess(current.getOnlineUser(), arg);
	}

}
