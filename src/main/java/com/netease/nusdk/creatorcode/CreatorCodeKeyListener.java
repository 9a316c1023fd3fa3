package com.netease.nusdk.creatorcode;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the creator code dialog; the key's up event dismisses it once.
 */
class CreatorCodeKeyListener implements DialogInterface.OnKeyListener {
	private DialogFragment fragment;

	CreatorCodeKeyListener(DialogFragment creatorCodeFragment) {
		fragment = creatorCodeFragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				fragment.dismissAllowingStateLoss();
			}
			return true;
		}
		return false;
	}
}
