package com.netease.npsdk.http;

/**
 * The status of a task started through startForsFuture.
 */
public class DownloadTaskFuture implements IDownloadTaskStatusListener {
	private DownloadTaskStatus status;

	public DownloadTaskFuture(DownloadTaskStatus status) {
		this.status = status;
	}

	@Override
	public synchronized void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object info) {
		this.status = status;
		notifyAll();
	}

	/** Waits until the task is no longer running and returns its status. */
	public synchronized DownloadTaskStatus get() throws InterruptedException {
		while (status == DownloadTaskStatus.Started) {
			wait();
		}
		return status;
	}
}
