package com.netease.nusdk.helper;

/**
 * Pay results reported by the pay-result expander (IPayResultExpand), with their order id.
 */
public interface NEPayResultExtendListener {

    void onPayResult(String code, String orderId);
}
