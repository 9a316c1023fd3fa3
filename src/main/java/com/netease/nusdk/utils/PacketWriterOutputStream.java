package com.netease.nusdk.utils;

import java.io.OutputStream;

/**
 * OutputStream that appends to a PacketWriter2, used as a response sink.
 */
public class PacketWriterOutputStream extends OutputStream {
	private final PacketWriter2 writer;

	public PacketWriterOutputStream(PacketWriter2 writer) {
		this.writer = writer;
	}

	@Override
	public void write(int b) {
		writer.writeI8(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		writer.write(b, off, len);
	}
}
