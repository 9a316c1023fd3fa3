package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

/**
 * Creates the NEOnlineUser for a channel login: the channel's user id, name and token, with this
 * app's channel id and app id (the product code).
 */
public class INEOnlineUserHoloder {

	public static NEOnlineUser createUser(Activity activity, String uid, String name, String token) {
		return new NEOnlineUser(Utils.getChannelId(activity), uid, name, token, Utils.getAppId(activity));
	}
}
