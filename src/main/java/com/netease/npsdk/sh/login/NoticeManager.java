/*
 * Decides whether to pop up an announcement by checking the region config's notice flag, version
 * and type against what the "npsdk_announcement" preferences file holds.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.SharedPreferences;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.tool.ToolUtils;

public class NoticeManager {

    public static boolean shouldPopAnnouncement(Activity activity) {

        // A notice flag of 0 turns announcements off before any preferences are read or written.
        if (SDKConfig.getRegionConfig().getNoticeFlag() == 0) return false;

        //清除过期公告flag
        SharedPreferences sp = activity.getSharedPreferences("npsdk_announcement", 0);
        SharedPreferences.Editor editor = sp.edit();
        // If the stored version differs from the configured one, every key is wiped, so a stored
        // display time left from an older announcement no longer blocks the new one.
        if (sp.contains("npAnnouncementVersion")) {
            int sharedVersion = sp.getInt("npAnnouncementVersion", 0);
            if (sharedVersion != SDKConfig.getRegionConfig().getNoticeVersion()) {
                editor.clear();
                editor.commit();
            }
        }
        // The current version is written on every call, including the first, so the next call
        // compares against it.
        editor.putInt("npAnnouncementVersion", SDKConfig.getRegionConfig().getNoticeVersion());
        editor.commit();

        int noticeType = SDKConfig.getRegionConfig().getNoticeType();
        switch (noticeType) {
            // Type 1 shows when no time is stored or when ToolUtils.isYeasterDay is true for the
            // stored time and now. Type 3 shows only while no time is stored. Type 2 always shows.
            case 1:
                long lastMillis = sp.getLong("npAnnouncementTimeMillis", 0);
                if ((!sp.contains("npAnnouncementTimeMillis"))
                        || (ToolUtils.isYeasterDay(lastMillis, System.currentTimeMillis()))) {
                    return true;
                } else {
                    return false;
                }
            case 3:
                if (!sp.contains("npAnnouncementTimeMillis")) {
                    return true;
                } else {
                    return false;
                }
            case 2:
                return true;
            default:
                return false;
        }
    }
}
