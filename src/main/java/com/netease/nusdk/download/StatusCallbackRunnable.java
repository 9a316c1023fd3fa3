package com.netease.nusdk.download;

/**
 * Tells a request's listener its final status, posted to the listener's handler.
 */
final class StatusCallbackRunnable implements Runnable {
	private final Callbacks callbacks;
	private final DownloadStatus status;

	StatusCallbackRunnable(Callbacks callbacks, HttpRequest request, DownloadStatus status, Object info) {
		this.callbacks = callbacks;
		this.status = status;
	}

	@Override
	public void run() {
		callbacks.listener.onDownloadTaskStatusChanged(status);
	}
}
