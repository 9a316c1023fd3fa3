package com.netease.nusdk.utils;

import com.netease.npsdk.utils.StreamHelper;
import com.netease.nusdk.download.DownloadRequest;
import com.netease.nusdk.download.HttpRequest;
import com.netease.nusdk.download.Task;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts download requests, and the stream copies of the nusdk download engine (over npsdk's
 * StreamHelper).
 */
public class StreamUtils {

	/** Creates the task for request, started at once when autoStart is set. */
	public Task submit(DownloadRequest request, boolean autoStart) {
		HttpRequest task = new HttpRequest(request);
		if (autoStart)
			task.start();
		return task;
	}

	/** Copies len bytes (-1: up to the end). */
	public static long copy(InputStream in, long len, OutputStream out, int bufSize,
			StreamHelper.DumpListener listener) throws IOException {
		return StreamHelper.dumpStreamToStream(in, len, out, bufSize, listener);
	}

	public static long copyFixedLength(InputStream in, long len, OutputStream out, int bufSize,
			StreamHelper.DumpListener listener) throws IOException {
		return copy(in, len, out, bufSize, listener);
	}

	public static long copyAll(InputStream in, OutputStream out, int bufSize,
			StreamHelper.DumpListener listener) throws IOException {
		return copy(in, -1L, out, bufSize, listener);
	}

	public static long copyUntilEnd(InputStream in, OutputStream out, int bufSize,
			StreamHelper.DumpListener listener) throws IOException {
		return copyAll(in, out, bufSize, listener);
	}
}
