package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Big-endian reader over data[start, end) behind nusdk's IPR and npsdk's PacketReader. Reading past
 * end sets bad and returns 0 or "" instead of throwing.
 */
public class PacketReader2 {
	public byte[] data;
	public int pos;
	public int start;
	public int end;
	public boolean bad;

	public PacketReader2(byte[] array) {
		this(array, 0, array.length);
	}

	public PacketReader2(byte[] array, int offset, int length) {
		data = array;
		start = offset;
		pos = offset;
		end = offset + length;
	}

	/** Sub-reader over the parent's next length bytes; the parent skips them. */
	public PacketReader2(PacketReader2 parent, int length) {
		data = parent.data;
		start = parent.pos;
		pos = parent.pos;
		end = Math.min(parent.pos + Math.max(length, 0), parent.end);
		if (length < 0 || parent.pos + length > parent.end) {
			bad = true;
			parent.bad = true;
		}
		parent.pos = end;
	}

	public int remaining() {
		return end - pos;
	}

	/** Sets bad and returns false when n bytes are not left. */
	private boolean has(int n) {
		if (n < 0 || pos + n > end) {
			bad = true;
			return false;
		}
		return true;
	}

	public void read(byte[] dst, int off, int len) {
		if (!has(len))
			return;
		System.arraycopy(data, pos, dst, off, len);
		pos += len;
	}

	public void skip(int n) {
		if (!has(n)) {
			pos = end;
			return;
		}
		pos += n;
	}

	public int readI8() {
		if (!has(1))
			return 0;
		return data[pos++];
	}

	public int readByte() {
		return readI8();
	}

	public int readU8() {
		return readI8() & 0xff;
	}

	public int readI16() {
		return (short) readU16();
	}

	public int readU16() {
		if (!has(2))
			return 0;
		pos += 2;
		return (data[pos - 2] & 0xff) << 8 | data[pos - 1] & 0xff;
	}

	public int readI32() {
		if (!has(4))
			return 0;
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = v << 8 | data[pos++] & 0xff;
		}
		return v;
	}

	public long readI64() {
		if (!has(8))
			return 0;
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = v << 8 | data[pos++] & 0xffL;
		}
		return v;
	}

	public long readLong() {
		return readI64();
	}

	public long readI64LE() {
		if (!has(8))
			return 0;
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			v = v << 8 | data[pos + i] & 0xffL;
		}
		pos += 8;
		return v;
	}

	public long readU32LE() {
		if (!has(4))
			return 0;
		long v = 0;
		for (int i = 3; i >= 0; i--) {
			v = v << 8 | data[pos + i] & 0xffL;
		}
		pos += 4;
		return v;
	}

	/**
	 * Reads length bytes as UTF-8; cutFront >= 0 keeps at most that many chars of the result, -1
	 * keeps all.
	 */
	public String readUTF8String(int cutFront, int length) {
		if (!has(length))
			return "";
		String s = new String(data, pos, length, StandardCharsets.UTF_8);
		pos += length;
		return cut(s, cutFront);
	}

	/** Reads length UTF-16 units (big-endian); cutFront as in readUTF8String. */
	public String readUTF16String(int cutFront, int length) {
		if (!has(length * 2))
			return "";
		String s = new String(data, pos, length * 2, StandardCharsets.UTF_16BE);
		pos += length * 2;
		return cut(s, cutFront);
	}

	/** A 1, 2 or 4 byte prefix counting bytes, then UTF-8; any other width sets bad and gives "". */
	public String readUTF8StringWithLength(int cutFront, int sizeofByteLen) {
		return readUTF8String(cutFront, readPrefix(sizeofByteLen));
	}

	public String readString(int cutFront, int sizeofByteLen) {
		return readUTF8StringWithLength(cutFront, sizeofByteLen);
	}

	/** A 1, 2 or 4 byte prefix counting UTF-16 units, then the units. */
	public String readUTF16StringWithLength(int cutFront, int sizeofByteLen) {
		return readUTF16String(cutFront, readPrefix(sizeofByteLen));
	}

	private int readPrefix(int sizeofByteLen) {
		switch (sizeofByteLen) {
			case 1:
				return readU8();
			case 2:
				return readU16();
			case 4:
				return readI32();
			default:
				return -1; // read as a bad length
		}
	}

	private static String cut(String s, int cutFront) {
		return cutFront >= 0 && s.length() > cutFront ? s.substring(0, cutFront) : s;
	}
}
