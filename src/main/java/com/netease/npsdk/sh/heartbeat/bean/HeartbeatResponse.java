/*
 * Plain data holder for one heartbeat reply: filled through its setters, read through its getters,
 * with no logic of its own. Besides the status and message, it carries the user, app and channel
 * identity and a token. It also holds time played and time left, the adult and real-name flags,
 * the app-access flag and the real-name check status.
 */
package com.netease.npsdk.sh.heartbeat.bean;

/**
 * Reply of one anti-addiction heartbeat; leftTime is in milliseconds.
 */
public class HeartbeatResponse {
    /**
     * Reply status code; message holds the text that goes with it.
     */
    private int status;
    private String message;
    private String userId;
    private int appId;
    private int channelId;
    private String token;
    /**
     * Kept as a double like leftTime, so fractional values survive.
     */
    private double playedTime;
    /**
     * In milliseconds as the class comment states, so 90000 means 90 seconds left.
     */
    private double leftTime;
    private boolean adult;
    private boolean realName;
    private boolean appAccessFlag;
    /**
     * A numeric check status, kept separately from the realName flag.
     */
    private int realCheckStatus;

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

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isAppAccessFlag() {
        return appAccessFlag;
    }

    public void setAppAccessFlag(boolean appAccessFlag) {
        this.appAccessFlag = appAccessFlag;
    }

    public int getRealCheckStatus() {
        return realCheckStatus;
    }

    public void setRealCheckStatus(int realCheckStatus) {
        this.realCheckStatus = realCheckStatus;
    }
}
