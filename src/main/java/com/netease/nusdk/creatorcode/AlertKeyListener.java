package com.netease.nusdk.creatorcode;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the withdraw confirmation like its cancel button; the key's up event dismisses it
 * once.
 */
final class AlertKeyListener implements DialogInterface.OnKeyListener {
	private CreatorCodeStopAlert alert;

	AlertKeyListener(CreatorCodeStopAlert stopAlert) {
		alert = stopAlert;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				alert.dismissAllowingStateLoss();
			}
			return true;
		}
		return false;
	}
}
