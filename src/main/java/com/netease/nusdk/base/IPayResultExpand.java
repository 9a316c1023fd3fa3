package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEPayResultExtendListener;

/**
 * A pay-result expander, loaded by name; it reports extra pay results to the game's listener.
 */
public interface IPayResultExpand {

	void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener);
}
