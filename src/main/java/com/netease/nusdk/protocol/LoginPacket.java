package com.netease.nusdk.protocol;

import com.netease.nusdk.base.LoginInfo;

/**
 * 设备登录要素, type 6. Content: appId, channelId, deviceId, each a string with a u16 byte length.
 */
public class LoginPacket extends BufferedProtocolElement {
	public static final int TYPE = 6;

	public LoginPacket(LoginInfo info) {
		super(TYPE);
		getBuffer().writeString(info.appId, 2);
		getBuffer().writeString(info.channelId, 2);
		getBuffer().writeString(info.deviceId, 2);
	}
}
