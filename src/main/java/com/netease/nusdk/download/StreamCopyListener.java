package com.netease.nusdk.download;

import com.netease.npsdk.utils.StreamHelper;

/**
 * Counts the bytes a ResponseStreamWriter copies from a response read to its end.
 */
final class StreamCopyListener implements StreamHelper.DumpListener {
	private final ResponseStreamWriter writer;

	StreamCopyListener(ResponseStreamWriter writer) {
		this.writer = writer;
	}

	@Override
	public void onDumped(int count) {
		writer.total += count;
	}
}
