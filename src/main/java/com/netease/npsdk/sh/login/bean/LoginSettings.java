/*
 * Stores one login flag in the private "login" preferences file through a lazily created,
 * process-wide singleton. getInstance builds the instance once, using double-checked locking on
 * the volatile field. putLogin writes the flag synchronously with commit, and getLogin reads it
 * back, returning false when nothing has been stored.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 用户登录状态存储
 **/
@Deprecated
public class LoginSettings {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static volatile LoginSettings settings;


    private LoginSettings(Context context) {
        mSharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static LoginSettings getInstance(Context context) {
        if (settings == null) {
            synchronized (LoginSettings.class) {
                if (settings == null) {
                    // Taking the application context keeps the singleton from holding on to the
                    // first caller's activity.
                    settings = new LoginSettings(context.getApplicationContext());
                }
            }
        }
        return settings;
    }

    public void putLogin(boolean login) {
        mEditor.putBoolean("login", login);
        mEditor.commit();
    }

    public boolean getLogin() {
        return mSharedPreferences.getBoolean("login", false);
    }
}
