package com.netease.nusdk.creatorcode;

/**
 * Back closes the withdraw confirmation like its cancel button, as CreatorCodeKeyListener closes
 * the creator code dialog.
 */
final class AlertKeyListener extends CreatorCodeKeyListener {
	AlertKeyListener(CreatorCodeStopAlert stopAlert) {
		super(stopAlert);
	}
}
