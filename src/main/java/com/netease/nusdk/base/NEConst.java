/*
 * Holds the SDK version and the service base URLs. The URLs are mutable statics, and ComReq
 * derives other endpoints from ORDER_URL and STATS_URL by text replacement.
 */
package com.netease.nusdk.base;

public class NEConst {
	
	public static final String NUSDK_VERSION = "2.6.5";
	
	public static String ORDER_URL = "https://api.gamesdk.example/fs/order";
	
	public static String STATS_URL = "https://stat.gamesdk.example/online/time/heartbeat";

	public static String CAIS_URL = "https://limit.gamesdk.example/GameStatus";

	public static String PUSH_URL = "https://push.gamesdk.example";
}
