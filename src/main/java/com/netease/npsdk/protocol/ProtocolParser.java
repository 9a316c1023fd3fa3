/*
 * Parses an npsdk reply frame into ProtocolData. Parsers are registered per tag beforehand with
 * addChunkParser. parse checks magic and version, reads the chunk count and content length,
 * decodes the content with NPSDK.NPEncode, and hands each chunk's payload to the parser for its
 * tag. Chunks with no parser are skipped, and a repeated tag keeps the last chunk.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a reply in ProtocolRequestBuilder's frame: checks the head, decodes the content with
 * NPSDK.NPEncode (its own inverse), and runs the parser registered for each chunk's tag; chunks
 * without one are skipped.
 */
public class ProtocolParser {
    private final Map<Integer, ChunkParser> parsers = new HashMap<>();

    public void addChunkParser(int tag, ChunkParser parser) {
        parsers.put(tag, parser);
    }

    public ProtocolData parse(byte[] body) throws ProtocolException {
        if (body == null || body.length < ProtocolRequestBuilder.HEAD_LENGTH)
            throw new BadChunkFormatException("short head");
        PacketReader head = new PacketReader(body, 0, ProtocolRequestBuilder.HEAD_LENGTH);
        if (head.readI32() != ProtocolRequestBuilder.MAGIC || head.readU8() != ProtocolRequestBuilder.VERSION)
            throw new ProtocolException("not an npsdk frame");
        // The user id in the head is read only to move past it.
        head.readU64();
        int count = head.readU16();
        int length = head.readI32();
        // Bytes after the declared content are ignored; a length beyond the body is refused.
        if (length < 0 || length > body.length - ProtocolRequestBuilder.HEAD_LENGTH)
            throw new BadChunkFormatException("content length " + length);
        byte[] encoded = new byte[length];
        System.arraycopy(body, ProtocolRequestBuilder.HEAD_LENGTH, encoded, 0, length);
        byte[] content = NPSDK.NPEncode(encoded);

        ProtocolData data = new ProtocolData();
        PacketReader r = new PacketReader(content, 0, content.length);
        for (int i = 0; i < count; i++) {
            int tag = r.readU16();
            int len = r.readI32();
            int off = r.getPos();
            r.skip(len);
            // A negative length, or a reader flagged bad by the reads and skip above, ends the
            // parse with an exception.
            if (r.isBad() || len < 0)
                throw new BadChunkFormatException("chunk " + i + " of " + count);
            ChunkParser parser = parsers.get(tag);
            if (parser != null)
                data.put(tag, parser.parse(content, off, len));
        }
        return data;
    }
}
