package com.netease.npsdk.pay;

/**
 * 支付回调接口. payFail codes: 2 cancelled, 3 failed, 4 order or pay info refused by the server.
 */
public interface NPPayListener {

    void paySuccess(String orderId);

    void payFail(int code, String msg);
}
