/*
 * Defines the integer result codes reported through SDK callbacks; for example, NPSdkImpl.pay
 * hands PAY_FAIL to payFail when the region offers no pay types.
 */
package com.netease.npsdk.helper;

public class NPResultData
{

    /**
     * Zero is the only success value here, and every other constant is a nonzero failure, cancel
     * or interruption code, so a caller can test for success against this one value.
     */
    public static final int REQUST_SUCCESS=0;

    /*购买异常定义*/
    public static final int PAY_TIMEOUT=1;
    public static final int PAY_CANCEL=2;
    public static final int PAY_FAIL=3;
    public static final int GET_PAY_INFO_FAIL=4;
    public static final int GET_PAY_RECORD_FAIL=5;
    public static final int GET_CURRENCY_INFO_FAIL=6;
    /*获取礼包信息失败*/
    public static final int GET_GIFT_INFO_FAIL=7;
    /*检验礼包码失败*/
    public static final int CHECK_GIFT_CODE_FAIL=8;
    /*更新礼包状态失败*/
    public static final int UPDATE_GIFT_STATE_FAIL=9;
    /**
     * 网络错误
     * */
    public static final int NETWORK_ERROR=10;

    /**
     * 货币支付失败
     */
    public static final int PAY_CURRENCY_FAIL = 11;
    /**
     * 实名注册失败
     */
    public static final int REALNAME_REG_FAIL = 12;
    /**
     * 获取验证码失败
     */
    public static final int GET_VERIFY_CODE_FAIL = 13;
    /**
     * 校验验证码失败
     */
    public static final int CHECK_VERIFY_CODE_FAIL = 14;
    /**
     * 重置密码错误
     */
    public static final int CHANGE_PASSWD_FAIL = 15;
    /**
     * 拉取服务器列表错误
     */
    public static final int GET_SERVER_INFO_FAIL = 16;

    /**
     * 解绑失败
     */
    public static final int UNBIND_FAIL = 17;

    /**
     * 获取游戏列表失败
     */
    public static final int GET_GAME_LIST_FAIL = 18;
    /**
     * 获取游戏标签失败
     */
    public static final int GET_GAME_LABEL_FAIL = 19;
    /**
     * 未实名注册
     */
    public static final int REALNAME_NOT_VERIFIED = 20;
    /**
     * 关闭二次验证码对话框
     */
    public static final int CLOSE_CAPTCHA_VERIFY = 21;

}
