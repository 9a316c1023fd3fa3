package com.netease.npsdk.http;

/**
 * Told of a task's status changes; info is extra detail or null.
 */
public interface IDownloadTaskStatusListener {
	void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object info);
}
