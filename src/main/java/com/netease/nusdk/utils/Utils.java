package com.netease.nusdk.utils;

import android.content.Context;
import android.os.Handler;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.device.DeviceLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * nusdk's static helpers. Metadata, network and main-thread work is done by npsdk's IUtils, over
 * the context stored by setApplicationContext.
 */
public class Utils {
	/** Passed as a DownloadRequest handler: call the listener on whatever thread finishes. */
	public static final Object ANY_HANDLER = new Object();

	private static final Random random = new Random();

	/** Stores the application context for this class and for IUtils. */
	public static void setApplicationContext(Context context) {
		IUtils.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Meta-data com.snowfish.appid. */
	public static String getAppId(Context context) {
		if (IUtils.getContext() == null)
			setApplicationContext(context);
		return IUtils.getAppId();
	}

	/** Meta-data com.snowfish.channelid. */
	public static String getChannelId(Context context) {
		if (IUtils.getContext() == null)
			setApplicationContext(context);
		return IUtils.getChannelId();
	}

	/** Meta-data com.sub.channelid. */
	public static int getSubChannelId(Context context) {
		return IUtils.getChannel(context);
	}

	public static String getNEDeviceId(Context context) {
		return DeviceLogin.getDeviceId(context);
	}

	/**
	 * The id in the nusdk packet head: the first 16 hex digits of the NE device id as a 64-bit
	 * number, 0 without a context or with a device id that is not hex.
	 */
	public static long getUserInfo() {
		Context context = IUtils.getContext();
		if (context == null)
			return 0;
		String id = getNEDeviceId(context);
		try {
			return Long.parseUnsignedLong(id.substring(0, Math.min(16, id.length())), 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static Random getRandom() {
		return random;
	}

	public static Handler getMainHandler() {
		return IUtils.getMainHandler();
	}

	public static boolean checkNetwork() {
		return IUtils.checkNetwork();
	}

	public static String bytesToString(byte[] data) {
		return IUtils.bytesToString(data);
	}

	/** Whether a yyyy-MM-dd date is today; an unreadable date is not. */
	public static boolean isToday(String date) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return today.equals(date);
	}
}
