/*
 * Plain data holder for the real-name status reply, with no logic of its own. It holds the status
 * and message, the user, app and channel the answer refers to, the numeric real-name check status,
 * and the adult and visitor flags. RealnameResponse extends it without adding fields, so these
 * setters fill both replies.
 */
package com.netease.npsdk.sh.heartbeat.bean;

/**
 * Reply of the real-name status query.
 */
public class RealCheckResponse {
    /**
     * Reply status code; message holds its text.
     */
    private int status;
    private String message;
    private String userId;
    private int appId;
    private int channelId;
    /**
     * A numeric check status, kept separately from the adult and visitor flags.
     */
    private int realCheckStatus;
    private boolean adult;
    private boolean visitor;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getRealCheckStatus() {
        return realCheckStatus;
    }

    public void setRealCheckStatus(int realCheckStatus) {
        this.realCheckStatus = realCheckStatus;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }
}
