package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

/**
 * Pay operations the SDK exposes; NPPayCenter implements them.
 */
public interface PayManager {

    /**
     * 支付组件初始化
     */
    void init(Context globalContext);

    /**
     * 支付
     */
    void pay(Activity activity, NPPayInfo payItem, NPPayListener listener);

    /**
     * SDK货币充值
     */
    void rechargeCurrency(Activity activity, String orderid, NPPayListener listener);

    /**
     * 钱包充值
     */
    void rechargeWallet(Activity activity, String orderid, NPPayListener listener);
}
