/*
 * Base for one protocol element: holds a type code, and writeHeader writes that type as a short
 * followed by the content length as an int. Here prepare and writeTo do nothing.
 */
package com.netease.nusdk.protocol;

// 协议要素基类
public abstract class ProtocolElement {

	// 要素类型
	private int type;

	/**
	 * Leaves type at 0.
	 */
	public ProtocolElement() {
	}

	public ProtocolElement(int type) {
		this.type = type;
	}

	public void prepare() {

	}


	public void writeTo(com.netease.nusdk.utils.PacketWriter2 w) {

	}

	// 写入要素头：类型与数据长度
	public final void writeHeader(com.netease.nusdk.utils.PacketWriter2 w, int contentLen) {

		// 写入要素类型
		w.writeShort(type);

		// 写入要素数据长度
		w.writeInt(contentLen);
	}
}
