package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The SDK languages, as the language tags sent in the "lang" header (the form ToolUtils.getLanguage
 * gives), and switching the app's resources to one of them.
 */
public class LanguageUtils {
    public static final String LANG_CN = "zh-CN";
    public static final String LANG_HK = "zh-HK";
    public static final String LANG_TW = "zh-TW";
    public static final String LANG_MO = "zh-MO";
    public static final String LANG_EN = "en";

    /**
     * The locale the app's resources use now.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /**
     * Switches the resources of this context and of the application to the given language tag,
     * e.g. LANG_TW gives zh_TW.
     */
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = Locale.forLanguageTag(language);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
