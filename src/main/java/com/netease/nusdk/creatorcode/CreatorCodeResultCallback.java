package com.netease.nusdk.creatorcode;

/**
 * Result of a creator code request. state is the server state, or -1 for "no code supported" and
 * -2 for a failed request; message is the code on success, else a description.
 */
public interface CreatorCodeResultCallback {
	void onResult(int state, String message);
}
