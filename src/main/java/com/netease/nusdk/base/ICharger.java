package com.netease.nusdk.base;

import android.content.Context;

/**
 * A channel's billing stub. Results go to payInfo.payCallback.
 */
public interface ICharger {

	void pay(Context context, PayInfo payInfo);

	void charge(Context context, PayInfo payInfo);
}
