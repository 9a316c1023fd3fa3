package com.netease.nusdk.download;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Handles a request's response body: set up the connection before it connects, then read the
 * response on 200/206.
 */
public interface ConnectionHook {
	void onConnecting(HttpURLConnection connection, DownloadRequest request, URL url);

	void onResponse(HttpURLConnection connection);
}
