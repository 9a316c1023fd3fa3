package com.netease.datatracking.network;

/**
 * Status code and body text of one HTTP reply.
 */
public class HttpResponse {
    private final int responseCode;
    private final String responseMsg;

    public HttpResponse(int responseCode, String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
