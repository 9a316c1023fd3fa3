package com.netease.nusdk.base;

/**
 * Answer of a ComReq request, on the main thread: ok with a reader over the reply command's
 * payload, or not ok with notes "networkerror" when the transfer or the reply failed.
 */
public interface IHttpListener {
    void response(boolean ok, IPR reader, String notes);
}
