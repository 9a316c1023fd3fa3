package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * A channel's extension stub: role data, keyed data and the common API.
 */
public interface IExtend {

	void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName);

	void setData(Context context, String key, Object value);

	String getData(Context context, String key, Object value);

	void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener);
}
