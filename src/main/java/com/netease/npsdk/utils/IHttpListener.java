package com.netease.npsdk.utils;

/**
 * Answer of a ComReq request, on the main thread: ok with a reader over the reply, or not ok with
 * notes "networkerror" when the transfer failed ("" when the reply had no answer chunk).
 */
public interface IHttpListener {
	void response(boolean ok, IPR reader, String notes);
}
