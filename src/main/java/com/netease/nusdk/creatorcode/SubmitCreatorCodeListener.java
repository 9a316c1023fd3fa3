/*
 * Parses the submit reply. State 0 reports the code held by this listener, not a value from the
 * reply; other states report the reply's message, and a failed request reports -2.
 */
package com.netease.nusdk.creatorcode;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class SubmitCreatorCodeListener implements IHttpListener {
	/**
	 * Kept so a success can echo the submitted code; for a withdrawal it is the empty string.
	 */
	private final String creatorCode;
	private final CreatorCodeResultCallback callback;
	
	SubmitCreatorCodeListener(String creatorCode, CreatorCodeResultCallback callback) {
		this.creatorCode = creatorCode;
		this.callback = callback;
	}
	
	@Override
	public void response (boolean result, IPR pr, String msg) {
		if (result) {
			// Only the state byte and message are read; nothing after them in the reply is used.
			int resultState = pr.readU8();
			String resultMessage = pr.readUTF8AsStringWithULEB128Length();
			if (resultState == 0) {
				Log.e(CreatorCodeApi.logTag, "submitCreatorCode success: creatorCode  = " + creatorCode);
				callback.onResult(resultState, creatorCode);
			}else {
				Log.e(CreatorCodeApi.logTag, "submitCreatorCode failed: state = " + resultState + " message = " + resultMessage);
				callback.onResult(resultState, resultMessage);
			}
		}else {
			Log.e(CreatorCodeApi.logTag, "submitCreatorCode failed: result = false.");
			callback.onResult(-2, "queryCreatorCode failed: result = false.");
		}
	}
}
