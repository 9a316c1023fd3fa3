package com.netease.npsdk.utils;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * A chunk whose payload is bytes already written (an IPW's or a PacketWriter's).
 */
public class ByteChunkBuilder extends ChunkBuilder {
	private final PacketWriter2 payload;

	public ByteChunkBuilder(int tag, PacketWriter2 payload) {
		super(tag);
		this.payload = payload;
	}

	@Override
	protected PacketWriter2 getPayload() {
		return payload;
	}
}
