/*
 * Stores the bound guest uid in two places, the config file on external storage and
 * SharedPreferences, and reads the file first, falling back to preferences only when the file
 * yields the -1 default.
 */
package com.netease.npsdk.sh.file;

import android.content.Context;

public class AppConfig {

    /**
     * 绑定访客id
     */

    public static void setBoundGuestUid(Context context, long boundGuestUid) {
        AppConfigFile.saveBoundGuestUid(context, boundGuestUid);
        AppConfigSp.setBoundGuestUid(context, boundGuestUid);
    }

    public static long getBoundGuestUid(Context context) {
        long boundGuestUid = -1;
        boundGuestUid = AppConfigFile.getBoundGuestUid(context);
        if(boundGuestUid == -1) {
            boundGuestUid = AppConfigSp.getBoundGuestUid(context);
        }
        return boundGuestUid;
    }
}
