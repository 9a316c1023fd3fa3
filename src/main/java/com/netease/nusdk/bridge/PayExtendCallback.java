/*
 * Wraps the game's pay listener for a payExtend purchase. Each of the three outcomes is first
 * logged at warn level with the product name and price, then passed to the wrapped listener with
 * the same string unchanged. listener must be non-null, or every callback throws after its log
 * line.
 */
package com.netease.nusdk.bridge;

import android.util.Log;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * @descript: payExtend的结果回调：记下商品和价格，再把结果交给游戏的监听
 */
public final class PayExtendCallback implements NEOnlinePayResultListener
{
	private SdkController controller;
	private final NEOnlinePayResultListener listener;
	private final String productName;
	private final int price;

	public PayExtendCallback(SdkController controller, NEOnlinePayResultListener listener, String productName, int price)
	{
		this.controller = controller;
		this.listener = listener;
		this.productName = productName;
		this.price = price;
	}

	@Override
	public final void onSuccess(String s)
	{
		Log.w(controller.tag, "payExtend success: productName = " + productName + " price = " + price);
		listener.onSuccess(s);
	}

	@Override
	public final void onFailed(String s)
	{
		Log.w(controller.tag, "payExtend failed: productName = " + productName + " price = " + price);
		listener.onFailed(s);
	}

	@Override
	public final void onOderNo(String s)
	{
		// The order callback also logs the order id it received.
		Log.w(controller.tag, "payExtend order: productName = " + productName + " price = " + price + " orderId = " + s);
		listener.onOderNo(s);
	}
}
