package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;

/**
 * A reply chunk kept as its raw payload.
 */
public class ByteChunk extends Chunk {
	public PacketWriter w = new PacketWriter();

	public ByteChunk(int tag) {
		super(tag);
	}
}
