package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * 命令要素: its type is the command id and its content the command's payload as written. The reply
 * carries the answer in an element whose type is the response command id.
 */
public class CommandPacket extends BufferedProtocolElement {

	public CommandPacket(int id, PacketWriter2 payload) {
		super(id);
		getBuffer().write(payload.data, payload.start, payload.getLength());
	}
}
