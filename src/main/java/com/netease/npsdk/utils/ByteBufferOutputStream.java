package com.netease.npsdk.utils;

import java.nio.ByteBuffer;

/**
 * OutputStream that puts into a ByteBuffer (nusdk's ByteBufferOutputStream).
 */
public class ByteBufferOutputStream extends com.netease.nusdk.utils.ByteBufferOutputStream {

	public ByteBufferOutputStream(ByteBuffer buffer) {
		super(buffer);
	}
}
