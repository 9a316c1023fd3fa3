/*
 * Mutable holder that pairs the channel's NEOnlineUser with the numeric ids and info strings for
 * that account. Every field is set in the constructor and has a setter, and all fields except
 * playerInfo and openInfo have a getter. No value is checked, so nulls and any numbers are kept as
 * given.
 */
package com.netease.nusdk.helper;

/**
 * The current account: the channel user plus the ids the NPL auth returned for it.
 */
public class NEOnlineCurrentAccount {

    private NEOnlineUser onlineUser;
    /**
     * playerId and openId are 64-bit longs, while pubId and launcherId are ints.
     */
    private long playerId;
    private long openId;
    private int pubId;
    private int launcherId;
    private String playerInfo;
    private String openInfo;

    /**
     * onlineUser is stored by reference, not copied, so later changes to that object show through
     * getOnlineUser.
     */
    public NEOnlineCurrentAccount(NEOnlineUser onlineUser, long playerId, long openId, int pubId, int launcherId,
                                  String playerInfo, String openInfo) {
        this.onlineUser = onlineUser;
        this.playerId = playerId;
        this.openId = openId;
        this.pubId = pubId;
        this.launcherId = launcherId;
        this.playerInfo = playerInfo;
        this.openInfo = openInfo;
    }

    public NEOnlineUser getOnlineUser() {
        return onlineUser;
    }

    public void setOnlineUser(NEOnlineUser onlineUser) {
        this.onlineUser = onlineUser;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(int launcherId) {
        this.launcherId = launcherId;
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }
}
