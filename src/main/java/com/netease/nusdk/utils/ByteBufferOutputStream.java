package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * OutputStream that puts into a ByteBuffer, used as a response sink; a full buffer is an IOException.
 */
public class ByteBufferOutputStream extends OutputStream {
	private final ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			buffer.put(b, off, len);
		} catch (BufferOverflowException e) {
			throw new IOException(e);
		}
	}
}
