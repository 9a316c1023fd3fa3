package com.netease.npsdk.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The chunks of one reply that had a parser, by tag.
 */
public class ProtocolData {
    private final Map<Integer, Chunk> chunks = new HashMap<>();

    void put(int tag, Chunk chunk) {
        chunks.put(tag, chunk);
    }

    /** The chunk with this tag, or null. */
    public Chunk get(int tag) {
        return chunks.get(tag);
    }
}
