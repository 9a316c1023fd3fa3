package com.netease.npsdk.utils;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * A chunk whose payload is written into its own PacketWriter, in the subclass's constructor or
 * buildContent.
 */
public class PacketWriterChunkBuilder extends ChunkBuilder {
	private final PacketWriter writer = new PacketWriter();

	public PacketWriterChunkBuilder(int tag) {
		super(tag);
	}

	public PacketWriter getPacketWriter() {
		return writer;
	}

	@Override
	protected PacketWriter2 getPayload() {
		return writer;
	}
}
