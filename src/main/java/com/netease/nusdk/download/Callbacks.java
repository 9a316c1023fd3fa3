package com.netease.nusdk.download;

/**
 * A request's listener and the handler (an android.os.Handler, or anything else for the calling
 * thread) it is told on.
 */
final class Callbacks {
	final DownloadListener listener;
	final Object handler;

	Callbacks(DownloadListener listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}
}
