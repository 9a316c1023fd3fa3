package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.utils.Utils;

/**
 * What DeviceLogin sends in its LoginPacket: this app and this device.
 */
public class LoginInfo {
    public String appId;
    public String channelId;
    public String deviceId;

    public LoginInfo(Context context) {
        appId = Utils.getAppId(context);
        channelId = Utils.getChannelId(context);
        deviceId = Utils.getNEDeviceId(context);
    }
}
