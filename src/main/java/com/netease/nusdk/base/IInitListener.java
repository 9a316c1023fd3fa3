package com.netease.nusdk.base;

/**
 * The init listener a channel stub reports its SDK's init result to ("success" or "fail"). Channel
 * stubs look this class up by name to learn whether the core takes that report.
 */
public interface IInitListener {

	void onResponse(String code, String msg);
}
