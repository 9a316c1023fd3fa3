package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Growable byte writer behind nusdk's IPW, the protocol elements and npsdk's PacketWriter.
 * Numbers are big-endian unless bigEndian is cleared. The bytes written are data[start, pos).
 */
public class PacketWriter2 {
	public byte[] data;
	public int pos;
	public int start;
	public int end;
	public boolean bigEndian = true;

	public PacketWriter2() {
		this(new byte[64], 0, 64);
	}

	/** Writes into array from offset; once length bytes are used the content moves to a larger array. */
	public PacketWriter2(byte[] array, int offset, int length) {
		data = array;
		start = offset;
		pos = offset;
		end = offset + length;
	}

	/** Grows the array by at least additionalSize bytes beyond what is written. */
	public void expand(int additionalSize) {
		int used = pos - start;
		int capacity = Math.max((end - start) * 2, used + additionalSize);
		byte[] bigger = new byte[capacity];
		System.arraycopy(data, start, bigger, 0, used);
		data = bigger;
		start = 0;
		pos = used;
		end = capacity;
	}

	/** Makes room for size more bytes at pos. */
	public void ensureSize(int size) {
		if (pos + size > end) {
			expand(size);
		}
	}

	public void write(byte[] src, int off, int len) {
		ensureSize(len);
		System.arraycopy(src, off, data, pos, len);
		pos += len;
	}

	public void write(byte[] buf) {
		write(buf, 0, buf.length);
	}

	public void writeBytes(byte[] buf) {
		write(buf);
	}

	public void writeI8(int x) {
		ensureSize(1);
		data[pos++] = (byte) x;
	}

	public void writeU8(int u) {
		writeI8(u);
	}

	public void writeByte(int x) {
		writeI8(x);
	}

	public void writeI16(int x) {
		ensureSize(2);
		writeI16At(x, pos - start);
		pos += 2;
	}

	public void writeShort(int x) {
		writeI16(x);
	}

	/** Patches two bytes at start + off without moving pos. */
	public void writeI16At(int value, int off) {
		if (bigEndian) {
			data[start + off] = (byte) (value >> 8);
			data[start + off + 1] = (byte) value;
		} else {
			data[start + off + 1] = (byte) (value >> 8);
			data[start + off] = (byte) value;
		}
	}

	public void writeI32(int x) {
		ensureSize(4);
		for (int i = 0; i < 4; i++) {
			int shift = bigEndian ? 24 - 8 * i : 8 * i;
			data[pos + i] = (byte) (x >> shift);
		}
		pos += 4;
	}

	public void writeInt(int x) {
		writeI32(x);
	}

	public void writeI64(long x) {
		ensureSize(8);
		for (int i = 0; i < 8; i++) {
			int shift = bigEndian ? 56 - 8 * i : 8 * i;
			data[pos + i] = (byte) (x >> shift);
		}
		pos += 8;
	}

	public void writeLong(long x) {
		writeI64(x);
	}

	/** Unsigned LEB128: 7 bits a byte, low group first, high bit set on all but the last byte. */
	public void writeVU64(long v) {
		while ((v & ~0x7FL) != 0) {
			writeI8((int) ((v & 0x7F) | 0x80));
			v >>>= 7;
		}
		writeI8((int) v);
	}

	/** ULEB128 byte count, then the UTF-8 bytes; null is written as "". */
	public void writeUTF8WithULEB128Length(String str) {
		byte[] b = (str == null ? "" : str).getBytes(StandardCharsets.UTF_8);
		writeVU64(b.length);
		write(b);
	}

	/**
	 * Byte count in a 1, 2 or 4 byte prefix, then the UTF-8 bytes; null is written as "". Any other
	 * width writes the bytes with no prefix.
	 */
	public void writeUTF8WithLength(String str, int sizeofByteLen) {
		byte[] b = (str == null ? "" : str).getBytes(StandardCharsets.UTF_8);
		switch (sizeofByteLen) {
			case 1:
				writeU8(b.length);
				break;
			case 2:
				writeI16(b.length);
				break;
			case 4:
				writeI32(b.length);
				break;
			default:
				break;
		}
		write(b);
	}

	public void writeString(String str, int sizeofByteLen) {
		writeUTF8WithLength(str, sizeofByteLen);
	}

	/** Exactly cutLen UTF-16 units: the string is cut or padded with zeros. */
	public void writeFixedUTF16Array(String str, int cutLen) {
		if (str == null)
			str = "";
		for (int i = 0; i < cutLen; i++) {
			writeI16(i < str.length() ? str.charAt(i) : 0);
		}
	}

	public int getLength() {
		return pos - start;
	}

	public int size() {
		return getLength();
	}

	/** A copy of the bytes written. */
	public byte[] toByteArray() {
		byte[] out = new byte[pos - start];
		System.arraycopy(data, start, out, 0, out.length);
		return out;
	}

	public byte[] getData() {
		return toByteArray();
	}

	/** An IOException of out is rethrown undeclared. */
	public void writeTo(OutputStream out) {
		try {
			out.write(data, start, pos - start);
		} catch (IOException e) {
			throw PacketWriter2.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
