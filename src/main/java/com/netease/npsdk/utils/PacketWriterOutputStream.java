package com.netease.npsdk.utils;

/**
 * OutputStream that appends to a PacketWriter (nusdk's PacketWriterOutputStream).
 */
public class PacketWriterOutputStream extends com.netease.nusdk.utils.PacketWriterOutputStream {

	public PacketWriterOutputStream(PacketWriter writer) {
		super(writer);
	}
}
