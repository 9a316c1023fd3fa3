package com.netease.npsdk.protocol;

/**
 * A chunk read from a reply, kept in ProtocolData under its tag.
 */
public class Chunk {
    public int tag;

    public Chunk(int tag) {
        this.tag = tag;
    }
}
