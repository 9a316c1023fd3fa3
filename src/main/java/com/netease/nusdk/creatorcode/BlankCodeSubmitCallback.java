/*
 * Confirm callback for the stop-support alert. It submits an empty creator code, then maps the
 * result state to a fragment handler message: 103 on success, 104 for state 1, and 105 for -2 or
 * 2.
 */
package com.netease.nusdk.creatorcode;

import android.os.Message;

final class BlankCodeSubmitCallback implements ConfirmCallback, CreatorCodeResultCallback {
	private CreatorCodeFragment fragment;
	
	@Override
	public void submitBlankCode() {
		CreatorCodeApi.submitCreatorCode(fragment.getActivity(), "", this);
	}

	BlankCodeSubmitCallback(CreatorCodeFragment creatorCodeFragment) {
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
			msg.what = 103;
			break;
			
		//code不存在或者状态错误，message为错误描述
		case 1:
			msg.what = 104;
			break;

		// Other states, such as -1, leave what at the obtained message's default 0, which the
		// handler ignores.
		default:
			break;
		}
		fragment.messageHandler.sendMessage(msg);
	}
}
