package com.netease.npsdk.utils;

import android.content.Context;

/**
 * Keeps the last guest login as "userId,sessionId" in the app's preferences.
 */
public class GuestAccountUtils {
	private static final String PREFS = "np_guest_account";
	private static final String KEY = "token";

	public static void saveGuestToken(Context context, String token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
	}

	/** The saved token, "" if none. */
	public static String readGuestToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
