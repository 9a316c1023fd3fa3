/*
 * Builds a packet from header, version, footer and two command elements, runs it through the XOR
 * step both ways, and reads it back with ResponseReader. An element with a registered parser comes
 * back as an object and the others as raw bytes. A packet that is cut short or malformed reads as
 * null.
 */
package com.netease.nusdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.XorByteArrayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The nusdk packet: ProtocolRequestBuilder2's elements, XORed on the wire, read by ResponseReader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ResponseReaderTest {

    @Test
    public void elementsRoundTripThroughTheXorStepAndACutPacketReadsAsNone() {
        PacketWriter2 command = new PacketWriter2();
        command.writeString("app", 2);
        PacketWriter2 order = new PacketWriter2();
        // The order payload is a result code of 0 followed by the order id, which the parser must
        // turn into resultCode and orderId.
        order.writeShort(0);
        order.writeString("ord-1", 2);
        ProtocolRequestBuilder2 b = new ProtocolRequestBuilder2();
        b.addElement(new HeaderPacket());
        b.addElement(new ProtoVersion(""));
        b.addElement(new FooterPacket());
        b.addElement(new CommandPacket(OrderResponse.TYPE, order));
        b.addElement(new CommandPacket(0x204, command));
        byte[] plain = b.toByteArray();

        // Here decode produces the wire bytes and encode restores the plain ones.
        byte[] wire = XorByteArrayUtils.decode(plain);
        assertFalse(Arrays.equals(plain, wire));
        assertArrayEquals(plain, XorByteArrayUtils.encode(wire));

        ResponseReader reader = new ResponseReader();
        reader.register(OrderResponse.TYPE, new OrderResponseParser());
        // Only OrderResponse.TYPE has a parser, so 0x204 comes back as raw bytes and the footer as
        // an empty array.
        ResponseMessage m = reader.read(XorByteArrayUtils.encode(wire));
        OrderResponse o = (OrderResponse) m.get(OrderResponse.TYPE);
        assertEquals(0, o.resultCode);
        assertEquals("ord-1", o.orderId);
        assertEquals("app", new IPR((byte[]) m.get(0x204)).readUTF8AsStringWithLength(2));
        assertEquals(0, ((byte[]) m.get(FooterPacket.TYPE)).length);
        assertNull(m.get(0x205));

        // A packet one byte short of whole and three bytes that form no packet both read as null
        // rather than throwing.
        assertNull(reader.read(Arrays.copyOf(plain, plain.length - 1)));
        assertNull(reader.read(new byte[]{1, 2, 3}));
    }
}
