/*
 * Entry screen before the liveness check. It shows the name and ID card passed as "realName" and
 * "idCard" extras, with a ring drawn as fully filled. The OK button starts FaceRecognitionActivity
 * once the camera permission is held, asking for it first on API 23 and above. A denied request
 * opens a dialog that leads to the app's system settings page or just closes.
 */
package com.netease.npsdk.sh.face;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.CircleProgressBar;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 人脸识别（等待页面）
 */
public class PreFaceRecognitionActivity extends BaseActivity {

	/**
	 * Request code that ties requestPermissions to onRequestPermissionsResult.
	 */
	public static final int REQCODE_CAMERA = 384;

	View mBack;
	TextView mName, mIdCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_pre_face_recognition"));

		initView();
		String name = getIntent().getStringExtra("realName");
		String iscCard = getIntent().getStringExtra("idCard");
		// Empty or missing extras leave the views with their layout text. Otherwise the localized
		// label is prefixed, e.g. label + name.
		if (!TextUtils.isEmpty(name)) {
			mName.setText(ResourceUtils.getString(this, "ne_sh_face_recognition_name") + name);
		}
		if (!TextUtils.isEmpty(iscCard)) {
			mIdCard.setText(ResourceUtils.getString(this, "ne_sh_face_recognition_idcard") + iscCard);
		}
	}

	private void initView() {
		mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
		mName = findViewById(ResourceUtils.getResourceId(this, "name"));
		mIdCard = findViewById(ResourceUtils.getResourceId(this, "idcard"));
		CircleProgressBar progressBar = (CircleProgressBar)findViewById(ResourceUtils.getResourceId(this, "custom_progress"));
		progressBar.setProgressFormatter(null);
		// Set to 100 and never changed, so the ring stays full on this screen.
		progressBar.setProgress(100);
		progressBar.setLineWidth(dip2pixel(14));
		progressBar.setLineCount(120);
		progressBar.setStartDegree(90);
		progressBar.setProgressBackgroundColor(Color.parseColor("#aaaaaa"));
		progressBar.setProgressStartColor(Color.parseColor("#7ED321"));
		progressBar.setProgressEndColor(Color.parseColor("#7ED321"));
		progressBar.setStyle(0);

		Button btnOk = findViewById(ResourceUtils.getResourceId(this, "ok"));
		btnOk.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNoDoubleClick(View v) {
		super.onNoDoubleClick(v);
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(this, "ok")) {

			// Below API 23 the permission is granted at install time, so the check screen opens at
			// once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CAMERA},REQCODE_CAMERA);
				} else {
					Intent intent = new Intent(PreFaceRecognitionActivity.this, FaceRecognitionActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(PreFaceRecognitionActivity.this, FaceRecognitionActivity.class);
				startActivity(intent);
			}
		} else if (id == ResourceUtils.getResourceId(this, "back")) {
			onBack();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQCODE_CAMERA) {
			// An empty result array, as when the request is interrupted, is treated like a denial.
			if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(PreFaceRecognitionActivity.this, FaceRecognitionActivity.class);
				startActivity(intent);
			} else {
				String title = ResourceUtils.getString(this, "ne_sh_request_camera_permission_title");
				String message = ResourceUtils.getString(this, "ne_sh_request_camera_permission_message");
				String strRetry = ResourceUtils.getString(this, "ne_sh_request_camera_permission_retry");
				String strBack = ResourceUtils.getString(this, "ne_sh_request_camera_permission_back");
				Util.showDialog(this, title, message, strRetry, strBack, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// NEW_TASK opens the settings page in its own task. Coming back does not
						// start the check; OK must be tapped again, and it checks the permission
						// again.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
	} 

	private void onBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
