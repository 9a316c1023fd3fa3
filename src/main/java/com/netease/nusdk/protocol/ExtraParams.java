package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * 订单附加参数要素, type 5. Content: u16 count, then the count entries as the caller writes them into
 * getWriter() (OrderCreator: i32 key, value as a string with a u16 byte length).
 */
public class ExtraParams extends BufferedProtocolElement {
	public static final int TYPE = 5;

	public int count;
	private final PacketWriter2 entries = new PacketWriter2();

	public ExtraParams() {
		super(TYPE);
	}

	public PacketWriter2 getWriter() {
		return entries;
	}

	@Override
	public void prepare() {
		getBuffer().writeShort(count);
		getBuffer().write(entries.data, entries.start, entries.getLength());
	}
}
