package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.PacketReader2;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a reply, which comes back (after XorByteArrayUtils.encode) in the request's frame: i32
 * magic 0x9FFE891D, u8 version, i64 id, u16 element count, then per element u16 type, i32 length,
 * content.
 */
public class ResponseReader {
	private static final int MAGIC = -1610708707;

	private final Map<Integer, OrderResponseParser> parsers = new HashMap<>();

	public void register(int type, OrderResponseParser parser) {
		parsers.put(type, parser);
	}

	/** The reply's elements, or null when the frame is not one or is cut short. */
	public ResponseMessage read(byte[] data) {
		PacketReader2 r = new PacketReader2(data);
		if (r.readI32() != MAGIC)
			return null;
		r.readU8();
		r.readI64();
		int count = r.readU16();
		ResponseMessage message = new ResponseMessage();
		for (int i = 0; i < count && !r.bad; i++) {
			int type = r.readU16();
			int length = r.readI32();
			PacketReader2 content = new PacketReader2(r, length);
			OrderResponseParser parser = parsers.get(type);
			if (parser != null) {
				Object element = parser.parse(content);
				message.put(type, content.bad ? null : element);
			} else {
				byte[] raw = new byte[content.remaining()];
				content.read(raw, 0, raw.length);
				message.put(type, raw);
			}
		}
		return r.bad ? null : message;
	}
}
