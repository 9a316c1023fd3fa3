/*
 * Holds SDK-wide static state and helpers: the context set by init, a main-thread Handler, channel
 * and app IDs read from manifest meta-data, pay type and init/login flags, plus input validators
 * for email, phone, password and user name. The meta-data getters read the static context, so init
 * must run before they give real values. Until then, each call fails inside its own catch and
 * returns null or 0.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IUtils {
	public static final int MAX_LENGTH = 20;
	public static final int MIN_LENGTH = 6;	
	
	static public Context context;
	public static Handler mainHandler = null;

	/**
	 * Volatile, so a flag set on one thread is seen by reads on other threads.
	 */
	private static volatile boolean loginFlag = false;
	private static volatile boolean initFlag = false;
	private static int midChannelId = 0;
	private static long payType = 0;

	public static void init(Context ctx) {
		context = ctx;
		// Cached once here. getMiddleChannelId returns this value and does not read the manifest
		// again.
		midChannelId = getChannel(ctx);
		LogHelper.log("midChannelId = " + midChannelId);
		LogHelper.log("middleAppid = " + getMiddleAppid());
	}

	public static Context getContext() {
		if (context != null)
			return context;
		else
			return null;
	}

	public static Handler getMainHandler() {
		// Created lazily without locking. Concurrent first calls may each build a Handler, but
		// every one of them posts to the main looper.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
        }
		return mainHandler;
	}

	// com.sub.channelid
	public static int getChannel(Context context) {
		int channel = getMetaDataInt(context, "com.sub.channelid");
		return channel;
	}

	public static long getMiddleChannelId() {
		return midChannelId;
	}

	public static String getAppId() {
		String cm = getMetaDataString(context, "com.snowfish.appid");
		// A missing key, a missing meta-data bundle or a null context all fall back to the same
		// default string.
		if (cm == null)
			return "SNOWFISH";
		return cm;
	}
	
	public static String getChannelId() {
		String cm = getMetaDataString(context, "com.snowfish.channelid");
		if (cm == null)
			return "SNOWFISH";
		return cm;
	}
	
	public static int getTapTapId() {
		int cm = getMetaDataInt(context, "com.channel.taptap");
		return cm;
	}

	public static String getCPId() {
		int cm = getMetaDataInt(context, "com.snowfish.cpid");
		// A missing key reads as 0, so the result is "0" rather than null.
		return "" + cm;
	}

	public static String getCurrentAPN() {
		try {
			if (context == null)
				return "";

			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conManager.getActiveNetworkInfo();
			// No active network gives "" and so does any thrown error. Otherwise the network's
			// extra info is returned as is.
			if (ni == null) {
				return "";
			}
			return ni.getExtraInfo();
		} catch (Throwable e) {
		}
		return "";
	}

	private static final int[] NETWORKS_TO_CHECK = new int[] {
			ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
			ConnectivityManager.TYPE_WIMAX };

	public static boolean checkNetwork() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only logged. The cm.getNetworkInfo call below then throws, and the catch returns
			// false.
			if (cm == null) {
				LogHelper.log("checkNetwork cm == null");
			}
			for (int id : NETWORKS_TO_CHECK) {

				NetworkInfo net = cm.getNetworkInfo(id);

				if (net == null) {
					LogHelper.log("checkNetwork #id = " + id + " #net == null");
					continue;
				}
				NetworkInfo.State state = cm.getNetworkInfo(id).getState();
				// Returns true as soon as mobile, Wi-Fi or WiMAX is connected or connecting. A
				// network that does not exist on the device is skipped.
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return true;
				}

			}
		} catch (Throwable e) {
			LogHelper.log("checkNetwork Throwable:" + e.getMessage());
		}
		return false;
	}

	public static String getApkName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			String cm = (String) context.getPackageManager()
					.getApplicationLabel(info);
			return cm;
		} catch (Throwable e) {
			LogHelper.log("getApkName Throwable:" + e.getMessage());
		}
		return null;
	}

	public static String getMetaDataString(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A manifest without a meta-data block makes info.metaData null. The call then throws
			// and the method returns null.
			String cm = info.metaData.getString(name);
			return cm;
		} catch (Throwable e) {
			LogHelper.log("getMetaDataString Throwable:" + e.getMessage());
		}
		return null;
	}

	public static int getMetaDataInt(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt yields 0 for a missing key. A caller cannot tell a missing key from an
			// explicit 0.
			return info.metaData.getInt(name);
		} catch (Throwable e) {
			LogHelper.log("getMetaDataInt Throwable:" + e.getMessage());
		}
		return 0;
	}

	public static long getMetaDataLong(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return info.metaData.getLong(name);
		} catch (Throwable e) {
			LogHelper.log("getMetaDataLong Throwable:" + e.getMessage());
		}
		return 0;
	}

	public static String transName(String action) {
		// For example, action "pay" with app ID 1234 gives "pay_1234".
		return action + "_" + getMiddleAppid();
	}

	public static long getMiddleAppid() {
		int cm = getMetaDataInt(context, "com.sfchannel.appid");
		// Both branches return the same value. The int is widened to long.
		if (cm == 0)
			return 0;
		return cm;
	}

	public static String getMiddleAppKey() {
		String cm = getMetaDataString(context, "com.sfchannel.appkey");
		if (cm == null)
			return "";
		return cm;
	}

	public static void setPayType(long type) {
		payType = type;
	}

	public static long getPayType() {
		return payType;
	}

	public static void setInitFlag(boolean flag) {
		initFlag = flag;
	}

	public static boolean getInitFlag() {
		return initFlag;
	}

	public static void setLoginFlag(boolean flag) {
		loginFlag = flag;
	}

	public static boolean getLoginFlag() {
		return loginFlag;
	}

	/*
	 * 
	 * param String email 要检测的邮箱(字符串)
	 * 
	 * return 如果是符合邮箱格式的字符串,返回<b>true</b>,否则为<b>false</b>
	 */

	public static boolean checkEmailValid(String email) {
		boolean tag = true;
		final String pattern1 = "^[a-z0-9A-Z]([_|\\-\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}
	
	/*
	 * 
	 * param strName 待判断的字符串
	 * return 汉字返回true， 其他则返回false
	 */
	public static boolean  isChinese(String strName) {
		// The whole string must be in the range U+4E00 to U+9FA5. An empty string fails because
		// '+' needs one character, and null throws.
		String regrex = "[\\u4e00-\\u9fa5]+";
		return strName.matches(regrex);
	}
	
	
    public static boolean checkPhoneNumValid(String phoneNumber) {
		boolean isValid = false;
		
		CharSequence inputStr = phoneNumber;
		
		// 3-3-5 或 3-4-4 分组的号码，分组间可用空格或-分隔
		String expression1 = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";  
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		
		Pattern pattern1 = Pattern.compile(expression1);
		Matcher matcher1  = pattern1.matcher(inputStr);
		
		Pattern pattern2  = Pattern.compile(expression2);
		Matcher matcher2  = pattern2.matcher(inputStr);
		
		if(matcher1.matches() || matcher2.matches()) {	
			isValid = true;
		} 
		
		return isValid;
	}
	
    public static boolean checkPasswdValid(String passwd) {
		boolean isValid = false;	
		
		if ((passwd.length() < IUtils.MIN_LENGTH) 
				|| (passwd.length() > IUtils.MAX_LENGTH)) {
			 return isValid;
		}
		
		String expression = "[A-Za-z0-9]+"; 
	        
		// The upper bound here is 16, not MAX_LENGTH, so a 17 to 20 character password passes the
		// first check but ends false. In effect, only 6 to 16 letters or digits are accepted. A
		// null password throws.
		if (!passwd.isEmpty() 
				&& passwd.length() >= IUtils.MIN_LENGTH
				&& passwd.length() <= 16) {
			
			Pattern pattern = Pattern.compile(expression);
		    Matcher matcher  = pattern.matcher(passwd);
		    
		    if (matcher.matches()) {
		    	isValid = true;
		    }
		} 
		
		return isValid;
	}
	
	public static boolean checkUserNameValid(String account) {
		boolean isValid = false;	
		
		if ((account.isEmpty()) || (account.length() < IUtils.MIN_LENGTH) 
				|| (account.length() > IUtils.MAX_LENGTH) ) {
			 return isValid;
		}
		
		// Rejects a leading digit. For example, "1abcdef" fails and "abc123" passes, provided the
		// total length is 6 to 20 letters or digits.
		if (account.substring(0, 1).matches("^[0-9]*$")) {
			return isValid;
		}
		String expression = "^[A-Za-z0-9]+"; //首字符字母，其他混合
	        
		Pattern pattern = Pattern.compile(expression);
	    Matcher matcher  = pattern.matcher(account);
	    
	    if (matcher.matches()) {
	    	isValid = true;
	    }
		
		return isValid;
	}

	public static String bytesToString(byte[] data) {
		// Decodes with the platform default charset.
		return new String(data);
	}
}
