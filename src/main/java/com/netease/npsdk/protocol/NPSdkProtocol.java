/*
 * Assigns the integer tags that label each message or data chunk exchanged with the server;
 * OrderInfoChunkBuilder, for one, passes ORDER_INFO to its superclass as a chunk tag. Most
 * operations come as a _REQ/_RESP pair whose response tag is the request tag plus one, e.g. 0x13e
 * and 0x13f. A few _INFO tags stand alone with no response partner. Values are hexadecimal and are
 * not declared in numeric order, and no two constants here share a value.
 */
package com.netease.npsdk.protocol;

public class NPSdkProtocol {
    /**
     * Only these six tags are static final, so only they are compile-time constants that Java
     * inlines into callers and that can serve as switch case labels; every other tag below is a
     * mutable static field.
     */
    public static final int VERSION_REQ = 0x00000071;
    public static final int VERSION_RESP = 0x00000072;

    public static final int APP_CONFIG_REQ = 0x0000082;
    public static final int APP_CONFIG_RESP = 0x00000083;

    public static final int WEIXIN_GET_PAY_CONFIG_REQ = 0x00000076;
    public static final int WEIXIN_GET_PAY_CONFIG_RESP = 0x00000077;

    /**
     * DEVICE_INFO and BASE_INFO are single tags with no _RESP counterpart, as are ORDER_INFO,
     * APP_INFO, EXCEPTION_INFO and APP_ORDER_INFO further down.
     */
    public static int DEVICE_INFO = 0x00000001;
    public static int BASE_INFO = 0x00000002;

    //Login
    public static int LOGIN_REQ = 0x00000003;
    /**
     * LOGIN_REQ (0x03) and AUTO_LOGIN_REQ (0x04) share the single response tag LOGIN_RESP (0x05)
     * instead of each having a request-plus-one partner.
     */
    public static int AUTO_LOGIN_REQ = 0x00000004;
    public static int LOGIN_RESP = 0x00000005;

    public static int USERNAME_REG_REQ = 0x00000006;
    public static int USERNAME_REG_RESP = 0x00000007;
    public static int GET_VERIFY_CODE_REQ = 0x00000008;
    public static int GET_VERIFY_CODE_RESP = 0x00000009;
    /**
     * The literal 0x10 is 16 in decimal, not 10, so values 0x0a to 0x0f are not used by this list.
     */
    public static int CHECK_VERIFY_CODE_REQ = 0x00000010;
    public static int CHECK_VERIFY_CODE_RESP = 0x00000011;
    public static int LOGOUT_REQ = 0x00000012;
    public static int LOGOUT_RESP = 0x00000013;
    public static int UPDATE_PASSWORD_REQ = 0x00000014;
    public static int UPDATE_PASSWORD_RESP = 0x00000015;
    public static int UNBIND_REQ = 0x00000016;
    public static int UNBIND_RESP = 0x00000017;
    public static int THIRD_LOGIN_REQ = 0x00000018;
    public static int THIRD_LOGIN_RESP = 0x00000019;
    public static int GET_BIND_INFO_REQ = 0x0000001a;
    public static int GET_BIND_INFO_RESP = 0x0000001b;
    public static int GET_GAME_SERVICE_INFO_REQ = 0x0000001c;
    public static int GET_GAME_SERVICE_INFO_RESP = 0x0000001d;
    public static int ANTI_ADDICTION_QUERY_REQ = 0x0000001e;
    public static int ANTI_ADDICTION_QUERY_RESP = 0x0000001f;
    public static int REAL_NAME_REG_REQ = 0x00000020;
    public static int REAL_NAME_REG_RESP = 0x00000021;
    public static int SUMMIT_ROLE_INFO_REQ = 0x00000022;
    public static int SUMMIT_ROLE_INFO_RESP = 0x00000023;

