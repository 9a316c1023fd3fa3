/*
 * Copies a response body into an OutputStream in 4096-byte steps, counting the bytes so progress
 * can be read while the copy runs. handleContent records Content-Length (-1 if absent), gets the
 * target from openOutput, which subclasses override, then copies; onDumped adds each reported
 * count to currentSize.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies the response body to an OutputStream, closed afterwards when close is set.
 */
public class HttpContentOutputStreamHandler implements IHttpContentHandler, StreamHelper.DumpListener {
	private final OutputStream out;
	private final boolean close;
	private volatile long totalSize = -1;
	private volatile long currentSize;

	public HttpContentOutputStreamHandler(OutputStream out, boolean close) {
		this.out = out;
		this.close = close;
	}

	@Override
	public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) {
	}

	/** Where the body goes. */
	protected OutputStream openOutput() throws IOException {
		return out;
	}

	@Override
	public void handleContent(HttpURLConnection connection) throws IOException {
		totalSize = connection.getContentLengthLong();
		InputStream in = connection.getInputStream();
		OutputStream out;
		// Opening the output may fail; the input is then closed before the error is rethrown.
		try {
			out = openOutput();
		} catch (IOException | RuntimeException e) {
			in.close();
			throw e;
		}
		try {
			StreamHelper.dumpStreamToStream(in, totalSize, out, 4096, this);
		} finally {
			in.close();
			// A caller's own stream stays open unless close was set.
			if (close)
				out.close();
		}
	}

	@Override
	public void onDumped(int count) {
		currentSize += count;
	}

	@Override
	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public long getCurrentSize() {
		return currentSize;
	}
}
