/*
 * Holds one purchase as the game fills it in, for NPPayCenter to read when it builds the order;
 * each setter only stores its argument. The string fields start empty, not null, and productPrice
 * is 0 unless set.
 */
package com.netease.npsdk.helper;

/**
 * 支付信息, filled by the game and read by NPPayCenter when it builds the order.
 */
public class NPPayInfo {
    public String mProductId = "";
    public String productName = "";
    /**
     * 价格，单位：分
     */
    public int productPrice;
    public String orderid = "";
    public String callbackInfo = "";
    public String callbackURL = "";
    public String mCurrentcyType = "";

    public void setProductId(String productId) {
        // A null argument replaces the empty default with null.
        this.mProductId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @param money 价格，单位：分
     */
    public void setMoney(int money) {
        // No check is made here, so zero or a negative price is stored as given.
        this.productPrice = money;
    }

    public void setOrderId(String orderId) {
        this.orderid = orderId;
    }

    public void setCallBackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setCurrentcyType(String currentcyType) {
        this.mCurrentcyType = currentcyType;
    }

    public String getCurrentcyType() {
        return mCurrentcyType;
    }
}
