/*
 * Keeps a single user id in the private SharedPreferences file "InCais" under the key
 * "NoRealNameUser", where each new record replaces the old one. The read helpers return "" when
 * nothing was stored, and the checks compare the stored id with one given id or with
 * NPUserCenter's account list.
 */
package com.netease.npsdk.sh.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;

public class InCaisCommon {

    /**
     * 记录无实名的用户Id
     */
    public static void recordNoRealNameUser(Context content, String userid) {
        SharedPreferences unRealNameUser = content.getSharedPreferences("InCais", Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, so the value can be read back as
        // soon as this method returns.
        unRealNameUser.edit().putString("NoRealNameUser", userid).commit();
    }

    /**
     * 获取无实名的用户Id
     */
    public static String getNoRealNameUser(Context content) {
        SharedPreferences unRealNameUser = content.getSharedPreferences("InCais", Context.MODE_PRIVATE);
        String userid = unRealNameUser.getString("NoRealNameUser", "");
        return userid;

    }

    public static boolean isRecordNoRealNameUser(Context context, String userId) {
        String noRealNameUserid = InCaisCommon.getNoRealNameUser(context);
        // An empty or missing record never matches, even when userId is itself empty.
        if (TextUtils.isEmpty(noRealNameUserid)) {
            return false;
        }

        if (noRealNameUserid.equals(userId)) {
            return true;
        }

        return false;
    }

    public static boolean hasNoRealNameUser(Context context) {
        String noRealNameUserId = InCaisCommon.getNoRealNameUser(context);
        if (NPUserCenter.instance().accountList != null) {
            for (User user : NPUserCenter.instance().accountList) {
                // Returns true on the first account whose uid equals the stored id; a null account
                // list or an empty stored id gives false.
                if (!TextUtils.isEmpty(noRealNameUserId) && user.getUid().equals(noRealNameUserId)) {
                    return true;
                }
            }
        }

        return false;

    }
}
