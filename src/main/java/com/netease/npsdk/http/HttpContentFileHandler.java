/*
 * Writes a response body into the given file, which is opened, and truncated, only when the body
 * is read.
 */
package com.netease.npsdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the response body to a file, replacing it.
 */
public class HttpContentFileHandler extends HttpContentOutputStreamHandler {
	private final File file;

	public HttpContentFileHandler(File file) {
		// true: the file stream is closed after copying.
		super(null, true);
		this.file = file;
	}

	@Override
	protected OutputStream openOutput() throws IOException {
		return new FileOutputStream(file);
	}
}
