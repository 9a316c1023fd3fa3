package com.netease.nusdk.download;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body written by the caller: its length (negative if unknown) and its bytes.
 */
public interface BodySource {
	long contentLength();

	void writeTo(OutputStream out) throws IOException;
}
