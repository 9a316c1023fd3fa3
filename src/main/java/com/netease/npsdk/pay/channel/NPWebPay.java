/*
 * Starts a web pay through a lazily created singleton: WX_WEB selects Webpay's WeChat sub type,
 * and every other pay type selects the Alipay one. The new Webpay, built with the activity and
 * listener, is not kept.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.PayType;

/**
 * Starts a web pay page for Alipay (PayType.APLIPAY_WEB) or WeChat (PayType.WX_WEB).
 */
public class NPWebPay {
    private static NPWebPay instance;

    public static synchronized NPWebPay instance() {
        if (instance == null) {
            instance = new NPWebPay();
        }
        return instance;
    }

    public void pay(Activity activity, int payType, NPPayListener listener) {
        int mode = payType == PayType.WX_WEB ? Webpay.PaySubType3rdWeixin : Webpay.PaySubType3rdAlipay;
        new Webpay(activity, listener, mode);
    }
}
