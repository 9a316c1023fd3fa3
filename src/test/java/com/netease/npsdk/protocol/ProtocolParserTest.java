/*
 * Builds npsdk frames, each a head carrying the content length followed by the NPEncode-encoded
 * chunks, and reads them back with ProtocolParser. One test checks that NPEncode undoes itself,
 * that payloads never appear as plain bytes, and that a chunk whose tag has no registered parser
 * is skipped. The other test checks that truncated, miscounted or foreign frames throw.
 */
package com.netease.npsdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.example.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ProtocolException;
import java.util.Arrays;

/** The npsdk frame: head + NPEncode(chunks), read back by ProtocolParser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ProtocolParserTest {

    /**
     * Each chunk holds its tag as a u16, then the text "payload <tag>" with a ULEB128 length, so
     * tag 0x1f reads back as "31 payload 31".
     */
    private static byte[] frame(int... tags) {
        // The JVM ignores repeated loads of a library it has already loaded, so calling this once
        // per frame is harmless.
        System.loadLibrary("NPSdk");
        ProtocolRequestBuilder b = new ProtocolRequestBuilder();
        for (int tag : tags) {
            PacketWriter w = new PacketWriter();
            w.writeU16(tag);
            w.writeUTF8WithULEB128Length("payload " + tag);
            b.addChunk(new ByteChunkBuilder(tag, w));
        }
        byte[] content = b.toContentByteArray();
        PacketWriter out = new PacketWriter();
        out.write(b.toHeadByteArray(content.length));
        out.write(NPSDK.NPEncode(content));
        return out.toByteArray();
    }

    private static String payload(ProtocolData data, int tag) {
        byte[] p = ((ByteChunk) data.get(tag)).w.toByteArray();
        com.netease.npsdk.utils.IPR r = new com.netease.npsdk.utils.IPR(p);
        return r.readU16() + " " + r.readUTF8AsStringWithULEB128Length();
    }

    @Test
    public void chunksComeBackEncodedOnTheWireAndUnknownTagsAreSkipped() throws Exception {
        byte[] plain = new byte[]{1, 2, 3, 0x5A, (byte) 0xFF};
        byte[] encoded = NPSDK.NPEncode(plain);
        assertFalse(Arrays.equals(plain, encoded));
        // Encoding twice gives the input back, so the same call both encodes and decodes.
        assertArrayEquals(plain, NPSDK.NPEncode(encoded));

        byte[] body = frame(0x01, 0x02, 0x1f);
        // ISO-8859-1 maps each byte to exactly one char, so this searches the raw bytes for the
        // text.
        assertFalse("content is not sent in plain", new String(body, "ISO-8859-1").contains("payload"));
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(0x1f, new ByteChunkParser(0x1f));
        parser.addChunkParser(0x02, new ByteChunkParser(0x02));
        ProtocolData data = parser.parse(body);
        assertEquals("31 payload 31", payload(data, 0x1f));
        assertEquals("2 payload 2", payload(data, 0x02));
        assertNull(data.get(0x01));
    }

    @Test
    public void aCutOrForeignFrameThrows() {
        byte[] body = frame(0x05);
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(0x05, new ByteChunkParser(0x05));
        byte[] foreign = body.clone();
        foreign[0] = 0;
        byte[] moreChunks = body.clone();
        moreChunks[14] = 2; // u16 chunk count 2, one chunk present
        // In order, the bad frames are: one byte short, cut inside the head at 10 bytes, a head
        // claiming two chunks, and a frame whose first byte is zeroed.
        byte[][] bad = {Arrays.copyOf(body, body.length - 1), Arrays.copyOf(body, 10), moreChunks, foreign};
        for (int i = 0; i < bad.length; i++) {
            try {
                parser.parse(bad[i]);
                fail("frame " + i + " was read");
            } catch (ProtocolException expected) {
                // The first three must fail as a bad chunk format; the foreign frame must throw a
                // ProtocolException of another kind.
                assertEquals(i < 3, expected instanceof BadChunkFormatException);
            }
        }
    }
}
