package com.netease.npsdk.pay.channel.webpay;

import android.util.Base64;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.usercenter.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Builds the token that names a web pay in its URL (BASE/pay/1/q/&lt;token&gt;/).
 * <p>
 * The token is the URL-safe Base64 (no padding) of the UTF-8 JSON object
 * {payId, timestamp, nonce, mode (1 Alipay, 2 WeChat), appName, appId, userId, session, orderType,
 * orderId, productId, productName, fee (cents), currency, callbackInfo, callbackUrl}, taken from the
 * current OrderInfo and UserInfo.
 */
public class PayParameters {

    public String generate(int payId, long timestamp, Random random, int mode, String appName) {
        JSONObject json = new JSONObject();
        try {
            json.put("payId", payId);
            json.put("timestamp", timestamp);
            json.put("nonce", Long.toHexString(random.nextLong()));
            json.put("mode", mode);
            json.put("appName", appName);
            json.put("appId", OrderInfo.getGameId());
            json.put("userId", UserInfo.getUserId());
            json.put("session", UserInfo.getSessionId());
            json.put("orderType", OrderInfo.getOrderType());
            json.put("orderId", OrderInfo.getOrderId());
            json.put("productId", OrderInfo.getProductId());
            json.put("productName", OrderInfo.getProductName());
            json.put("fee", OrderInfo.getTotalFee());
            json.put("currency", OrderInfo.getCurrentcyType());
            json.put("callbackInfo", OrderInfo.getCallbackInfo());
            json.put("callbackUrl", OrderInfo.getCallbackUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
