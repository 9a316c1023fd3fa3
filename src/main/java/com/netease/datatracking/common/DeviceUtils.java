package com.netease.datatracking.common;

import android.content.Context;

import java.util.Locale;

/**
 * Device facts for event records.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The language code of the app's current locale, e.g. "zh"; null without a context.
     */
    public static String getLocalLanguage(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? null : locale.getLanguage();
    }
}
