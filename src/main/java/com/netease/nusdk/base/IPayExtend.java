package com.netease.nusdk.base;

import android.content.Context;

/**
 * A channel's own billing for payExtend. Results go to info.payCallback.
 */
public interface IPayExtend {

	void payExtend(Context context, PayExtendInfo info);
}
