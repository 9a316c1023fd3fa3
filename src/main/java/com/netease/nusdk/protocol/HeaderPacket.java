package com.netease.nusdk.protocol;

import android.content.Context;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.Utils;

/**
 * 请求头要素, type 1. Content: appId, channelId (strings with a u16 byte length), i32 sub channel
 * id, device id (u16-length string), i64 time in ms. Needs Utils.setApplicationContext first.
 */
public class HeaderPacket extends BufferedProtocolElement {
	public static final int TYPE = 1;

	public HeaderPacket() {
		super(TYPE);
		Context context = IUtils.getContext();
		PacketWriter2 w = getBuffer();
		w.writeString(Utils.getAppId(context), 2);
		w.writeString(Utils.getChannelId(context), 2);
		w.writeInt(Utils.getSubChannelId(context));
		w.writeString(Utils.getNEDeviceId(context), 2);
		w.writeLong(System.currentTimeMillis());
	}
}
