package com.netease.npsdk.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy shared by the npsdk and nusdk HTTP engines.
 */
public class StreamHelper {

	/** Told the size of every block written. */
	public interface DumpListener {
		void onDumped(int count);
	}

	/**
	 * Copies max bytes (-1: up to the end of in) to out through a buffer of bufSize bytes; a stream
	 * that ends before max bytes is an EOFException. Returns the bytes copied.
	 */
	public static long dumpStreamToStream(InputStream in, long max, OutputStream out, int bufSize,
			DumpListener listener) throws IOException {
		byte[] buf = new byte[bufSize];
		long total = 0;
		while (max < 0 || total < max) {
			int want = max < 0 ? bufSize : (int) Math.min(bufSize, max - total);
			int n = in.read(buf, 0, want);
			if (n < 0) {
				if (max >= 0)
					throw new EOFException("stream ended after " + total + " of " + max + " bytes");
				break;
			}
			out.write(buf, 0, n);
			total += n;
			if (listener != null)
				listener.onDumped(n);
		}
		return total;
	}
}
