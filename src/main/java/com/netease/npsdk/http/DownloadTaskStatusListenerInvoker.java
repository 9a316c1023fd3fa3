package com.netease.npsdk.http;

import android.os.Handler;

/**
 * Tells a listener on its handler's thread, or at once when the handler is not an android Handler.
 */
public class DownloadTaskStatusListenerInvoker {
	private final IDownloadTaskStatusListener listener;
	private final Object handler;

	public DownloadTaskStatusListenerInvoker(IDownloadTaskStatusListener listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void invoke(final IDownloadTask task, final DownloadTaskStatus status, final Object info) {
		if (listener == null)
			return;
		if (handler instanceof Handler) {
			((Handler) handler).post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadTaskStatusChanged(task, status, info);
				}
			});
		} else {
			listener.onDownloadTaskStatusChanged(task, status, info);
		}
	}
}
