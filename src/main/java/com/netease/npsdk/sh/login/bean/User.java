/*
 * Holds one past account login as plain fields with getters and setters, and implements
 * Serializable so whole objects can be written out and read back. obtainCurrentUser is the only
 * method here that fills them, copying each from UserInfo's static getters at the moment of the
 * call, so the snapshot does not follow later changes to UserInfo.
 */
package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.Serializable;

/**
 * One account of the login history that AccountUtil saves to and loads from the account file.
 * The token is the session id of that account's last login, and lastLoginTime is in ms.
 */
public class User implements Serializable {
    private String userName;
    private int type;
    /**
     * Kept as text, unlike the numeric id UserInfo holds.
     */
    private String uid;
    private String token;
    private long lastLoginTime;
    private long expireAt;
    private String ticket;
    private String account;
    private String avatarUrl;
    private int adult;
    private String userTag;
    private int hasPswd;

    /**
     * Snapshot of the account now logged in, as UserInfo holds it.
     */
    public static User obtainCurrentUser() {
        // Every field is set, so a snapshot taken before any login carries whatever defaults
        // UserInfo returns then.
        User user = new User();
        user.setUserName(UserInfo.getUserName());
        user.setType(UserInfo.getLoginType());
        // The numeric id is turned into text, e.g. 10001 becomes "10001".
        user.setUid(String.valueOf(UserInfo.getUserId()));
        user.setToken(UserInfo.getSessionId());
        // Copied unchanged from UserInfo.getLoginTime(), so it carries that method's unit.
        user.setLastLoginTime(UserInfo.getLoginTime());
        user.setExpireAt(UserInfo.getExpireAt());
        user.setTicket(UserInfo.getTicket());
        user.setAccount(UserInfo.getAccount());
        user.setAvatarUrl(UserInfo.getAvatarUrl());
        user.setAdult(UserInfo.getAdult());
        user.setUserTag(UserInfo.getUserTag());
        user.setHasPswd(UserInfo.getHasPswd());
        return user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }
}
