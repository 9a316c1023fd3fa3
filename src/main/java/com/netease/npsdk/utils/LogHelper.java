/*
 * Writes to the Android log only while the static debug flag is set. Every tag starts with the
 * NPSDK_ prefix. The log methods write at error level, and dev and e write at debug level.
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
	
	private static boolean debug = false;
	private static final String TAG = "NPSDK_";
	public static void setDebug(boolean flag) {
		LogHelper.debug = flag;
	}
	
	public static void log(String msg) {
		if(LogHelper.debug)
			Log.e(TAG, msg);
	}
	
	public static void log(String tag, String msg) {
		if(LogHelper.debug)
			Log.e(TAG + tag, msg);
	}
	
	public static void log(Throwable e) {
		if(LogHelper.debug)
			Log.e(TAG, e.getMessage());
	}
	
	public static void dev(String msg) {
		if(LogHelper.debug)
			Log.d(TAG, msg);
	}
	
	public static void e(String msg) {
        if(LogHelper.debug)
            Log.d(TAG, msg);
    }
	
}
