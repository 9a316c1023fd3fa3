package com.netease.nusdk.creatorcode;

/**
 * Called when the user confirms withdrawing support in CreatorCodeStopAlert.
 */
interface ConfirmCallback {
	void submitBlankCode();
}
