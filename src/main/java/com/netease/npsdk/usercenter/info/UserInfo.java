/*
 * Keeps the signed-in user's session, profile and real-name state in static fields that the whole
 * process shares. Login code fills the fields through the setters, other code reads them through
 * the getters, and reset() puts them back to their defaults. For the face-check count,
 * setFaceCheckTimes stores the value both as the reported count and as a local countdown, and only
 * the countdown goes down. isFullyAuthAdult reads three of the stored fields together.
 */
package com.netease.npsdk.usercenter.info;

import com.netease.npsdk.utils.LogHelper;

public class UserInfo {
    /**
     * Values kept in mRealAuth through setVerified; isFullyAuthAdult tests the literal 1, which
     * equals REAL_NAME_SUCCESS.
     */
    public static final int REAL_NAME_FAIL = 0;
    public static final int REAL_NAME_SUCCESS = 1;

    public static final int HAS_PASSWORD = 1;

    private static int faceCheckFlag;
    private static int faceCheckTimes;
    //视频识别的总共次数
    private static int faceCheckTimesMax;
    /**
     * Local countdown that setFaceCheckTimes seeds and faceCheckTimesLocalDecrement lowers.
     * reset() does not touch it, so it keeps its last value until setFaceCheckTimes runs again.
     */
    private static int faceCheckTimesLocal = 0;
    /**
     * These strings start as "", so a getter called before login returns an empty string and not
     * null.
     */
    private static String mSessionId = "";
    private static long mUserId = 0;
    private static String mUserName = "";
    private static String mExtend = "";
    private static String mPassWord = "";
    private static long mExpireAt = 0;
    private static long mLoginTime = 0;
    private static int loginType = 0;

    private static String mTicket = "";
    private static String mAccount = "";
    private static int mRealAuth = 0;

    /**
     * These fields start as null (the ints as 0) and only become "" once reset() runs or a setter
     * assigns them.
     */
    private static String mAvatarUrl;
    private static int mAdult;
    private static String mCountry;
    private static String maskAccount;

    private static String mUserTag;
    private static int mHasPswd;
    private static int isNewUser;
    private static int realCheckStatus;
    private static int cancelApply;
    private static long accountRemainTime;

    /**
     * Returns every session and profile field to its empty or zero default, including the fields
     * that started as null, which now become "". faceCheckTimesLocal is not among the cleared
     * fields.
     */
    public static void reset() {
        mSessionId = "";
        mUserId = 0;
        mUserName = "";
        mExtend = "";
        mPassWord = "";
        mExpireAt = 0;
        mRealAuth = 0;
        mLoginTime = 0;
        loginType = 0;
        mTicket = "";
        mAccount = "";
        mAvatarUrl = "";
        mAdult = 0;
        mUserTag = "";
        mHasPswd = 0;
        isNewUser = 0;
        realCheckStatus = 0;

        faceCheckFlag = 0;
        faceCheckTimes = 0;
        faceCheckTimesMax = 0;

        mCountry = "";
        maskAccount = "";

        accountRemainTime = 0;
        cancelApply = 0;

    }

    public static int getFaceCheckFlag() {
        return faceCheckFlag;
    }

    public static void setFaceCheckFlag(int faceCheckFlag1) {
        faceCheckFlag = faceCheckFlag1;
    }

    public static int getFaceCheckTimes() {
        return faceCheckTimes;
    }

    public static int getFaceCheckTimesMax() {
        return faceCheckTimesMax;
    }

    public static void setFaceCheckTimesMax(int faceCheckTimesMax1) {
        faceCheckTimesMax = faceCheckTimesMax1;
    }

