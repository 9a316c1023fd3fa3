package com.netease.nusdk.helper;

/**
 * Pay result. onOderNo gets the order id as soon as the order is created.
 */
public interface NEOnlinePayResultListener {

    void onSuccess(String msg);

    void onFailed(String msg);

    void onOderNo(String orderId);
}
