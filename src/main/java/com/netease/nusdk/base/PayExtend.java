/*
 * Creates a payment order with the current device user's channel user id and token, failing fast
 * when no user is set.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.bridge.OrderCreator;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.Map;

public abstract class PayExtend implements IPayExtend {

	public void createOrder(Context context, PayInfo info, DoAfter cb, Map extendMap) {
		OrderCreator orderCreator = new OrderCreator();
		NEOnlineUser ou = DeviceInfo2.getInstance().user;
		if (ou != null) {
			orderCreator.createOrder(context, cb, info, ou.getChannelUserId(), ou.getToken(), extendMap);
		} else {
			// With no user, the order is never requested and cb reports failure instead.
			cb.afterFailed("user id is null", null);
		}
	}
}
