/*
 * Checks that IPR, the reply reader, never throws on short or malformed input. It writes a U16 and
 * a length-prefixed string with PacketWriter and reads them back, then reads past the end and
 * expects zero or empty results with the bad flag set.
 */
package com.netease.npsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Replies are read field by field: a read past the end must not throw, only mark the reader bad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PacketReaderTest {

    @Test
    public void readingPastTheEndSetsBadAndGivesZeroOrEmpty() {
        PacketWriter w = new PacketWriter();
        w.writeU16(7);
        w.writeUTF8WithULEB128Length("abc");
        byte[] data = w.toByteArray();

        // The six bytes are read exactly as written, so isBad stays false until a read goes beyond
        // them.
        IPR r = new IPR(data);
        assertEquals(7, r.readU16());
        assertEquals("abc", r.readUTF8AsStringWithULEB128Length());
        assertFalse(r.isBad());
        assertEquals(0, r.readI32());
        assertEquals(0L, r.readU64());
        assertEquals("", r.readUTF8AsStringWithULEB128Length());
        assertTrue(r.isBad());

        IPR parent = new IPR(data);
        // As the asserts show, the sub-reader takes the parent's next 2 bytes and moves the parent
        // past them, so the parent's first read is already the string; overrunning the sub-reader
        // marks only the sub-reader bad.
        IPR sub = new IPR(parent, 2);
        assertEquals("abc", parent.readUTF8AsStringWithULEB128Length());
        assertEquals(7, sub.readU16());
        assertEquals(0, sub.readU8());
        assertTrue(sub.isBad());
        assertFalse(parent.isBad());

        IPR longString = new IPR(new byte[]{(byte) 0x85, 0x01, 'x'}); // ULEB128 133, one byte left
        assertEquals("", longString.readUTF8AsStringWithULEB128Length());
        assertTrue(longString.isBad());
        // The length says 5 while only one byte follows, so the read gives an empty array instead
        // of a partial one.
        IPR longBytes = new IPR(new byte[]{0x05, 'x'});
        assertEquals(0, longBytes.readBytesWithULEB128Length().length);
        assertTrue(longBytes.isBad());
        // Both bytes have the ULEB128 continuation bit set, so the varint never ends before the
        // data does.
        IPR unterminated = new IPR(new byte[]{(byte) 0x80, (byte) 0x80});
        assertEquals(0L, unterminated.readVU64());
        assertTrue(unterminated.isBad());
    }
}
