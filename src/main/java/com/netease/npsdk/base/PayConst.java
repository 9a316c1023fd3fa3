/*
 * Integer codes for payment types and special payment channels, plus a check that a given code is
 * one this class recognizes.
 */
package com.netease.npsdk.base;

public class PayConst {
    /**
     * 特殊支付方式
     */
    public static final int SMART2_ALIPAY = 1001;//支付宝渠道的Smart2支付
    public static final int SMART2_WXPAY = 1002;//微信渠道的Smart2支付
    public static final int SMART2_UNIPAY = 1003;//银联渠道的Smart2支付

    /**
     * 支付类型
     */
    public static final int PAY_TYPE_GOOGLE = 12;
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_WX = 5;

    public static final int PAY_TYPE_ALI_QRCODE = 17;
    public static final int PAY_TYPE_WX_QRCODE = 18;


    /**
     * Returns true only for the eight listed codes; for example, 5 or 1002 gives true, while 3
     * gives false.
     */
    public static boolean idCanHandleType(int typeName) {
        boolean flag = false;
        switch (typeName) {
            case PAY_TYPE_WX:
            case PAY_TYPE_ALI:
            case SMART2_ALIPAY:
            case SMART2_WXPAY:
            case SMART2_UNIPAY:
            case PAY_TYPE_GOOGLE:
            case PAY_TYPE_ALI_QRCODE:
            case PAY_TYPE_WX_QRCODE:
                flag = true;
                break;
            default:
                flag = false;
        }
        return flag;
    }
}
