package com.netease.npsdk.protocol;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an npsdk request. All numbers big-endian. The frame is head + NPSDK.NPEncode(content):
 * <pre>
 * head    = i32 magic 0x9FFE891D, u8 version 1, i64 user id (0 before login),
 *           u16 chunk count, i32 content length (before encoding; NPEncode keeps the length)
 * content = the chunks in addChunk order, each u16 tag, i32 payload length, payload
 * </pre>
 * The reply comes back in the same frame, its content encoded the same way (ProtocolParser).
 */
public class ProtocolRequestBuilder {
    public static final int MAGIC = 0x9FFE891D;
    public static final int VERSION = 1;
    /** Length of the head in bytes. */
    public static final int HEAD_LENGTH = 19;

    private final List<ChunkBuilder> chunks = new ArrayList<>();

    public void addChunk(ChunkBuilder chunk) {
        chunks.add(chunk);
    }

    /** The chunks, each after its buildContent hook ran. */
    public byte[] toContentByteArray() {
        PacketWriter w = new PacketWriter();
        for (ChunkBuilder chunk : chunks) {
            chunk.writeTo(w);
        }
        return w.toByteArray();
    }

    public byte[] toHeadByteArray(int contentLength) {
        PacketWriter w = new PacketWriter();
        w.writeI32(MAGIC);
        w.writeU8(VERSION);
        w.writeU64(UserInfo.getUserId());
        w.writeU16(chunks.size());
        w.writeI32(contentLength);
        return w.toByteArray();
    }
}