    //charge
    public static int ORDER_INFO = 0x00000024;
    /**
     * ORDER_INFO (0x24) above is the default chunk tag of OrderInfoChunkBuilder, which copies it
     * into a static final field when that class initializes, so reassigning ORDER_INFO afterwards
     * does not change that builder's tag.
     */
    public static int WEIXIN_GET_PREPAYID_REQ = 0x00000025;
    public static int WEIXIN_GET_PREPAYID_RESP = 0x00000026;
    public static int APLIPAY_GET_ORDERID_REQ = 0x00000027;
    public static int APLIPAY_GET_ORDERID_RESP = 0x00000028;
    public static int UPPAY_GET_ORDERID_REQ = 0x00000029;
    public static int UPPAY_GET_ORDERID_RESP = 0x0000002A;
    public static int GET_PAY_INFO_REQ = 0x0000002B;
    public static int GET_PAY_INFO_RESP = 0x0000002C;
    public static int GET_PAY_RECORD_REQ = 0x0000002D;
    public static int GET_PAY_RECORD_RESP = 0x0000002E;
    public static int GET_GIFT_INFO_REQ = 0x0000002F;
    public static int GET_GIFT_INFO_RESP = 0x00000030;

    public static int UPDATE_GIFT_STATE_REQ = 0x00000031;
    public static int UPDATE_GIFT_STATE_RESP = 0x00000032;
    public static int CHECK_GIFT_CODE_REQ = 0x00000033;
    public static int CHECK_GIFT_CODE_RESP = 0x00000034;
    public static int GET_CURRENCY_INFO_REQ = 0x00000035;
    public static int GET_CURRENCY_INFO_RESP = 0x00000036;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 0x00000037;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 0x00000038;
    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 0x00000039;
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 0x0000003a;
    public static int PAY_CURRENCY_REQ = 0x0000003b;
    public static int PAY_CURRENCY_RESP = 0x0000003c;
    public static int GET_LOGIN_INFO_REQ = 0x0000003d;
    public static int GET_LOGIN_INFO_RESP = 0x0000003e;
    public static int QQ_LOGIN_GET_USERINFO_REQ = 0x0000003f;
    public static int QQ_LOGIN_GET_USERINFO_RESP = 0x00000040;
    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 0x00000041;
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 0x00000042;
    public static int GET_CHARGE_WALLET_RECORD_REQ = 0x00000043;
    public static int GET_CHARGE_WALLET_RECORD_RESP = 0x00000044;

    /**
     * APP_INFO (0x4d) is declared among the charge tags but numerically falls between
     * GET_INFORMATION_RESP (0x4c) and APP_ORDER_INFO (0x4e) in the game-center block below.
     */
    public static int APP_INFO = 0x0000004d; // 77
    public static int EXCEPTION_INFO = 0x00000059;

    //游戏中心接口
    public static int EVENT_REQ = 0x00000045;
    public static int EVENT_RESP = 0x00000046;
    public static int GET_GAME_LIST_REQ = 0x00000047;
    public static int GET_GAME_LIST_RESP = 0x00000048;
    public static int GET_ALL_GIFT_INFO_REQ = 0x00000049;
    public static int GET_ALL_GIFT_INFO_RESP = 0x0000004a;
    public static int GET_INFORMATION_REQ = 0x0000004b;
    public static int GET_INFORMATION_RESP = 0x0000004c;
    public static int APP_ORDER_INFO = 0x0000004e;
    public static int GET_INFO_DETAILS_REQ = 0x0000004f;
    public static int GET_INFO_DETAILS_RESP = 0x00000050;

    public static int GET_MY_GIFT_INFO_REQ = 0x00000055;
    public static int GET_MY_GIFT_INFO_RESP = 0x00000056;
    public static int GET_APP_PAY_INFO_REQ   = 0x00000057;//获得游戏内支付信息
    public static int GET_APP_PAY_INFO_RESP  = 0x00000058;//获得游戏内支付信息

    public static int GET_WALLET_BALANCE_REQ = 0x0000005A;//查询钱包余额
    public static int GET_WALLET_BALANCE_RESP = 0x0000005b;

    public static int QUICK_REG_REQ = 0x0000005c;
    public static int QUICK_REG_RESP = 0x0000005d;

    public static int PHONE_LOGIN_REQ= 0x0000005e;
    public static int PHONE_LOGIN_RESP= 0x0000005f;

