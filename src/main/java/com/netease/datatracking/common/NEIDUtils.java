package com.netease.datatracking.common;

import android.content.Context;

import com.netease.nusdk.device.DeviceLogin;

/**
 * The device id DTSDK sends: the SDK's persistent device id.
 */
public final class NEIDUtils {

    private NEIDUtils() {
    }

    public static String getNEDeviceId(Context context) {
        return DeviceLogin.getDeviceId(context);
    }
}
