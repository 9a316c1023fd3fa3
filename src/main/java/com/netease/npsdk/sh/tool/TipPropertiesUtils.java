/*
 * Loads tip strings from two Properties sources and caches them in static fields. One source is a
 * downloaded tips.prop under files/strings/<language code>/; the other is a bundled asset named
 * tips plus a language suffix. init sets the language code and reloads both. The getters load only
 * when their cache is null, so after changing mMatchLangCode a caller must call reload or init to
 * pick up the new files. Each file's version comes from its "version" key.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LanguageUtil;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class TipPropertiesUtils {
    /**
     * Stays null until a load runs with a non-empty language code.
     */
    public static Properties sProperties;
    public static Properties sDefaultProperties;

    /**
     * Empty means no language is chosen: the downloaded file is not read, and the folder and asset
     * names fall back to the default and suffix-free forms.
     */
    public static String mMatchLangCode = "";

    /**
     * Returns true when the strings folder does not exist, otherwise the result of deleting its
     * top level. The cached sProperties is not cleared, so old values stay until reload.
     */
    public static boolean deleteDownloadDir() {
        try {
            Context context = IUtils.getContext();
            String stringsDir = context.getFilesDir().getAbsolutePath() + "/strings/";
            File file = new File(stringsDir);
            if (file.exists()) {
                return deleteRecursively(file);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Child results
     * are ignored, so a failure below shows up only as the final delete returning false.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static void init(String matchLangCode) {
        setMatchLangCode(matchLangCode);
        reload();
    }

    public static void setMatchLangCode(String lang) {
        mMatchLangCode = lang;
    }

    public static void reload() {
        getDownloadProperties(true);
        getDefaultProperties(true);
    }

    /**
     * loadDefaultPropertiesFile never returns null, but a missing or non-numeric "version" value
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static int getDefaultFileVersion() {
        Properties properties = getDefaultProperties(false);
        String versionStr = properties.getProperty("version");
        int version = Integer.valueOf(versionStr);
        LogHelper.log("defaultVersion " + version);
        return version;
    }

    /**
     * Returns 0 when no language code is set, when the downloaded file is missing (an empty
     * Properties), or when "version" is empty. A non-numeric value still throws.
     */
    public static int getDownloadFileVersion() {
        int version = 0;
        Properties properties = getDownloadProperties(false);
        if (properties != null) {
            String versionStr = properties.getProperty("version");
            if (!TextUtils.isEmpty(versionStr)) {
                version = Integer.valueOf(versionStr);
            }
        }
        return version;
    }

    /**
     * Matches case-insensitively but returns the canonical case. "ZH_tw" gives "_zh_TW", so the
     * asset is tips_zh_TW.prop, while "fr" gives "" and the asset is tips.prop.
     */
    public static String getCurDefaultLangFileSuffix() {
        String langFileSuffix = "";
        if ("zh_CN".equalsIgnoreCase(mMatchLangCode)) {
            langFileSuffix = "zh_CN";
        } else if ("zh_HK".equalsIgnoreCase(mMatchLangCode)) {
            langFileSuffix = "zh_HK";
        } else if ("zh_TW".equalsIgnoreCase(mMatchLangCode)) {
            langFileSuffix = "zh_TW";
        } else if ("zh_MO".equalsIgnoreCase(mMatchLangCode)) {
            langFileSuffix = "zh_MO";
        } else if ("en".equalsIgnoreCase(mMatchLangCode)) {
            langFileSuffix = "en";
        }

        if (!TextUtils.isEmpty(langFileSuffix)) {
            langFileSuffix = "_" + langFileSuffix;
        }
        return langFileSuffix;
    }

    /**
     * Lower-cases the language and upper-cases the country, so zh with cn becomes "zh_CN", and a
     * locale with no country yields just "zh".
     */
    public static String getCurrentPhoneLangCode() {
        Context context = IUtils.getContext();
        Locale locale = LanguageUtil.getLanguage(context);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        LogHelper.log("language:" + language + " country:" + country);
        String langCode = language.toLowerCase();
        if (!TextUtils.isEmpty(country)) {
            country = country.toUpperCase();
            langCode = langCode + "_" + country;
        }

        LogHelper.log("langAlias:" + langCode);
        return langCode;
    }

    /**
     * Creates the folder if it is missing, so callers can write into the returned path straight
     * away.
     */
    public static File getLangFolderDir() {
        String langFileDir;
        Context context = IUtils.getContext();
        if (!TextUtils.isEmpty(mMatchLangCode)) {
            langFileDir = context.getFilesDir().getAbsolutePath() + "/strings/" + mMatchLangCode;
        } else {
            langFileDir = context.getFilesDir().getAbsolutePath() + "/strings/default";
        }
        File file = new File(langFileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Always returns a Properties object; a missing or unreadable file gives an empty one, not
     * null.
     */
    public static Properties loadPropertiesFile(String path) {
        Properties properties = null;
        properties = new Properties();
        try {
            InputStreamReader in = new InputStreamReader(new FileInputStream(path), "utf-8");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            LogHelper.log("loadProperties is failed, path:" + path);
        }
        return properties;
    }

    /**
     * A reload with an empty language code keeps whatever sProperties already held. With no code
     * ever set, this returns null.
     */
    public static Properties getDownloadProperties(boolean reload) {
        if (reload) {
            if (!TextUtils.isEmpty(mMatchLangCode)) {
                sProperties = loadPropertiesFile(getLangFolderDir().getAbsolutePath() + "/" + "tips.prop");
            }
        } else {
            if (sProperties == null) {
                if (!TextUtils.isEmpty(mMatchLangCode)) {
                    sProperties = loadPropertiesFile(getLangFolderDir().getAbsolutePath() + "/" + "tips.prop");
                }
            }
        }
        return sProperties;
    }

    /**
     * Returns null when the key is absent from the bundled asset.
     */
    public static String getDefaultProperty(String key) {
        String value = null;
        Properties properties = getDefaultProperties(false);
        value = properties.getProperty(key);
        return value;
    }

    public static Properties getDefaultProperties(boolean reload) {
        if (reload) {
            sDefaultProperties = loadDefaultPropertiesFile("tips" + getCurDefaultLangFileSuffix() + ".prop");
        } else {
            if (sDefaultProperties == null) {
                sDefaultProperties = loadDefaultPropertiesFile("tips" + getCurDefaultLangFileSuffix() + ".prop");
            }
        }
        return sDefaultProperties;
    }

    /**
     * Reads from the APK assets in UTF-8; a missing asset is logged and yields empty Properties.
     */
    public static Properties loadDefaultPropertiesFile(String fileName) {
        Properties properties = null;
        properties = new Properties();
        try {
            Context context = IUtils.getContext();
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader in = new InputStreamReader(inputStream, "utf-8");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            LogHelper.log("loadDefaultProperties is failed, fileName:" + fileName);
        }
        return properties;
    }
}
