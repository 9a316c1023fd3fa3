/*
 * Wraps a PacketReader and forwards every call to it unchanged. It reads big- and little-endian
 * integers, booleans, variable-length numbers and length-prefixed UTF-8 and UTF-16 strings from a
 * byte range. The position, remaining count and error flag all live in the wrapped reader, so
 * reads, skips and seeks through this class move the same cursor. A child reader built from
 * another IPR is limited to a given byte count of the parent's reader.
 */
package com.netease.npsdk.utils;

public class IPR {

	/**
	 * Public, so code can reach the PacketReader directly and share its position with this
	 * wrapper.
	 */
	public PacketReader reader;

	/***
	 * 构造函数，创建子读取器
	 * len: 该子读取器可读取的最大字节数。
	 ***/
	public IPR(IPR rd, int len) {
		// Built from rd.reader rather than from rd itself, so the child and the parent's reader
		// are tied to the same underlying PacketReader.
		reader = new PacketReader(rd.reader, len);
	}

	/***
	 * 构造函数，从buffer的off开始，最多可以读取size个字节
	 ***/
	public IPR(byte[] data, int off, int size) {
		reader = new PacketReader(data, off, size);
	}

	/***
	 * 构造函数，从第1个字节开始，最多可以读取size个字节
	 */
	public IPR(byte[] data, int size) {
		reader = new PacketReader(data, 0, size);
	}

	/***
	 * 构造函数，从第1个字节开始可以读取所有字节 
	 ***/
	public IPR(byte[] data) {
		// Reads the whole array. A null array throws from data.length before any reader is
		// created.
		reader = new PacketReader(data, 0, data.length);
	}

	/***获取当前读取位置***/
	public int getPos() {
		return reader.getPos();
	}

	/***获取当前正在读取的字节数组数据***/
	public byte[] byteArray() {
		return reader.byteArray();
	}

	/***获取还有多少字节未读取***/
	public int remain() {
		return reader.remain();
	}

	/***设置该读取器的错误状态***/
	public void setBad(boolean bBad) {
		reader.setBad(bBad);
	}

	/***读取器是否有错***/
	public boolean isBad() {
		return reader.isBad();
	}

	/***从当前位置读取sz字节数据到pBuffer***/
	public void read(byte[] pBuffer, int sz) {
		reader.read(pBuffer, sz);
	}

	/***从当前位置读取sz字节数据(结果放在pBuffer的第off个字节处)***/
	public void read(byte[] pBuffer, int off, int sz) {
		reader.read(pBuffer, off, sz);
	}

	/***读取解析一个大端无符号64位数据***/
	public long readU64() {
		return reader.readU64();
	}

	/***读取解析一个大端无符号32位数据***/
	public long readU32() {
		return reader.readU32();
	}

	/***读取解析一个大端无符号16位数据***/
	public int readU16() {
		return reader.readU16();
	}

	/***读取解析一个无符号8位数据***/
	public int readU8() {
		return reader.readU8();
	}

	/***忽略一段内存***/
	public void skip(int sz) {
		reader.skip(sz);
	}

	/***读取解析一个有符号8位数据***/
	public int readI8() {
		return reader.readI8();
	}

	/***读取解析一个大端有符号64位数据***/
	public long readI64() {
		return reader.readI64();
	}

	/***读取解析一个大端有符号32位数据***/
	public int readI32() {
		return reader.readI32();
	}

	/***读取一个布尔值***/
	public boolean readBoolean() {
		return reader.readBoolean();
	}

	/***读取解析一个大端有符号16位数据***/
	public int readI16() {
		return reader.readI16();
	}

	/***读取解析一个小端无符号64位数据***/
	public long readU64LE() {
		return reader.readU64LE();
	}

	/***读取解析一个小端无符号32位数据***/
	public long readU32LE() {
		return reader.readU32LE();
	}

	/***读取解析一个小端无符号16位数据***/
	public int readU16LE() {
		return reader.readU16LE();
	}

	/***读取解析一个小端有符号64位数据***/
	public long readI64LE() {
		return reader.readI64LE();
	}

	/***读取解析一个小端有符号32位数据***/
	public int readI32LE() {
		return reader.readI32LE();
	}

	/***读取解析一个小端有符号16位数据***/
	public int readI16LE() {
		return reader.readI16LE();
	}

	/***
	 * 读取一个utf8字符串。
	 * 	@maxlen: 最多读取多长字节的字符串。
	 * 	@slen: 要读取的字节长度。
	 ***/
	public String readUTF8AsString(int maxlen, int slen) {
		return reader.readUTF8AsString(maxlen, slen);
	}

	/***读取前面有ULEB128长度的utf8字符串***/
	public String readUTF8AsStringWithULEB128Length() {
		return reader.readUTF8AsStringWithULEB128Length();
	}

	/***读取字符串***/ 
	public String readUTF16AsString(int maxLen, int slen) {
		return reader.readUTF16AsString(maxLen, slen);
	}

	/***忽略带字节长度前缀的段数据。szLen: 字节长度前缀内存大小***/
	public void skipWithByteLength(int szLen) {
		reader.skipWithByteLength(szLen);
	}

	/***忽略带utf16长度前缀的段数据。szLen: 字节长度前缀内存大小***/
	public void skipWithUTF16Length(int szLen) {
		reader.skipWithUTF16Length(szLen);
	}

	/***读取带字节数量前缀的utf16字符串***/
	public String readUTF16AsStringWithByteLength(int maxLen,
			int szLen) {
		return reader.readUTF16AsStringWithByteLength(maxLen, szLen);
	}

	/***读取帶长度前缀的utf16字符串。szLen: utf16字符长度前缀占用内存大小 ***/
	public String readUTF16AsStringWithLength(int maxLen, int szLen) {
		return reader.readUTF16AsStringWithLength(maxLen, szLen);
	}

	/**
	 * Overload without a maximum length. How long a string it accepts is decided by PacketReader.
	 */
	public String readUTF16AsStringWithLength(int szLen) {
		return reader.readUTF16AsStringWithLength(szLen);
	}

	/***读取utf8字符串。maxLen: 最多读取字符长度。szLen: utf8字符串长度前缀内存大小***/
	public String readUTF8AsStringWithLength(int maxLen, int szLen) {
		return reader.readUTF8AsStringWithLength(maxLen, szLen);
	}

	/**
	 * UTF-8 counterpart of the overload above, also without a maximum length.
	 */
	public String readUTF8AsStringWithLength(int szLen) {
		return reader.readUTF8AsStringWithLength(szLen);
	}

	/***seek到指定位置 ***/
	public void seek(int pos, int type) {
		reader.seek(pos, type);
	}

	/***读取Base128编码的64位无符号数据***/
	public long readVU64() {
		return reader.readVU64();
	}

	/***读取ULEB128长度的byte数组***/
	public byte[] readBytesWithULEB128Length() {
		return reader.readBytesWithULEB128Length();
	}
}
