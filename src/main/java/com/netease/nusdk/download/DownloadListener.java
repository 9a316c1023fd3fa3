package com.netease.nusdk.download;

/**
 * Told when a download request's status changes, on the request's handler thread.
 */
public interface DownloadListener {
	void onDownloadTaskStatusChanged(DownloadStatus status);
}
