package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.nusdk.device.DeviceLogin;

/**
 * The device id of the SDK (nusdk's DeviceLogin id), "" before IUtils.init.
 */
public class GetDeviceId {

	public static String getDeviceId() {
		Context context = IUtils.getContext();
		return context == null ? "" : DeviceLogin.getDeviceId(context);
	}
}
