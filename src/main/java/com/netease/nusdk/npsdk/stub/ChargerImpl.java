/*
 * Handles pay and charge requests by first creating an order, then starting the NPSDKHelper
 * payment. pay and charge store the context and PayInfo in fields and set isCharge. If purchasing
 * is not possible they fail at once; otherwise they pass this object to createOrder as the DoAfter
 * callback. afterSuccess uses isCharge to choose doCharge or doPay, and both lead to the private
 * pay(NEOrder), which builds the SDK order and passes its result to payInfo.payCallback. The
 * fields are overwritten by each request, so callbacks use whatever the latest request stored.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.npsdk.resource.NpSDKData;

public class ChargerImpl extends Charger implements DoAfter {

    protected static final String TAG = "NUSDK_npsdk_internal";
    /**
     * Set by pay or charge and read later by the DoAfter callbacks; context must be an Activity,
     * because pay(NEOrder) casts it.
     */
    private PayInfo payInfo;
    private Context context;
    private int total_fee;

    @Override
    public void afterFailed(String message, Exception e) {
        // Skipped silently when no callback was supplied.
        if (payInfo.payCallback != null) {
            payInfo.payCallback.onFailed(message);
        }
    }

    @Override
    public void afterSuccess(NEOrder neOrder) {
        // isCharge was set by whichever of pay or charge started this order.
        if (payInfo.isCharge) {
            doCharge(neOrder);
        } else {
            doPay(neOrder);
        }
    }

    public void doPay(NEOrder neOrder) {
        pay(neOrder);
    }

    public void doCharge(NEOrder neOrder) {
        pay(neOrder);
    }

    private void pay(NEOrder neOrder) {
        Log.e(TAG, "pay");
        // Total amount is unit price times count, in the same units as unitPrice: 600 and 2 give
        // 1200.
        total_fee = payInfo.unitPrice * payInfo.defaultCount;
        NPPayInfo npPayInfo = new NPPayInfo();
        npPayInfo.setProductName(payInfo.itemName);
        npPayInfo.setMoney(total_fee);
        // The created order's id is sent both as the order id and as the callback info; the
        // callback URL comes from NpSDKData, not from payInfo.callbackUrl.
        npPayInfo.setOrderId(String.valueOf(neOrder.orderId));
        npPayInfo.setProductId(payInfo.mProductId);
        npPayInfo.setCurrentcyType(payInfo.mCurrentcyType);
        npPayInfo.setCallbackURL(NpSDKData.instance().notifyURL);
        npPayInfo.setCallBackInfo(String.valueOf(neOrder.orderId));

        NPSDKHelper.pay((Activity) context, npPayInfo, new NPPayListener() {

            @Override
            public void paySuccess(String orderNumber) {
                Log.e(TAG, "购买成功，订单号: " + orderNumber);
                payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + orderNumber);
            }

            @Override
            public void payFail(int errorCode, String message) {
                Log.e(TAG, "购买失败，错误信息: " + message);
                payInfo.payCallback.onFailed("pay failed. errorcode = " + errorCode + ". error message = " + message);
            }
        });
        // Reports the purchase as soon as payment starts, before either result callback.
        ApiCheckSendBroadcast.send(context,
                ApiCheckSendBroadcast.NUSDK_PURCHASE, payInfo);

    }

    public String sign(String data, String secretKey) {
        return MD5.sign(data, secretKey);
    }


    @Override
    public void pay(Context context, PayInfo payInfo) {
        this.context = context;
        // pay and charge differ only in this flag, which afterSuccess uses to choose doPay or
        // doCharge.
        payInfo.isCharge = false;
        this.payInfo = payInfo;
        // When purchasing is unavailable, no order is created and the callback fails at once.
        if(!NPSDKHelper.canPurchase()) {
            Log.e(TAG, "购买失败，错误信息: 不可支付。");
            payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
        }else {
            createOrder(context, payInfo, this, null);
        }

    }

    @Override
    public void charge(Context context, PayInfo payInfo) {
        this.context = context;
        payInfo.isCharge = true;
        this.payInfo = payInfo;
        if(!NPSDKHelper.canPurchase()) {
            Log.e(TAG, "购买失败，错误信息: 不可支付。");
            payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
        }else {
            createOrder(context, payInfo, this, null);
        }
    }

}
