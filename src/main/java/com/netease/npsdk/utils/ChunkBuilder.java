package com.netease.npsdk.utils;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * One chunk of an npsdk request: u16 tag, i32 payload length, payload.
 */
public abstract class ChunkBuilder {
	private final int tag;

	public ChunkBuilder(int tag) {
		this.tag = tag;
	}

	/** Hook run right before the chunk is written. */
	public void buildContent() {
	}

	/** The payload written after the chunk header. */
	protected abstract PacketWriter2 getPayload();

	public void writeTo(PacketWriter2 w) {
		buildContent();
		PacketWriter2 payload = getPayload();
		w.writeI16(tag);
		w.writeI32(payload.getLength());
		w.write(payload.data, payload.start, payload.getLength());
	}
}
