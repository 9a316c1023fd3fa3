/*
 * Reads typed values from a byte range by wrapping a PacketReader2 and sharing its position, end
 * and bad flag. Most reads delegate to that reader. The unsigned 32-bit, varint, little-endian
 * 16/32-bit and seek operations work on its fields directly. When the range runs out, these
 * directly written reads set bad and return 0 instead of throwing, so callers check isBad after a
 * run of reads.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.PacketReader2;

public class IPR {
	public PacketReader2 reader;
	
	public IPR(byte[] array, int offset, int length) {
		reader = new PacketReader2(array, offset, length);
	}
	
	public IPR(byte[] array, int length) {
		reader = new PacketReader2(array, 0, length);
	}
	
	public IPR(byte[] array) {
		reader = new PacketReader2(array, 0, array.length);
	}

	public IPR(IPR r, int length){
		reader = new PacketReader2(r.reader, length);
	}

	public int getPos(){
		return reader.pos;
	}
	
	public byte[] byteArray(){
		return reader.data;
	}
	
	public int remain(){
		return reader.remaining();
	}
	
	public boolean isBad(){
		return reader.bad;
	}
	
	public void setBad(boolean isBad) {
		reader.bad = isBad;
	}
	
	public void read(byte[] data, int length){
		reader.read(data, 0, length);
	}
	
	public void read(byte[] data, int offset, int length){
		reader.read(data, offset, length);
	}
	
	public int readI8(){
		return reader.readI8();
	}
	
	public int readU8(){
		return reader.readU8();
	}

	public int readI16() {
		return reader.readI16();
	}
	
	public int readI32(){
		return reader.readI32();
	}

	public long readI64(){
		return reader.readI64();
	}	

	public int readU16(){
		return reader.readU16();
	}
	
	/**
	 * Combines two 32-bit reads, high word first. The low word is masked so its sign cannot spill
	 * into the high half; for example h=1 and l=-1 give 0x1FFFFFFFF.
	 */
	public long readU64(){
		long h = reader.readI32();
		long l = reader.readI32();
		return (h << 32) | l & 0xffffffffL;
	}
	
	/**
	 * Decodes an unsigned LEB128 varint: 7 bits per byte, least significant group first, with the
	 * high bit meaning more bytes follow. Example: bytes 0xAC 0x02 give 0x2C + (2<<7) = 300. More
	 * than 10 bytes, or reaching end, sets bad and returns 0.
	 */
	public long readVU64() {
		long v = 0;
		int i = 0;

		while (true) {
			if (i >= 10 || reader.pos >= reader.end) {
				reader.bad = true;
				return 0;
			}

			byte b = reader.data[reader.pos]; reader.pos++;
			v |= (long) (b & 0x7F) << (i * 7);
			if ((b & 0x80) == 0)
				return v;

			i++;
		}
	}

	/**
	 * Assembles 4 bytes big-endian into a long, so FF FF FF FF reads as 4294967295 rather than -1.
	 * The position advances first, and the bytes are then taken from pos-4 to pos-1.
	 */
	public long readU32(){
		if (reader.pos + 4 > reader.end) {
			reader.bad = true;
			return 0;
		}
		reader.pos += 4;
		long v = reader.data[reader.pos - 4] & (long) 0xff;
		v = v << 8;
		v = (v | reader.data[reader.pos - 3] & (long) 0xff) << 8;
		v = (v | reader.data[reader.pos - 2] & (long) 0xff) << 8;
		v = v | reader.data[reader.pos - 1] & (long) 0xff;
		return v;
	}
	
	public void skip(int n) {
		reader.skip(n);
	}

	public boolean readBoolean(){
		return (readI8() != 0);
	}

	public long readU64LE(){
		return reader.readI64LE();
	}

	public long readI64LE(){
		return reader.readI64LE();
	}

	public long readU32LE(){
		return reader.readU32LE();
	}

	/**
	 * The byte at the lower address is the low half, so 0x34 0x12 gives 0x1234.
	 */
	public int readU16LE(){
		if (reader.pos + 2 > reader.end) {
			reader.bad = true;
			return 0;
		}
		reader.pos += 2;
		int v = reader.data[reader.pos - 1] & 0xff;
		v = v << 8;
		v = v | reader.data[reader.pos - 2] & 0xff;
		return v;
	}

	public int readI32LE(){
		if (reader.pos + 4 > reader.end) {
			reader.bad = true;
			return 0;
		}
		reader.pos += 4;
		// The top byte is taken unmasked so its sign carries into the int result; the lower bytes
		// are masked.
		long v = reader.data[reader.pos - 1];
		v = v << 8;
		v = (v | reader.data[reader.pos - 2] & (long) 0xff) << 8;
		v = (v | reader.data[reader.pos - 3] & (long) 0xff) << 8;
		v = v | reader.data[reader.pos - 4] & (long) 0xff;
		return (int) v;
	}

	public int readI16LE(){
		if (reader.pos + 2 > reader.end) {
			reader.bad = true;
			return 0;
		}
		reader.pos += 2;
		int v = reader.data[reader.pos - 1];
		v = v << 8;
		v = v | reader.data[reader.pos - 2] & 0xff;
		return v;
	}
	
	/**
	 * The prefix is 1, 2 or 4 bytes wide, as chosen by doSth, and counts bytes; it is halved to
	 * get a UTF-16 character count. Any other width sets bad and returns an empty string.
	 */
	public String readUTF16AsStringWithByteLength(int cutFront, int doSth) {
		int len = 0;
		switch(doSth) {
		case 1:
			len = readU8();
			break;
		case 2:
			len = readU16();
			break;
		case 4:
			len = readI32();
			break;
		default:
			reader.bad = true;
			return "";	
		}
		return reader.readUTF16String(cutFront, len >> 1);
	}
	
	public String readUTF16AsString(int cutFront, int length) {
		return reader.readUTF16String(cutFront, length);
	}
	
	/**
	 * Here the prefix counts UTF-16 characters, so twice that many bytes are skipped.
	 */
	public void skipWithUTF16Length(int sizeofByteLen) {
		int len = 0;
		switch(sizeofByteLen) {
		case 1:
			len = readU8();
			break;
		case 2:
			len = readU16();
			break;
		case 4:
			len = readI32();
			break;
		default:
			reader.bad = true;
			return;
		}
		skip(len * 2);
	}
	
	public void skipWithByteLength(int sizeofByteLen) {
		int len = 0;
		switch (sizeofByteLen) {
		case 1:
			len = readU8();
			break;
		case 2:
			len = readU16();
			break;
		case 4:
			len = readI32();
			break;
		default:
			reader.bad = true;
			return;
		}
		skip(len);
	}

	public String readUTF16AsStringWithLength(int cutFront,int length) {
		return reader.readUTF16StringWithLength(cutFront, length);
	}

	public String readUTF16AsStringWithLength(int length){
		return reader.readUTF16StringWithLength(-1,length);
	}

	public String readUTF8AsStringWithLength(int cutFront,int length) {
		return reader.readUTF8StringWithLength(cutFront, length);
	}

	public String readUTF8AsStringWithLength(int length){
		return reader.readUTF8StringWithLength(-1,length);
	}
	
	/**
	 * Reads a LEB128 byte length as readVU64 does, but with no 10-byte cap, then reads that many
	 * bytes as UTF-8. Running out while reading the length sets bad and requests a zero-length
	 * string.
	 */
	public String readUTF8AsStringWithULEB128Length() {
		long l = 0;
		int i = 0;
		
		while (true) {
            if (reader.pos >= reader.end) {
            	reader.bad = true;
                return reader.readUTF8String(-1, 0);
            }
            
            byte b = reader.data[reader.pos]; reader.pos++;
            l |= (long) (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0)
                return reader.readUTF8String(-1, (int)l);
            
            i++;
        }
	}
	
	public String readUTF8AsString(int cutFront, int length){
		return reader.readUTF8String(cutFront, length);
	}
	
	/**
	 * whence uses the C fseek values 0, 1 and 2, and SEEK_END counts offset backwards from end.
	 */
	public void seek(int offset, int whence) {
		switch(whence) {
		case 0://SEEK_SET
			reader.pos = reader.start + offset;
			if (reader.pos > reader.end)
				reader.bad = true;
			break;
		case 1://SEEK_CUR
			reader.pos += offset;
			if (reader.pos > reader.end)
				reader.bad = true;
			break;
		case 2://SEEK_END
			reader.pos = reader.end - offset;
			if (reader.pos < reader.start)
				reader.bad = true;
			break;
		default:
			reader.bad = true;
			return;
		}
	}
}
