package com.netease.nusdk.download;

/**
 * Runs an HttpRequest on the network pool.
 */
final class RequestRunnable implements Runnable {
	private final HttpRequest request;

	RequestRunnable(HttpRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.execute2();
	}
}
