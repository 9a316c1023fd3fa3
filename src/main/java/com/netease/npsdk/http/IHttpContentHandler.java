package com.netease.npsdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Receives a task's response body: set up the connection before it connects, then read the
 * response on 200/206.
 */
public interface IHttpContentHandler {
	void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws IOException;

	void handleContent(HttpURLConnection connection) throws IOException;

	/** The body length, -1 if unknown. */
	long getTotalSize();

	long getCurrentSize();
}
