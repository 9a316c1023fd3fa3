/*
 * Reads device and app facts for reports: the OS release, brand, model, total memory from
 * /proc/meminfo, and the app's version name. Each static getter falls back to "UNKNOWN", 0 or an
 * empty string instead of throwing, so report builders can put the result straight into a payload.
 * The instance, with its user and account fields, is created lazily by getInstance and is not
 * touched by the static getters.
 */
package com.netease.nusdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo2 {
    private static DeviceInfo2 instance = null;
    public NEOnlineUser user;
    public NEOnlineCurrentAccount currentAccount;

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE == null ? "UNKNOWN" : android.os.Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        try {
            String brand = Build.BRAND;
            // The brand is trimmed and upper-cased, so " samsung " becomes "SAMSUNG". A null brand
            // or any exception gives "UNKNOWN".
            return brand != null ? brand.trim().toUpperCase() : "UNKNOWN";
        } catch (Exception e) {
            Logger2.error("DeviceUtils", e.toString());
            return "UNKNOWN";
        }
    }

    public static String getModel() {
        // A null or empty model gives "UNKNOWN"; otherwise surrounding whitespace is trimmed and
        // case is kept.
        return TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim();
    }

    public static final long getTotalMemory() {
        File file = new File("/proc/meminfo");
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = "";
                // Matches a line such as "MemTotal:  3809036 kB" without regard to case and
                // captures the number, which is returned in kilobytes as written in the file.
                Pattern memTotal = Pattern.compile("[mM][eE][mM][tT][oO][tT][aA][lL]\\s*:\\s*(.*?)\\s*[kK][bB]");
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = memTotal.matcher(line);
                    // matches() requires the whole line to fit the pattern, so the first full
                    // MemTotal line wins and every other line is skipped.
                    if (matcher.matches()) {
                        // A captured value that is not a plain integer throws
                        // NumberFormatException, which is caught below and turned into 0.
                        long total = Long.parseLong(matcher.group(1));
                        return total;
                    }
                }
                return 0L;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return 0L;
            } catch (IOException e) {
                e.printStackTrace();
                return 0L;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0L;
            } finally {
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        // A missing file, no MemTotal line, or any read or parse error all yield 0, so callers
        // should read 0 as unknown.
        return 0L;
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appVersion = "";
        try {
            // Flag 0 asks only for basic package info. If the package is not found, the empty
            // string is returned.
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        return instance;
    }
}
