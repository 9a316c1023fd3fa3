/*
 * Base for protocol elements whose content is serialized into a private buffer. A subclass fills
 * getBuffer() in prepare(), and writeTo then emits a header with the buffer's size followed by its
 * bytes.
 */
package com.netease.nusdk.protocol;

// 需要序列化内容的协议要素基类
public abstract class BufferedProtocolElement extends ProtocolElement {

	/**
	 * Stays null unless getBuffer is called, in which case writeTo sends length 0 and no content.
	 */
	private com.netease.nusdk.utils.PacketWriter2 buffer; // 要序列化的内容

	public BufferedProtocolElement(int type) {
		super(type);
	}

	// 返回要写入的内容缓存空间（如果没有，生成一个）
	public final com.netease.nusdk.utils.PacketWriter2 getBuffer() {
		if (buffer == null) {
			buffer = new com.netease.nusdk.utils.PacketWriter2();
		}
		return buffer;
	}

	// 此处修饰为final，子类不能重写此方法
	@Override
	public final void writeTo(com.netease.nusdk.utils.PacketWriter2 w) {

		// prepare runs before the size is read, so content written there is counted; a 10-byte
		// buffer gives a header with length 10 followed by those 10 bytes.
		prepare();  // 预处理要写入的内容数据（其中要写入buffer中）

		if (buffer == null) {
			writeHeader(w, 0);   // 写头（类型+长度=0）
		} else {
			writeHeader(w, buffer.size()); // 写头（类型+长度）

			w.writeBytes(buffer.toByteArray());  // 写入数据内容
		}
	}
}
