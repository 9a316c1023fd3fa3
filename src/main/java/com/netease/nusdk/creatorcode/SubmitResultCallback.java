/*
 * Maps submit results to handler messages for the fragment: state 0 posts 102 with the code as
 * obj, 1 posts 104, and -2 or 2 post 105.
 */
package com.netease.nusdk.creatorcode;

import android.os.Message;

final class SubmitResultCallback implements CreatorCodeResultCallback {
	private CreatorCodeFragment fragment;
	
	SubmitResultCallback(CreatorCodeFragment creatorCodeFragment) {
		fragment = creatorCodeFragment;
	}
	
	@Override
	public void onResult(int state, String message) {
		Message msg = fragment.messageHandler.obtainMessage();
		switch (state) {
		//通信异常
		case -2:
		case 2:
			msg.what = 105;
			break;
		//提交成功，message 为creatorCode
		case 0:
			msg.what = 102;
			// The handler displays obj as the supported code, so it must be set for 102.
			msg.obj = message;
			break;
			
		//code不存在或者状态错误，message为错误描述
		case 1:
			msg.what = 104;
			break;
		// Other states leave what at the default 0, which the handler ignores.
		default:
			break;
		}
		fragment.messageHandler.sendMessage(msg);
	}
}
