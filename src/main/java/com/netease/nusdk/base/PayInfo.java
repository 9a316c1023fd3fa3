package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * One purchase: the item, its unit price (in cents) and count, the game's callback data and the
 * listener for the result. Product id and currency type are set only by the pay calls that have them.
 */
public class PayInfo {

	public String itemName;
	public int unitPrice;
	public int defaultCount;
	public String mProductId;
	public String mCurrentcyType;
	public String callbackUrl;
	public String callbackInfo;
	public NEOnlinePayResultListener payCallback;
	public boolean isCharge;

	public PayInfo(String itemName, int unitPrice, int defaultCount, String callbackUrl, String callbackInfo,
			NEOnlinePayResultListener payCallback) {
		this.itemName = itemName;
		this.unitPrice = unitPrice;
		this.defaultCount = defaultCount;
		this.callbackUrl = callbackUrl;
		this.callbackInfo = callbackInfo;
		this.payCallback = payCallback;
	}
}
