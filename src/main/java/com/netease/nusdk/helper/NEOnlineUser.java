package com.netease.nusdk.helper;

/**
 * The logged-in channel user handed to the game. Created by INEOnlineUserHoloder.createUser; the
 * nickname and avatar are filled in later from the channel and the NU servers.
 */
public class NEOnlineUser {

    private String channelId;
    private String channelUserId;
    private String userName;
    private String token;
    private String productCode;
    private String nickName = "";
    private String userAvatar = "";
    private String country = "";
    private String maskAccount = "";
    private String caisInfo = "";
    private int realNameResult = 0;
    private int isNewUser = 0;
    private int loginType = 0;

    public NEOnlineUser(String channelId, String channelUserId, String userName, String token, String productCode) {
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
        this.productCode = productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getCountry() {
        return country;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    /**
     * JSON with the user's "realBirthday", read by the CAIS checks; empty when the channel gave none.
     */
    public String getCaisInfo() {
        return caisInfo;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * What the channel's login result tells about the user beyond the ids.
     */
    public void setChannelInfo(String country, String maskAccount, int realNameResult, int isNewUser, int loginType,
            String caisInfo) {
        this.country = country;
        this.maskAccount = maskAccount;
        this.realNameResult = realNameResult;
        this.isNewUser = isNewUser;
        this.loginType = loginType;
        this.caisInfo = caisInfo;
    }
}
