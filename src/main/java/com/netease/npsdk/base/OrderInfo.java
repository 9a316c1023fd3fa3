package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

/**
 * The current order. Pay and recharge set it before their first request; OrderInfoChunkBuilder and
 * the pay screens read it. Order type 0 is a game purchase, 1 a platform currency recharge, 2 a
 * wallet recharge.
 */
public class OrderInfo {
    private static int orderType;
    private static String productId = "";
    private static String productName = "";
    private static long totalFee;
    private static String orderId = "";
    private static String callbackInfo = "";
    private static String callbackUrl = "";
    private static String currentcyType = "";

    /**
     * @param fee 金额，单位：分
     */
    public static void init(int type, String productId, String name, long fee, String orderId,
                            String callbackInfo, String callbackUrl, String currentcyType) {
        OrderInfo.orderType = type;
        OrderInfo.productId = productId;
        OrderInfo.productName = name;
        OrderInfo.totalFee = fee;
        OrderInfo.orderId = orderId;
        OrderInfo.callbackInfo = callbackInfo;
        OrderInfo.callbackUrl = callbackUrl;
        OrderInfo.currentcyType = currentcyType;
    }

    /**
     * Recharge orders carry no product id.
     */
    public static void init(int type, String name, long fee, String orderId,
                            String callbackInfo, String callbackUrl, String currentcyType) {
        init(type, "", name, fee, orderId, callbackInfo, callbackUrl, currentcyType);
    }

    public static int getOrderType() {
        return orderType;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getProductName() {
        return productName;
    }

    public static long getTotalFee() {
        return totalFee;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static String getCallbackInfo() {
        return callbackInfo;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }

    public static String getCurrentcyType() {
        return currentcyType;
    }

    /**
     * The game's id is the middle app id from the manifest meta-data.
     */
    public static long getGameId() {
        return IUtils.getMiddleAppid();
    }
}
