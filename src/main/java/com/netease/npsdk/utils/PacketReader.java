package com.netease.npsdk.utils;

/**
 * npsdk's bounded big-endian reader: nusdk's IPR logic, plus byte arrays with a ULEB128 length.
 * Reading past the end sets bad and returns 0 or "".
 */
public class PacketReader extends com.netease.nusdk.base.IPR {

	public PacketReader(byte[] data, int off, int len) {
		super(data, off, len);
	}

	/** Reads the parent's next len bytes; the parent skips them. */
	public PacketReader(PacketReader parent, int len) {
		super(parent, len);
	}

	public byte[] readBytesWithULEB128Length() {
		long len = readVU64();
		if (len < 0 || len > remain()) {
			setBad(true);
			return new byte[0];
		}
		byte[] out = new byte[(int) len];
		read(out, out.length);
		return out;
	}
}
