package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The language the app's resources use.
 */
public class LanguageUtil {

	/** The locale of context's configuration; the default locale without a context. */
	public static Locale getLanguage(Context context) {
		if (context == null)
			return Locale.getDefault();
		if (Build.VERSION.SDK_INT >= 24)
			return context.getResources().getConfiguration().getLocales().get(0);
		return context.getResources().getConfiguration().locale;
	}
}
