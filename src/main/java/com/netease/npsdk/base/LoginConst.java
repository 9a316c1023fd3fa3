/*
 * Integer codes for login methods, 0 to 11 plus -1 and -2. isSupportType accepts six of them.
 */
package com.netease.npsdk.base;

public class LoginConst {

    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_PHONE_SMS = 1;
    public static final int LOGIN_TYPE_PHONE_PSWD = 2;
    public static final int LOGIN_TYPE_EMAIL_PSWD = 3;
    /**
     * URS账号登录
     */
    @Deprecated
    public static final int LOGIN_TYPE_URS_EMAIL = 4;
    public static final int LOGIN_TYPE_VISITOR = 5;
    @Deprecated
    public static final int LOGIN_TYPE_VG = 6;
    public static final int LOGIN_TYPE_WX = 7;
    /**
     * Facebook登录
     */
    @Deprecated
    public static final int LOGIN_TYPE_FACEBOOK = 8;
    /**
     * Google帐号登录
     */
    @Deprecated
    public static final int LOGIN_TYPE_GOOGLE = 9;
    /**
     * Apple账号登录
     */
    @Deprecated
    public static final int LOGIN_TYPE_APPLE = 10;
    public static final int LOGIN_TYPE_ONEKEY = 11;
    @Deprecated
    public static final int LOGIN_TYPE_CCF = -1;
    @Deprecated
    public static final int LOGIN_TYPE_MORE = -2;


    /**
     * True for 1, 2, 3, 5, 7 and 11. The default 0, every deprecated code and any unknown value
     * give false; for example, 4 and -1 both return false.
     */
    public static final boolean isSupportType(int type) {
        return type == LOGIN_TYPE_ONEKEY
                || type == LOGIN_TYPE_PHONE_SMS
                || type == LOGIN_TYPE_PHONE_PSWD
                || type == LOGIN_TYPE_WX
                || type == LOGIN_TYPE_VISITOR
                || type == LOGIN_TYPE_EMAIL_PSWD;
    }
}
