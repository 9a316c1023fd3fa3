package com.netease.npsdk.http;

/**
 * A download created by DownloadService. getResponse takes a header name, or one of the "@" keys
 * below, or "@@" and a no-argument method name of the connection.
 */
public interface IDownloadTask {
	String HTTP_RESPONSE_CODE = "@responseCode";
	String HTTP_CONTENT_TYPE = "@contentType";
	String HTTP_CONTENT_ENCODING = "@contentEncoding";
	String HTTP_LAST_MODIFIED = "@lastModified";

	void start();

	void stop();

	void cancel(boolean removeFile);

	long getTotalSize();

	long getCurrentSize();

	DownloadTaskStatus getStatus();

	<T> T getResponse(String type);

	/** Sends the status changes to the returned future instead of the definition's listener. */
	DownloadTaskFuture startForsFuture();
}
