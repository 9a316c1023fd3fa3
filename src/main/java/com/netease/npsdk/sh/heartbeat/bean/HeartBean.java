package com.netease.npsdk.sh.heartbeat.bean;

/**
 * Result of one HeartbeatManager request: the status code (-3 for a network error) and its message.
 */
public class HeartBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
