package com.netease.npsdk.protocol;

/**
 * Turns the payload data[off, off + len) of one chunk into a Chunk.
 */
public interface ChunkParser {
    Chunk parse(byte[] data, int off, int len) throws BadChunkFormatException;
}
