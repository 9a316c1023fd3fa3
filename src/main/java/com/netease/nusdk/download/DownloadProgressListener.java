package com.netease.nusdk.download;

import com.netease.npsdk.utils.StreamHelper;

/**
 * Counts the bytes a FileDownloader writes from a response of known length.
 */
final class DownloadProgressListener implements StreamHelper.DumpListener {
	private final FileDownloader downloader;

	DownloadProgressListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onDumped(int count) {
		downloader.downloadedBytes += count;
	}
}
