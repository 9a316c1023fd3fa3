package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.http.NPCommonHttpRequest;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;

import java.util.ArrayList;

/**
 * Sends one npsdk request: the context chunks chosen by flags, then the request chunk, through
 * NPCommonHttpRequest. flags is a bit mask:
 * <pre>
 * 1 DEVICE_INFO: u64 middle appid, u64 middle channel id, sdk version, device id, package, brand,
 *                model (strings with a ULEB128 byte length), u32 Android SDK level
 * 2 BASE_INFO:   u64 user id, session (ULEB128-length string)
 * 4 ORDER_INFO:  OrderInfoChunkBuilder
 * </pre>
 * With multi the listener reads the whole reply frame, else only the payload of the respTag chunk.
 */
public class ComReq {

	public void request(Context context, int flags, boolean multi, IPW body, int reqTag, int respTag,
			IHttpListener listener) {
		request(context, flags, multi, new ByteChunkBuilder(reqTag, body.writer), reqTag, respTag, listener);
	}

	public void request(Context context, int flags, boolean multi, ChunkBuilder body, int reqTag, int respTag,
			IHttpListener listener) {
		ArrayList<ChunkBuilder> chunks = new ArrayList<>();
		if ((flags & 1) != 0) {
			PacketWriter w = new PacketWriter();
			w.writeU64(IUtils.getMiddleAppid());
			w.writeU64(IUtils.getMiddleChannelId());
			w.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
			w.writeUTF8WithULEB128Length(GetDeviceId.getDeviceId());
			w.writeUTF8WithULEB128Length(DeviceInfo.getPackageName());
			w.writeUTF8WithULEB128Length(DeviceInfo.getBrand());
			w.writeUTF8WithULEB128Length(DeviceInfo.getModel());
			w.writeU32(DeviceInfo.getAndroidVersion());
			chunks.add(new ByteChunkBuilder(NPSdkProtocol.DEVICE_INFO, w));
		}
		if ((flags & 2) != 0) {
			PacketWriter w = new PacketWriter();
			w.writeU64(UserInfo.getUserId());
			w.writeUTF8WithULEB128Length(UserInfo.getSessionId());
			chunks.add(new ByteChunkBuilder(NPSdkProtocol.BASE_INFO, w));
		}
		if ((flags & 4) != 0) {
			chunks.add(new OrderInfoChunkBuilder());
		}
		chunks.add(body);
		new NPCommonHttpRequest().request(context, multi, chunks, reqTag, respTag, listener);
	}
}
