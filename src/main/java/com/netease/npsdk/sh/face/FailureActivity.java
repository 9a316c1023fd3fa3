/*
 * Shows the failed-check screen and lowers the local face-check attempt count once on each
 * onCreate. Cancel and the back row close the screen, broadcast an exit to the dialog fragment and
 * report a login failure through BoltrendLoginUtils. Confirm only closes.
 */
package com.netease.npsdk.sh.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 人脸识别（失败页面）
 */
public class FailureActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_face_recognition_failure"));
		
		initView();
	}

	private void initView() {
		View cancel = findViewById(ResourceUtils.getResourceId(this, "cancel"));
		View confirm = findViewById(ResourceUtils.getResourceId(this, "confirm"));
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		View rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
		rlBack.setOnClickListener(this);
		// Runs in initView, so the count drops each time this screen is created, whichever button
		// is pressed later.
		UserInfo.faceCheckTimesLocalDecrement();
	}
	@Override
	public void onNoDoubleClick(View v) {
		super.onNoDoubleClick(v);
		int i = v.getId();
		if (i == ResourceUtils.getResourceId(this, "cancel")) {
			close();
			closeDialogFragment();
			BoltrendLoginUtils.getInstance().callbackToLoginFailed(this, "Face recognition recognition");
		} else if (i == ResourceUtils.getResourceId(this, "confirm")) {
			// Confirm skips the exit broadcast and the failure callback, so the login flow behind
			// this screen stays open.
			close();
		} else if (i == ResourceUtils.getResourceId(this, "rl_back")) {
			close();
			closeDialogFragment();
			BoltrendLoginUtils.getInstance().callbackToLoginFailed(this, "Face recognition recognition");
		}
	}
	
	/**
	 * The action name carries the app id, and setPackage limits delivery to receivers in this
	 * app's package.
	 */
	private void closeDialogFragment() {
		Intent intentExit = new Intent();
		intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
		intentExit.setPackage(getPackageName());
		sendBroadcast(intentExit);
	}
	
}