    /**
     * Writes the same value to both counters, so each call restarts the local countdown. Example:
     * set 3, then decrement twice, and getFaceCheckTimesLocal gives 1 while getFaceCheckTimes
     * still gives 3.
     */
    public static void setFaceCheckTimes(int faceCheckTimes1) {
        faceCheckTimes = faceCheckTimes1;
        faceCheckTimesLocal = faceCheckTimes1;
        LogHelper.log("setFaceCheckTimes, FaceCheckTimesLocal: " + faceCheckTimesLocal);
    }

    /**
     * Logs each read so the remaining local count can be traced.
     */
    public static int getFaceCheckTimesLocal() {
        LogHelper.log("getFaceCheckTimesLocal: " + faceCheckTimesLocal);
        return faceCheckTimesLocal;
    }

    /**
     * The guard stops at 0, so the countdown never goes negative. Calling this at 0 leaves it at
     * 0.
     */
    public static void faceCheckTimesLocalDecrement() {
        if (faceCheckTimesLocal > 0) {
            faceCheckTimesLocal--;
        }
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public static String getSessionId() {
        return mSessionId;
    }

    public static void setUserId(long userId) {
        mUserId = userId;
    }

    public static long getUserId() {
        return mUserId;
    }

    public static void setUserName(String userName) {
        mUserName = userName;
    }

    public static String getUserName() {
        return mUserName;
    }

    public static void setPassWord(String passwd) {
        mPassWord = passwd;
    }

    public static String getPassWord() {
        return mPassWord;
    }

    public static void setExtend(String ext) {
        mExtend = ext;
    }

    public static String getExtend() {
        return mExtend;
    }

    public static void setVerified(int verify) {
        mRealAuth = verify;
    }

    public static int getVerified() {
        return mRealAuth;
    }

    public static void setExpireAt(long expireAt) {
        mExpireAt = expireAt;
    }

    public static long getExpireAt() {
        return mExpireAt;
    }

    public static void setLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    public static long getLoginTime() {
        return mLoginTime;
    }

    public static void setTicket(String ticket) {
        mTicket = ticket;
    }

    public static String getTicket() {
        return mTicket;
    }

    public static void setAccount(String account) {
        mAccount = account;
    }

    public static String getAccount() {
        return mAccount;
    }

    public static void setAvatarUrl(String url) {
        mAvatarUrl = url;
    }

    public static String getAvatarUrl() {
        return mAvatarUrl;
    }

    public static int getAdult() {
        return mAdult;
    }

    public static String getCountry() {
        return mCountry;
    }

    public static void setCountry(String country) {
        mCountry = country;
    }

    public static String getMaskAccount() {
        return maskAccount;
    }

    public static void setMaskAccount(String account) {
        maskAccount = account;
    }

    public static void setAdult(int Adult) {
        mAdult = Adult;
    }

    public static void setUserTag(String userTag) {
        mUserTag = userTag;
    }

    public static String getUserTag() {
        return mUserTag;
    }

    public static void setHasPswd(int hasPswd) {
        mHasPswd = hasPswd;
    }

    public static int getHasPswd() {
        return mHasPswd;
    }

    public static int getRealCheckStatus() {
        return realCheckStatus;
    }

    public static void setRealCheckStatus(int status) {
        realCheckStatus = status;
    }

    /**
     * True only when real-name auth is 1, the check status is 0 and the adult flag is 1. Example:
     * verified 1, status 0, adult 0 gives false, and verified 1, status 1, adult 1 also gives
     * false.
     */
    public static boolean isFullyAuthAdult() {
        return getVerified() == 1 && getRealCheckStatus() == 0 && getAdult() == 1;
    }

    public static int getIsNewUser() {
        return isNewUser;
    }

    public static void setIsNewUser(int isNew) {
        isNewUser = isNew;
    }

    public static void setCancelApply(int i) {
        cancelApply = i;
    }

    public static int getCancelApply() {
        return cancelApply;
    }

    public static void setAccountRemainTime(long curTime) {
        accountRemainTime = curTime;
    }

    public static long getAccountRemainTime() {
        return accountRemainTime;
    }
}
