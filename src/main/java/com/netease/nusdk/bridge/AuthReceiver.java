/*
 * Receives the broadcasts that ResumeTask registers and sends two action names to the
 * authentication helper. "nplAuthRequest" starts an authentication request for the current device
 * user, and "nplReactivateRequest" starts reactivation; other actions are only logged.
 */
package com.netease.nusdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.helper.NERequestNplAuth;

/**
 * @descript: 登录认证，退出广播的接收器
 */
public final class AuthReceiver extends BroadcastReceiver
{
	/**
	 * Used only for its log tag in onReceive.
	 */
	private SdkController controller;

	public AuthReceiver(SdkController controller) {
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{

		String action = intent.getAction();
		Log.e(controller.tag, "NEOnlineBroadcastReceiver: action = " + action );

		// Action names are compared ignoring case, so "NPLAUTHREQUEST" also matches.
		if (action.equalsIgnoreCase("nplAuthRequest"))
        {
            NERequestNplAuth.doRequestNplAuth(context, com.netease.nusdk.device.DeviceInfo2.getInstance().user, false, null);
        }
        else if (action.equalsIgnoreCase("nplReactivateRequest"))
        {
            NERequestNplAuth.doReactivateNpl(context);
        }
	}
}
