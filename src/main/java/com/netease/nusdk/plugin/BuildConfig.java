package com.netease.nusdk.plugin;

public final class BuildConfig
{
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String LIBRARY_PACKAGE_NAME = "com.netease.nusdk.plugin";
    public final static String BUILD_TYPE = "debug";
    public final static String VERSION_NAME = "1.1.4";
    public final static int VERSION_CODE = 4;
}
