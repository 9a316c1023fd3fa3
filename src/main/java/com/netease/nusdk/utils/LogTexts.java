/*
 * Static byte-array constants, one per caption or name, so callers pass a field rather than a
 * literal to the text conversion. The fields fall into three groups: lifecycle events from resume
 * to destroy, SDK calls from init through getData, and the expander's two names.
 */
package com.netease.nusdk.utils;

/**
 * Log captions and the pay-result expander's class and method names, read through
 * IUtils.bytesToString. They are hidden strings: the arrays stay empty.
 */
public class LogTexts {
	public static final byte[] ON_RESUME = new byte[] {};
	public static final byte[] ON_PAUSE = new byte[] {};
	public static final byte[] ON_STOP = new byte[] {};
	public static final byte[] ON_EXIT = new byte[] {};
	public static final byte[] ON_DESTROY = new byte[] {};
	public static final byte[] initLog = new byte[] {};
	public static final byte[] startLog = new byte[] {};
	public static final byte[] logoutLog = new byte[] {};
	public static final byte[] activityResultLog = new byte[] {};
	public static final byte[] LOGIN_LISTENER = new byte[] {};
	public static final byte[] CHARGE = new byte[] {};
	public static final byte[] PAY = new byte[] {};
	public static final byte[] PAY_EXTEND = new byte[] {};
	public static final byte[] SET_ROLE_DATA = new byte[] {};
	public static final byte[] SET_DATA = new byte[] {};
	public static final byte[] GET_DATA = new byte[] {};
	/**
	 * These two are a pair: the name of the expander class and the name of the method to use on
	 * it.
	 */
	public static final byte[] PAY_RESULT_EXPAND_CLASS = new byte[] {};
	public static final byte[] PAY_RESULT_EXPAND_METHOD = new byte[] {};
}
