package com.netease.npsdk.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body written by the caller: its length (negative if unknown) and its bytes.
 */
public interface IStreamDataProvider {
	long provideDataLengthToStream();

	void provideDataToStream(OutputStream out) throws IOException;
}
