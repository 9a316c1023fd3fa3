package com.netease.nusdk.download;

import com.netease.npsdk.utils.StreamHelper;

/**
 * Counts the bytes a ResponseStreamWriter copies from a response of known length.
 */
final class SizedCopyListener implements StreamHelper.DumpListener {
	private final ResponseStreamWriter writer;

	SizedCopyListener(ResponseStreamWriter writer) {
		this.writer = writer;
	}

	@Override
	public void onDumped(int count) {
		writer.total += count;
	}
}
