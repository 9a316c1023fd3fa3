package com.netease.nusdk.device;

/**
 * Holds the application context for code that has none at hand (the report tasks).
 */
public class BaseContextHolder {
	public Object context;
}
