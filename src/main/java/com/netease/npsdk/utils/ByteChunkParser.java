/*
 * Parses a chunk by copying its len bytes from off into a new ByteChunk under this parser's tag,
 * leaving them undecoded.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;

/**
 * Keeps a chunk's payload as a ByteChunk.
 */
public class ByteChunkParser implements ChunkParser {
	private final int tag;

	public ByteChunkParser(int tag) {
		this.tag = tag;
	}

	@Override
	public Chunk parse(byte[] data, int off, int len) {
		ByteChunk chunk = new ByteChunk(tag);
		chunk.w.write(data, off, len);
		return chunk;
	}
}