    /**
     * BIND_REQ/BIND_RESP (0x61/0x62) are a separate pair from UNBIND (0x16/0x17) and GET_BIND_INFO
     * (0x1a/0x1b), with no numeric link between them.
     */
    public static int BIND_REQ = 0x00000061;
    public static int BIND_RESP = 0x00000062;
    public static int CERTIFICATION_REQ = 0x00000067;
    public static int CERTIFICATION_RESP = 0x00000068;

    public static int UPDATE_PROFILE_REQ = 0x00000084;
    public static int UPDATE_PROFILE_RESP = 0x00000085;
    public static int GOOGLEPAY_VERIFY_REQ = 0x00000086;
    public static int GOOGLEPAY_VERIFY_RESP = 0x00000087;

    public static int GET_SMS_CODE_REQ  = 0x0000009C;
    public static int GET_SMS_CODE_RESP = 0x0000009D;

    public static int GET_BOUND_ACCOUNT_REQ       = 0x00000090;
    public static int GET_BOUND_ACCOUNT_RESP      = 0x00000091;
    public static int HAS_BOLTREND_ACCOUNT_REQ    = 0x00000092;
    public static int HAS_BOLTREND_ACCOUNT_RESP   = 0x00000093;

    /**
     * These QR-code payment and TRADE_STATUS tags occupy 0x114 to 0x119, and like every tag after
     * them they exceed 0xff (255).
     */
    public static int ALI_QRCODE_PAY_REQ    = 0x00000114;
    public static int ALI_QRCODE_PAY_RESP   = 0x00000115;
    public static int WX_QRCODE_PAY_REQ     = 0x00000116;
    public static int WX_QRCODE_PAY_RESP    = 0x00000117;
    public static int TRADE_STATUS_REQ      = 0x00000118;
    public static int TRADE_STATUS_RESP     = 0x00000119;

    public static int DOWNLOAD_USER_INFO_REQ      = 0x0000013a;
    public static int DOWNLOAD_USER_INFO_RESP     = 0x0000013b;
    public static int DOWNLOAD_USER_INFO_PRE_REQ  = 0x0000013c;
    public static int DOWNLOAD_USER_INFO_PRE_RESP = 0x0000013d;

    public static int GET_EMAIL_CODE_REQ     = 0x0000013e;
    public static int GET_EMAIL_CODE_RESP    = 0x0000013f;
    /**
     * VERIFY_EMAIL_CODE jumps from 0x13f to 0x14a; within that range only 0x145 to 0x148 are
     * taken, by the pre- and post-login config tags below.
     */
    public static int VERIFY_EMAIL_CODE_REQ  = 0x0000014a;
    public static int VERIFY_EMAIL_CODE_RESP = 0x0000014b;

    /**
     * FACE_CHECK (0x11c/0x11d) is declared here but numerically sits just after TRADE_STATUS
     * (0x118/0x119).
     */
    public static int FACE_CHECK_REQ         = 0x0000011c;
    public static int FACE_CHECK_RESP        = 0x0000011d;

    public static int GET_ACCOUNT_GAMES_REQ  = 0x00000098;
    public static int GET_ACCOUNT_GAMES_RESP = 0x00000099;

    public static int DELETE_ACCOUNT_REQ  = 0x0000009a;
    public static int DELETE_ACCOUNT_RESP = 0x0000009b;

    public static int APP_PRE_LOGIN_CONFIG_REQ   = 0x00000145; // 325
    public static int APP_PRE_LOGIN_CONFIG_RESP  = 0x00000146; // 326
    public static int APP_POST_LOGIN_CONFIG_REQ  = 0x00000147; // 327
    public static int APP_POST_LOGIN_CONFIG_RESP = 0x00000148; // 328

    //邮箱接入
    public static int EMAIL_REGISTER_REQ  = 0x0000014E; // 334/0x14e
    /**
     * REGISTER_AUTH_MAIL continues at 0x151, so 0x150 is not assigned.
     */
    public static int EMAIL_REGISTER_RESP = 0x0000014f; // 335/0x14f
    public static int REGISTER_AUTH_MAIL_REQ  = 0x00000151; // 337/0x151 重发验证邮箱请求
    public static int REGISTER_AUTH_MAIL_RESP = 0x00000152; // 338/0x152 重发验证邮箱响应
}
