package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * A payExtend purchase: a PayInfo with product id and currency type, plus the game's remaining
 * balance.
 */
public class PayExtendInfo extends PayInfo {

	public String remain;

	public PayExtendInfo(int price, String productId, String currencyType, String itemName, int count,
			String callbackInfo, String callbackUrl, String remain, NEOnlinePayResultListener payCallback) {
		super(itemName, price, count, callbackUrl, callbackInfo, payCallback);
		this.mProductId = productId;
		this.mCurrentcyType = currencyType;
		this.remain = remain;
	}
}
