/*
 * Defines the string result keys, plus the switch-account message and numeric code, that
 * user-center flows compare against. The values carry no behavior, so changing one breaks any code
 * that produces or checks that same literal.
 */
package com.netease.npsdk.usercenter.bean;

public class BoltrendResult {
    /**
     * 实名认证失败
     */
    public static final String NOT_REALNAME_LIMITEDTIME_VERIFYING = "not_realname_limitedtime_verifying";

    /**
     * 实名认证失败
     */
    public static final String NOT_ADULTS_LIMITED_TIME_TOP = "not_adults_limited_time_top";

    /**
     * 实名认证失败
     */
    public static final String NOT_ADULTS_LIMITED_QUANTUM = "not_adults_limited_quantum";

    /**
     * 实名认证失败
     */
    public static final String NOT_REAL_NAME_AUTH_DEVICE_LIMITED = "not_real_name_auth_device_limited";

    /**
     * 实名认证失败
     */
    public static final String NOT_REAL_NAME_AUTH_TIMEUP = "not_real_name_auth_timeup";

    /**
     * token失效
     */
    public static final String USER_TOKEN_INVALID = "user_token_invalid";

    /**
     * 绑定成功
     */
    public static final String BIND_SUCCESS = "bind_success";

    /**
     * 绑定失败
     */
    public static final String BIND_FAILURE = "bind_failure";

    /**
     * 已绑定
     */
    public static final String HAS_BIND_FAILURE = "has_bind";

    /**
     * 当前登录方式无法绑定
     */
    public static final String LOGIN_TYPE_NO_SUPPORT = "unable_to_bind";

    /**
     * This field is not declared final, unlike the other constants here, so any code can reassign
     * it at runtime and readers see whatever value was stored last.
     */
    public static String SWITCH_ACCOUNT_MSG = "switchAccount";


    //切换账号错误码
    public static final int SWITCH_ACCOUNT_CODE = 90881;
}
