package com.netease.nusdk.download;

import com.netease.npsdk.utils.StreamHelper;

/**
 * Counts the bytes a FileDownloader writes from a response read to its end.
 */
final class DownloadCopyListener implements StreamHelper.DumpListener {
	private final FileDownloader downloader;

	DownloadCopyListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onDumped(int count) {
		downloader.downloadedBytes += count;
	}
}
