/*
 * Stores the bound guest uid as a long in the private npsdk_app_config preferences file, with -1
 * returned when nothing was saved.
 */
package com.netease.npsdk.sh.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.utils.LogHelper;

public class AppConfigSp {

    public final static String PERFS_NPSDK_APP_CONFIG = "npsdk_app_config";

    /**
     * 绑定访客id
     */
    public static void setBoundGuestUid(Context context, long boundGuestUid) {
        SharedPreferences sp = context.getSharedPreferences(PERFS_NPSDK_APP_CONFIG, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the new value.
        sp.edit().putLong("boundGuestUid", boundGuestUid).apply();
    }

    public static long getBoundGuestUid(Context context){
        SharedPreferences sp = context.getSharedPreferences(PERFS_NPSDK_APP_CONFIG, Context.MODE_PRIVATE);
        long result = sp.getLong("boundGuestUid", -1);
        LogHelper.log("sp boundGuestUid " + result);
        return result;
    }
}
