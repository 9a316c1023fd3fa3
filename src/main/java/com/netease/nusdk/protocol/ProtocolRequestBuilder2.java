/*
 * Builds a request packet from a fixed leading int, a version byte, the device id, the element
 * count and then each added element in insertion order.
 */
package com.netease.nusdk.protocol;

import android.util.Log;

import com.netease.nusdk.utils.Utils;

import java.util.LinkedList;
import java.util.List;

// 协议要素集
public class ProtocolRequestBuilder2 {

	/**
	 * Raw list that only addElement fills, so the ProtocolElement cast in toByteArray holds for
	 * every entry.
	 */
	private List elements; // 要素集
	private long deviceId;   // 设备ID
	private int version;     // 协议版本
	
	/**
	 * Version is fixed at 1, and the device id is read once here, so a later change to it is not
	 * seen by this builder.
	 */
	public ProtocolRequestBuilder2() {
		version = 1;
		deviceId = Utils.getUserInfo();

		Log.i("NUSDK_protocol", "deviceId=" + deviceId);
		elements = new LinkedList();
	}

	// 生成协议字节数组
	public final byte[] toByteArray() {
		
		com.netease.nusdk.utils.PacketWriter2 writer = new com.netease.nusdk.utils.PacketWriter2();
		
		// Any throwable during writing, including one raised by an element, makes the method
		// return null instead of a partial array, so callers must check for null.
		try {
			// 写协议开头
			writer.writeInt(-1610708707);

			// 版本
			writer.writeByte(version);

			// 设备ID
			writer.writeLong(deviceId);

			// 要素集
			writer.writeShort(elements.size());
			// The count was written before this loop, so each element must write exactly one
			// header and its content for the packet to stay aligned.
			for (final ProtocolElement el : (List<ProtocolElement>) elements) {

				el.writeTo(writer);
			}

		} catch (Throwable t) {
			Log.e("NUSDK_protocol",
					"ProtocolRequestBuilder:toByteArray exception: " + t.toString());
			t.printStackTrace();
			return null;
		}

		return writer.toByteArray();
	}
	
	// 添加协议项
	public final void addElement(ProtocolElement element) {
		elements.add(element);
	}
}
