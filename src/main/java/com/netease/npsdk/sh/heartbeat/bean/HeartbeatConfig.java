/*
 * Holds the status codes returned by anti-addiction heartbeat and payment checks, a heartbeat
 * interval, and a shared volatile time value. It also decides which heartbeat statuses the caller
 * can act on. isCanHandleStatus accepts success, the two login-time and CAIS restriction codes,
 * and every code in the blocking range, which it checks through isBlockingStatus.
 */
package com.netease.npsdk.sh.heartbeat.bean;

public class HeartbeatConfig {
    // 防沉迷心跳状态码定义
    public static final int HEART_CODE_SUCCESS = 200;
    public static final int HEART_CODE_NOT_ALLOWED_LOGIN_IN_TIME = 140009;
    public static final int HEART_CODE_IN_CAIS = 140010;
    public static final int HEART_CODE_NOT_START_GAME = 140011;
    public static final int HEART_CODE_TOKEN_INVALID = 140027;
    public static final int HEART_CODE_UN_CONFIG = 140029;
    public static final int HEART_CODE_REALNAME_TOO_FREQUENT = 140032;
    public static final int HEART_CODE_REALNAME_TOO_FREQUENT_2 = 140033;
    public static final int HEART_CODE_USER_LOGIN_OVERSEA = 140031;  //用户当前登录地在中国大陆之外

    // 1）8周岁以下：不可充值
    public static final int PAY_CODE_8_NO_ALLOWED_PAY = 140013;
    // 2）8 ～ 16周岁：单笔充值超限
    public static final int PAY_CODE_8_TO_16_ONE_PAY_LIMIT = 140014;
    // 8~16岁：累计充值超限
    public static final int PAY_CODE_8_TO_16_TOTAL_PAY_LIMIT = 140015;
    // 3）16 ～ 18周岁：单笔充值超限
    public static final int PAY_CODE_16_TO_18_ONE_PAY_LIMIT = 140016;
    public static final int PAY_CODE_16_TO_18_TOTAL_PAY_LIMIT = 140017;//16~18岁：累计充值超限
    // 8 - 16岁可以充值
    public static final int CUSTOM_PAY_CODE_8_TO_16_CAN_PAY = 2000816;
    // 16 - 18岁可以充值
    public static final int CUSTOM_PAY_CODE_16_TO_18_CAN_PAY = 2001618;

    public static final int PAY_CODE_NO_REALNAME_FORBIDDEN_PAY = 140018;

    // 自定义状态定义
    public static final int CUSTOM_HEART_SERVERS_ERROR = -3; // 心跳服务错误

    /**
     * The interval is in milliseconds: 60 * 1000 = 60000, one minute. The field is public and not
     * final, so other code can reassign it at runtime.
     */
    public static long HEARTBEAT_INTERVAL = 60 * 1000;  // 心跳间隔

    /**
     * Volatile, so a write from one thread is seen by reads on other threads; it starts at 0.
     */
    public static volatile long sTime = 0;

    /**
     * Example: 140009 returns true, 140045 returns true through the blocking range, and 140027
     * (token invalid) returns false.
     */
    public static boolean isCanHandleStatus(int status) {
        return status == HEART_CODE_SUCCESS
                || status == HEART_CODE_NOT_ALLOWED_LOGIN_IN_TIME
                || status == HEART_CODE_IN_CAIS
                || isBlockingStatus(status);
    }

    public static boolean isBlockingStatus(int status){
        // Both ends are inclusive, so the range covers 11 codes, 140040 through 140050. None of
        // the named constants above falls inside it.
        return status >= 140040 && status<=140050;
    }
}
