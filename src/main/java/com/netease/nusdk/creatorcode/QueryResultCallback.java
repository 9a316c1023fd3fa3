package com.netease.nusdk.creatorcode;

import android.os.Message;

/**
 * Maps the initial query result to handler codes: 0 shows the supported code, -1 the input, 1 the
 * invalid-code toast, -2 and 2 the error toast.
 */
final class QueryResultCallback implements CreatorCodeResultCallback {
	private CreatorCodeFragment fragment;

	QueryResultCallback(CreatorCodeFragment creatorCodeFragment) {
		fragment = creatorCodeFragment;
	}

	@Override
	public void onResult(int state, String message) {
		Message msg = fragment.messageHandler.obtainMessage();
		switch (state) {
		//当前支持的code，message 为creatorCode
		case 0:
			msg.what = 101;
			msg.obj = message;
			break;

		//未支持任何code
		case -1:
			msg.what = 100;
			break;

		//code不存在或者状态错误
		case 1:
			msg.what = 104;
			break;

		//通信异常
		case -2:
		case 2:
			msg.what = 105;
			break;

		default:
			break;
		}
		fragment.messageHandler.sendMessage(msg);
	}
}
