package com.netease.nusdk.base;

/**
 * What DeviceLogin sends in its LoginPacket.
 */
public class LoginInfo {
    public String appId;
    public String channelId;
    public String deviceId;
}
