package com.netease.nusdk.protocol;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.PacketWriter2;

/**
 * 订单支付信息要素, type 4. Content: itemName, i32 unitPrice, i32 defaultCount, productId,
 * currencyType, callbackUrl, callbackInfo, ext, payExt; every string with a u16 byte length.
 */
public class PayInfoElement extends BufferedProtocolElement {
	public static final int TYPE = 4;

	public PayInfoElement(PayInfo payInfo, String ext, String payExt) {
		super(TYPE);
		PacketWriter2 w = getBuffer();
		w.writeString(payInfo.itemName, 2);
		w.writeInt(payInfo.unitPrice);
		w.writeInt(payInfo.defaultCount);
		w.writeString(payInfo.mProductId, 2);
		w.writeString(payInfo.mCurrentcyType, 2);
		w.writeString(payInfo.callbackUrl, 2);
		w.writeString(payInfo.callbackInfo, 2);
		w.writeString(ext, 2);
		w.writeString(payExt, 2);
	}
}
