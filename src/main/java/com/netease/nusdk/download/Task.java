package com.netease.nusdk.download;

/**
 * A download request made runnable by StreamUtils.submit.
 */
public interface Task {
	void start();
}
