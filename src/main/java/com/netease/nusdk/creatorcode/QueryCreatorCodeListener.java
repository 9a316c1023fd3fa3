/*
 * Parses the query reply and reports it to a CreatorCodeResultCallback. A successful reply is read
 * as a state byte and a message, and for state 0 also the supported code. An empty code becomes
 * state -1, a non-zero state is passed on with its message, and a failed request becomes state -2.
 */
package com.netease.nusdk.creatorcode;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class QueryCreatorCodeListener implements IHttpListener {
	private final CreatorCodeResultCallback callback;
	
	QueryCreatorCodeListener(CreatorCodeResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void response (boolean result, IPR pr, String msg) {
		if (result) {
			// The reads follow the reply layout: a state byte, a ULEB128-length message, then the
			// code when the state is 0.
			int resultState = pr.readU8();
			String resultMessage = pr.readUTF8AsStringWithULEB128Length();
			//请求成功
			if (resultState == 0) {
				String creatorCode = pr.readUTF8AsStringWithULEB128Length();
				Log.e(CreatorCodeApi.logTag, "queryCreatorCode success: creatorCode  = " + creatorCode);
                // An empty code on a successful reply is reported as -1, separate from the reply's
                // own states.
                if (TextUtils.isEmpty(creatorCode)) {
                    callback.onResult(-1, "you're not supporting any creator.");
                }else {
                	callback.onResult(resultState, creatorCode);
                }
			}else {
				Log.e(CreatorCodeApi.logTag, "queryCreatorCode failed: state = " + resultState + " message = " + resultMessage);
				callback.onResult(resultState, resultMessage);
			}
		}else {
			Log.e(CreatorCodeApi.logTag, "queryCreatorCode failed: result = false.");
			callback.onResult(-2, "queryCreatorCode failed: result = false.");
		}
	}
}
