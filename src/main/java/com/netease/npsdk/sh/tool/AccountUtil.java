/*
 * Persists login state in two places: SharedPreferences files for the last logged-in session and a
 * single guest account, and a JSON file in a private app directory holding the account history
 * shown for switching. loadHistoryAccount reads that file, drops later duplicates by account, and
 * replaces the contents of NPUserCenter's shared accountList. The update and delete methods edit a
 * passed-in list in memory and then rewrite the whole file through saveHistoryAccount. History
 * entries are kept newest-first by last login time, and updateHistoryAccount relies on that order
 * when placing the current user. Login types 1, 2 and 11 count as one phone type when entries are
 * matched.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtil {

    // 自动登录帐号存储
    private static final String AUTO_LOGIN_ACCOUNT = "sp_nesh_auto_account";
    // 游客帐号专用
    private static final String GUEST_LOGIN_ACCOUNT = "sp_nesh_guest_account";

    /**
     * Name passed to Context.getDir, so the history file sits in the app's private data;
     * loadHistoryAccount and saveHistoryAccount both resolve the file from it.
     */
    private static String USER_INFO_DIR_NAME = "neshusers";
    private static final String ACCOUNT_INFO_FILE_NAME = "neshhistoryaccounts.dat";
    /**
     * Top-level JSON key whose array holds the history entries, so the file is one object of the
     * form {"historyuser": [...]}.
     */
    private static String HISTORY_ACCOUNT_KEY = "historyuser";
    /**
     * 记录当前登录帐号
     */
    public static void recordAccount(Context context, boolean needSave) {
        // Copies the current UserInfo session into the auto-login preferences; needSave becomes
        // lastLogined, which getLoginFlag reads back. apply() updates the in-memory preferences at
        // once and writes to disk asynchronously.
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_auto = sp_auto.edit();
        editor_auto.putString("username", String.valueOf(UserInfo.getUserName()));
        editor_auto.putInt("type", UserInfo.getLoginType());
        editor_auto.putString("uid", String.valueOf(UserInfo.getUserId()));
        editor_auto.putString("token",  UserInfo.getSessionId());
        editor_auto.putBoolean("lastLogined", needSave);
        editor_auto.putLong("expireat", UserInfo.getExpireAt());
        editor_auto.putString("ticket",  UserInfo.getTicket());
        editor_auto.putString("account",  UserInfo.getAccount());
        editor_auto.putString("avatar",  UserInfo.getAvatarUrl());
        editor_auto.putInt("adult",  UserInfo.getAdult());
        editor_auto.putString("userTag",  UserInfo.getUserTag());
        editor_auto.putInt("hasPswd",  UserInfo.getHasPswd());
        editor_auto.apply();
    }
    /**
     * 记录当前登录account
     */
    public static void setAccount(Context context, String account) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_auto = sp_auto.edit();
        editor_auto.putString("account", account);
        editor_auto.apply();
    }
    /**
     * 获取保存的account
     */
    public static String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing was stored; the other getters here
        // default the same way except getLoginFlag (false) and getLoginType (0).
        return sp.getString("account", "");
    }
    /**
     * 记录当前登录标记
     */
    public static void setLoginFlag(Context context, boolean needSave) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_auto = sp_auto.edit();
        editor_auto.putBoolean("lastLogined", needSave);
        editor_auto.apply();
    }
    /**
     * 获取当前登录标记
     */
    public static boolean getLoginFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // False until recordAccount or setLoginFlag has stored a value.
        return sp.getBoolean("lastLogined", false);
    }
    /**
     * 获取保存的登录显示类型
     */
    public static int getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getInt("type", 0);
    }
    /**
     * 获取保存的uid
     */
    public static String getLoginUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString("uid", "");
    }
    /**
     * 记录当前登录token
     */
    public static void setLoginToken(Context context, String token) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_auto = sp_auto.edit();
        editor_auto.putString("token", token);
        editor_auto.apply();
    }
    /**
     * 获取保存的token
     */
    public static String getLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }
    /**
     * 是否已经注册过游客帐号
     */
    public static boolean isGuestRegistered(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        String name = sp.getString("name", "");
        // delGuestAccount stores an empty name rather than removing the key, so this check treats
        // a cleared guest the same as one never registered.
        return !name.equals("");
    }
    /**
     * 记录游客帐号
     */
    public static void recordGuestAccount(Context context, String account, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", account);
        editor.putString("pwd", pwd);
        editor.apply();
    }
    /**
     * 获取游客帐号
     */
    public static String getGuestAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * 获取游客帐号密码
     */
    public static String getGuestPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString("pwd", "");
    }
    /**
     * 清除游客帐号记录
     */
    public static void delGuestAccount(Context context) {
        SharedPreferences sp_guest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_guest = sp_guest.edit();
        editor_guest.putString("name", "");
        editor_guest.putString("pwd", "");
        editor_guest.apply();
    }

    /**
     * 清除重复帐号记录
     */
    private static JSONArray clearDuplicatedAccount(JSONArray jsonArray) {
        // Works in place and returns the same array instance; the first entry of each account
        // value is kept and later ones are removed.
        if (jsonArray == null || jsonArray.length() == 0) {
            return jsonArray;
        }
        try {
            // Example: accounts [a, b, a, a]; with i=0, j=2 removes an a and steps back, the next
            // a shifts to index 2 and is removed too, leaving [a, b].
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String account = jsonObj.getString("account");
                LogHelper.log("Check duplicated account #i:" + i + ", #account:" + account);
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    JSONObject otherJsonObj = jsonArray.getJSONObject(j);
                    String otherAccount = otherJsonObj.getString("account");
                    LogHelper.log("Check duplicated account #j:" + j + ", #account:" + otherAccount);
                    if (otherAccount != null && account != null && otherAccount.equals(account)) {
                        jsonArray.remove(j);
                        // 删除后后续元素前移，需重新检查当前位置
                        j--;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 获取历史帐号记录
     */
    public static void loadHistoryAccount(Context context) {
        LogHelper.log("Start load account record");
        // Context.getDir creates the directory when it is absent.
        String userDir = context.getDir(USER_INFO_DIR_NAME, 0).getAbsolutePath();
        File rootDir = new File(userDir);
        if (!rootDir.exists()) {
            LogHelper.log("Dir not exist");
            rootDir.mkdirs();
        }
        File accountInfo = new File(userDir, ACCOUNT_INFO_FILE_NAME);
        // No file means no history, and accountList is left untouched.
        if (!accountInfo.exists()) {
            LogHelper.log("File not exist");
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(accountInfo);
            byte[] buf = new byte[(int) accountInfo.length()];
            fis.read(buf);
            JSONObject jsonConfig = new JSONObject(new String(buf, "utf-8"));
            LogHelper.log("Load #account info, length:" + buf.length);
            // Without the historyuser key, accountList is also left as it was.
            if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
                JSONArray oriJsonArray = (JSONArray) jsonConfig.get(HISTORY_ACCOUNT_KEY);
                JSONArray jsonArray = clearDuplicatedAccount(oriJsonArray);
                LogHelper.log("after clearDuplicatedAccount size: " + jsonArray.length());
                for (int j = 0; j < jsonArray.length(); j++) {
                    LogHelper.log("after clearDuplicatedAccount account " + j + " : " + jsonArray.getJSONObject(j).getString("account"));
                }
                // The shared list is emptied only after the file has parsed, so a missing or
                // unreadable file keeps the previous in-memory entries; an exception inside the
                // loop below leaves the list partly filled.
                clearAccountRecord(NPUserCenter.instance().accountList);
                LogHelper.log("after clear accountList size : " + NPUserCenter.instance().accountList.size());
                for(int k = 0; k < NPUserCenter.instance().accountList.size(); k++) {
                    LogHelper.log("after clear account " + k + " : " + NPUserCenter.instance().accountList.get(k).getAccount());
                }
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsoninfo = jsonArray.getJSONObject(i);
                        User user = new User();
                        // username, type, uid, token, login_time, expireat and account are
                        // required, because getString, getInt and getLong throw when a key is
                        // absent and that ends the load; the opt fields default to empty or 0, so
                        // entries lacking them still load.
                        user.setUserName(jsoninfo.getString("username"));
                        user.setType(jsoninfo.getInt("type"));
                        user.setUid(jsoninfo.getString("uid"));
                        user.setToken(jsoninfo.getString("token"));
                        user.setLastLoginTime(jsoninfo.getLong("login_time"));
                        user.setExpireAt(jsoninfo.getLong("expireat"));
                        user.setTicket(jsoninfo.optString("ticket"));
                        user.setAccount(jsoninfo.getString("account"));
                        user.setAvatarUrl(jsoninfo.optString("avatar"));
                        user.setAdult(jsoninfo.optInt("adult"));
                        user.setUserTag(jsoninfo.optString("userTag", ""));
                        user.setHasPswd(jsoninfo.optInt("hasPswd", 0));
                        LogHelper.log("Check #i:" + i + ", #account:" + jsoninfo.getString("account"));
                        // The list was cleared beforehand, so add(i, ...) appends and keeps the
                        // file's order.
                        NPUserCenter.instance().accountList.add(i, user);
                    }
                }
                LogHelper.log("after add accountList size : " + NPUserCenter.instance().accountList.size());
                for(int k = 0; k < NPUserCenter.instance().accountList.size(); k++) {
                    LogHelper.log("after add account " + k + " : " + NPUserCenter.instance().accountList.get(k).getAccount());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    /**
     * 清除非法的数据
     */
    public static void filterInvalidAccounts(List<User> accountList) {
        // Kept entries are collected in a temporary list and then copied back into the caller's
        // list, so holders of that same reference, such as NPUserCenter's accountList, see the
        // result.
        LinkedList<User> list = new LinkedList<>();
        if (accountList != null && accountList.size() > 0) {
            for (User user : accountList
            ) {
                // With current login type 5, every other type-5 entry whose uid differs from the
                // current user is dropped. Otherwise an entry is dropped when it has the current
                // account and type but another uid. Example: current uid 42, type 3, account x;
                // entry (x, 3, uid 7) goes, while (x, 5, uid 7) and (x, 3, uid 42) stay.
                if (UserInfo.getLoginType() == 5) {
                    if (user.getType() != 5
                            || String.valueOf(UserInfo.getUserId()).equals(user.getUid())) {
                        list.add(user);
                    }
                } else {
                    if (!(user.getAccount().equals(UserInfo.getAccount())
                            && user.getType() == UserInfo.getLoginType()
                            && !String.valueOf(UserInfo.getUserId()).equals(user.getUid()))) {
                        list.add(user);
                    }
                }
            }
            accountList.clear();
            accountList.addAll(list);
        }
    }

    /**
     * 更新历史帐号数据
     */
    public static void updateHistoryAccount(Context context, List<User> list) {

        // Filtering runs first, so stale entries sharing the current account are gone before the
        // match and the save.
        filterInvalidAccounts(list);
        int size = 0;
        // A null list is ignored by filterInvalidAccounts, and this method then returns without
        // saving.
        if (list != null) {
            size = list.size();
        } else {
            return;
        }
        for (int i = 0; i < size; i++) {
            User curUser = list.get(i);
            // Entries match the current user by numeric uid and by isSameLoginType, so an entry
            // with one phone type is replaced when the user logs in with another phone type. A
            // non-empty, non-numeric uid makes Long.parseLong throw NumberFormatException, which
            // is not caught here.
            String userId = curUser.getUid();
            int curLoginType = curUser.getType();

            // 轮询比较当前登录帐号保存到帐号历史记录中
            if (!TextUtils.isEmpty(userId)
                    && UserInfo.getUserId() == Long.parseLong(userId)
                    && isSameLoginType(UserInfo.getLoginType(), curLoginType)) {

                // 存在，则删除后插入
                list.remove(i);
                LogHelper.log("Check #i:" + i + ", #size:" + list.size());
                // The position is computed after the old entry is removed, so that entry does not
                // affect it; the fresh User from obtainCurrentUser takes its place.
                int newIndex = findInsertIndex(list, UserInfo.getLoginTime());
                User user = User.obtainCurrentUser();
                LogHelper.log("Update #userid:" + userId + ", #login time:" + UserInfo.getLoginTime());
                list.add(newIndex, user);
                LogHelper.log("Check #index:" + newIndex + ", #size:" + list.size());
                // Returning right after the first match means at most one entry is replaced per
                // call.
                saveHistoryAccount(context, list);
                return;
            }
        }

        // 不存在，则直接添加
        int index = findInsertIndex(list, UserInfo.getLoginTime());
        // Reached only when no entry matched; the current user is inserted at its time-ordered
        // position and the whole list is rewritten.
        User tmpUser = User.obtainCurrentUser();
        LogHelper.log("Add #account:" + tmpUser.getAccount());
        list.add(index, tmpUser);
        saveHistoryAccount(context, list);
    }

    /**
     * 是否同一种登录手机登录类型
     */
    private static boolean isPhoneLoginType(int type) {
        // Types 1, 2 and 11 form the phone group that isSameLoginType treats as one.
        return type == 1 || type == 2
                || type == 11;
    }

    /**
     * 是否同一种登录类型
     */
    public static boolean isSameLoginType(int type1, int type2) {
        // Example: (1, 11) and (2, 1) return true through the phone group; (3, 3) is true by
        // equality; (3, 1) is false.
        if (AccountUtil.isPhoneLoginType(type1) && AccountUtil.isPhoneLoginType(type2)) {
            return true;
        }
        return type1 == type2;
    }

    /**
     * 确定插入位置
     */
    private static int findInsertIndex(List<User> list, long loginTime) {
        // Compares loginTime with the entry at index, not at i, and index grows only while that
        // entry is newer, so the result counts the leading entries with a later lastLoginTime.
        // Example: times [300, 200, 100] with loginTime 150 give 2; an empty list gives 0. index
        // never passes i, so get(index) stays in range and the result is at most size, a valid add
        // position.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (loginTime < list.get(index).getLastLoginTime()) {
                index++;
            }
        }
        return index;
    }

    /**
     * 清空帐号记录数据
     */
    private static void clearAccountRecord(List<User> list) {
        list.clear();
    }

    /**
     * 清空当前用户
     */
    public static void deleteAccount(Context context, List<User> list, String account) {

        // A null list returns before UserInfo.reset, so the session is kept in that case.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with this account is removed; account must be non-null because
            // equals is called on it.
            if (account.equals(list.get(i).getAccount())) {
                list.remove(i);
                break;
            }
        }
        // 清除当前帐号缓存
        UserInfo.reset();
        // The file is rewritten even when no entry matched.
        saveHistoryAccount(context, list);
    }

    /**
     * 删除userid选中用户
     */
    public static void deleteUserId(Context context, List<User> list, String userid) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Matches by uid alone, whatever the login type, and unlike deleteAccount leaves
            // UserInfo untouched.
            if (userid.equals(list.get(i).getUid())) {
                list.remove(i);
                break;
            }
        }
        saveHistoryAccount(context, list);
    }

    /**
     * 删除userid与type类型选中用户
     */
    public static void deleteByUserIdAndType(Context context, List<User> accountList, String userid,
                                             List<Integer> types, boolean isSaveFile) {
        if (accountList == null) {
            return;
        }
        for (int index = 0; index < accountList.size(); index++) {
            User user = accountList.get(index);
            // contains boxes the int type, so the list must hold the exact type codes.
            boolean existType = types.contains(user.getType());
            if (userid.equals(user.getUid()) && existType) {
                accountList.remove(index);
                break;
            }
        }
        // With isSaveFile false the removal stays in memory until a later saveHistoryAccount.
        if (isSaveFile)
            saveHistoryAccount(context, accountList);
    }

    /**
     * 换绑时删除userid帐号数据
     */
    public static void deleteByUserIdOnChangeBind(Context context, List<User> accountList, String userid) {
        // Types 1, 2 and 3 qualify for this uid; at most one entry is removed per call, since
        // deleteByUserIdAndType stops at its first match.
        List<Integer> types = new ArrayList<>();
        types.add(Integer.valueOf(1));
        types.add(Integer.valueOf(2));
        types.add(Integer.valueOf(3));
        deleteByUserIdAndType(context, accountList, userid, types, true);
    }

    /**
     * 获取保存的地区
     */
    public static String getRegion(Context context) {
        // The region shares the auto-login preferences file with the session fields; recordAccount
        // never writes this key, so it survives new logins.
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString("region", "");
    }

    /**
     * 保存地区
     */
    public static void setRegion(Context context, String region) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        sp_auto.edit().putString("region", region).apply();
    }

    /**
     * 保存历史帐号数据
     */
    public static void saveHistoryAccount(Context context, List<User> list) {
        // Writes the same keys that loadHistoryAccount reads, in list order, so the newest-first
        // order survives a reload; a user whose put throws JSONException is left out of the array.
        JSONArray accountRecordArray = new JSONArray();
        for (User user : list
        ) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", user.getUserName());
                jsonObject.put("type", user.getType());
                jsonObject.put("uid", user.getUid());
                jsonObject.put("token", user.getToken());
                jsonObject.put("login_time", user.getLastLoginTime());
                jsonObject.put("expireat", user.getExpireAt());
                jsonObject.put("ticket", user.getTicket());
                jsonObject.put("account", user.getAccount());
                jsonObject.put("avatar", user.getAvatarUrl());
                jsonObject.put("adult", user.getAdult());
                jsonObject.put("userTag", user.getUserTag());
                jsonObject.put("hasPswd", user.getHasPswd());
                accountRecordArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(HISTORY_ACCOUNT_KEY, accountRecordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogHelper.log("Save #account count=" + accountRecordArray.length());
        // getDir creates the directory when it is missing, so the file can be created below.
        String userDir = context.getDir(USER_INFO_DIR_NAME, 0).getAbsolutePath();
        File accountInfo = new File(userDir, ACCOUNT_INFO_FILE_NAME);
        FileOutputStream output = null;
        try {
            if (!accountInfo.exists()) {
                accountInfo.createNewFile();
            }
            // append=false truncates the file, so each save replaces the whole history.
            output = new FileOutputStream(accountInfo, false);
            byte[] buf = jsonObject.toString().getBytes("utf-8");
            output.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
