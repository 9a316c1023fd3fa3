/*
 * Plain data holder for the online-report reply: filled through setters and read through getters,
 * with no logic of its own. Besides the status and message, it holds a version, the identity
 * fields, time played and left, a real-name check status, a type code and the app-access flag. It
 * carries the same time and status fields as HeartbeatResponse, so the first report and later
 * heartbeats return the same figures.
 */
package com.netease.npsdk.sh.heartbeat.bean;

/**
 * Reply of the anti-addiction online report. Its user id, app id, channel id and token are the
 * identity sent as headers with every later heartbeat and pay check.
 */
public class OnlineResponse {
    /**
     * Reply status code; message holds its text.
     */
    private int status;
    private String message;
    /**
     * Written by setVer only; no getter reads it back.
     */
    private int ver;
    private int appId;
    private int channelId;
    private String userId;
    private String token;
    /**
     * Both times are doubles, as in HeartbeatResponse, so fractional values are kept.
     */
    private double playedTime;
    private double leftTime;
    private int realCheckStatus;
    /**
     * Numeric type code taken as it comes; the class gives it no meaning.
     */
    private int type;
    private boolean appAccessFlag;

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

    public void setVer(int ver) {
        this.ver = ver;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(double playedTime) {
        this.playedTime = playedTime;
    }

    public double getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(double leftTime) {
        this.leftTime = leftTime;
    }

    public int getRealCheckStatus() {
        return realCheckStatus;
    }

    public void setRealCheckStatus(int realCheckStatus) {
        this.realCheckStatus = realCheckStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAppAccessFlag() {
        return appAccessFlag;
    }

    public void setAppAccessFlag(boolean appAccessFlag) {
        this.appAccessFlag = appAccessFlag;
    }
}
