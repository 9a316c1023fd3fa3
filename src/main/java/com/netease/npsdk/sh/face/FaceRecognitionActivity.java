/*
 * Runs a timed liveness check and then asks the server to verify the result. onCreate builds the
 * progress ring, registers a detector listener, starts detection with a 20 s timeout and starts a
 * linear 0–100 ring animation of the same length. Detector callbacks drive the tip text, which is
 * throttled by a shared flag and a background timer so it changes at most about once per 1.5 s
 * window. On a pass, the token is posted through ComReq; the reply opens SuccessActivity or
 * FailureActivity and finishes this screen. On timeout, a dialog offers a restart of detection and
 * ring, or an exit.
 */
package com.netease.npsdk.sh.face;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.CircleProgressBar;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别（步骤页面）
 */
public class FaceRecognitionActivity extends BaseActivity {
	private static String TAG = FaceRecognitionActivity.class.getSimpleName();
	CircleProgressBar customProgress;
	TextView tvTip;
	TextView tvErrorTip;
	AliveDetector aliveDetector;
	String strDetectExTitle;
	String strDetectExMessage;
	String strRetry;
	String strBack;
	ValueAnimator mAnimator;
	private Map<String, String> stateTipMap = new HashMap<>();
	/**
	 * Gate for tip updates: 1 means the next tip may be shown, 0 means it is dropped. The Timer
	 * thread sets it back to 1, so it is atomic to be seen across threads.
	 */
	private AtomicInteger timeAtomic = new AtomicInteger(1);
	/**
	 * Ensures the repeating timer is scheduled only once, on the first tip that gets through.
	 */
	private boolean isFirstTimer = true;
	/**
	 * Created in initData and cancelled in onDestroy. After cancel it cannot schedule again.
	 */
	private Timer timer;
	/**
	 * 倒计时， 20 秒
	 */
	public static final long TIME_OUT = 20 * 1000;
	LoadingDialog loadingDialog;
	// 当前检测步骤
	private int mCurrentCheckStepIndex = 0;
	// 当前检测到的动作
	private ActionType mCurrentActionType = ActionType.ACTION_STRAIGHT_AHEAD;
	/**
	 * 活体检测下发的动作序列
	 * {@link ActionType}
	 */
	ActionType[] mActions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_face_recognition"));
		initView();
		initData();
	}

	@Override
	public void onNoDoubleClick(View view) {
		super.onNoDoubleClick(view);
		int id = view.getId();
		if (id == ResourceUtils.getResourceId(this, "back")) {
			finish();
		}
	}

	/**
	 * Loads the dialog strings and the tip texts that onStateTipChanged looks up by these keys.
	 */
	private void initData() {
		strDetectExTitle = ResourceUtils.getString(this, "ne_sh_detect_exception_title");
		strDetectExMessage = ResourceUtils.getString(this, "ne_sh_detect_exception_message");
		strRetry = ResourceUtils.getString(this, "ne_sh_detect_exception_retry");
		strBack = ResourceUtils.getString(this, "ne_sh_detect_exception_back");

		stateTipMap.put("straight_ahead", ResourceUtils.getString(this, "ne_sh_straight_ahead"));
		stateTipMap.put("turn_head_to_left", ResourceUtils.getString(this, "ne_sh_turn_head_to_left"));
		stateTipMap.put("turn_head_to_right", ResourceUtils.getString(this, "ne_sh_turn_head_to_right"));
		stateTipMap.put("open_mouth", ResourceUtils.getString(this, "ne_sh_open_mouth"));
		stateTipMap.put("blink_eyes", ResourceUtils.getString(this, "ne_sh_blink_eyes"));

		timer = new Timer();
	}


	/**
	 * Order matters: the ring animator must exist before startCircleProgressAnim runs, and
	 * detection starts here, before the ring animation starts.
	 */
	private void initView() {
		loadingDialog = new LoadingDialog(this);
		customProgress = (CircleProgressBar)findViewById(ResourceUtils.getResourceId(this, "custom_progress"));
		customProgress.setProgressFormatter(null);
		customProgress.setLineWidth(dip2pixel(14));
		customProgress.setLineCount(150);
		customProgress.setStartDegree(90);
		customProgress.setProgressBackgroundColor(Color.parseColor("#aaaaaa"));
		customProgress.setProgressStartColor(Color.parseColor("#7ED321"));
		customProgress.setProgressEndColor(Color.parseColor("#7ED321"));
		customProgress.setStyle(0);

		View back = findViewById(ResourceUtils.getResourceId(this, "back"));
		back.setOnClickListener(this);

		tvTip = findViewById(ResourceUtils.getResourceId(this, "tv_tip"));
		tvErrorTip = findViewById(ResourceUtils.getResourceId(this, "tv_error_tip"));

		NISCameraPreview preview = findViewById(ResourceUtils.getResourceId(this, "surface_view"));
		preview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		aliveDetector = AliveDetector.getInstance();
		/**
		 * 活体检测初始化
		 */
		aliveDetector.init(this, preview, "YOUR_ALIVE_DETECT_BUSINESS_ID");
		LogHelper.log("onStateTipChanged pre, thread " + Thread.currentThread().getName());
		//设置活体检测的回调
		aliveDetector.setDetectedListener(new DetectedListener() {
			@Override
			public void onReady(boolean isLightAvailable) {
			}

			@Override
			public void onActionCommands(ActionType[] actions) {
				// Stored action sequence. Here it is only turned into a log string.
				mActions = actions;
				LogHelper.log(TAG, "活体检测动作序列为:$commands " + buildActionCommand(actions));
			}

			@Override
			public void onStateTipChanged(ActionType currentActionCompleted, String tip) {
				// Maps each detector action to a localized tip. ACTION_ERROR shows the detector's
				// own tip string. Any other action type leaves the text as it is.
				LogHelper.log(TAG, "actionType:" + currentActionCompleted.getActionTip() + " stateTip:" + tip + " CurrentCheckStepIndex:" + mCurrentCheckStepIndex);
				if (currentActionCompleted == ActionType.ACTION_STRAIGHT_AHEAD) {
					setTipText(stateTipMap.get("straight_ahead"), false);
				} else if (currentActionCompleted == ActionType.ACTION_TURN_HEAD_TO_LEFT) {
					setTipText(stateTipMap.get("turn_head_to_left"), false);
				} else if (currentActionCompleted == ActionType.ACTION_TURN_HEAD_TO_RIGHT) {
					setTipText(stateTipMap.get("turn_head_to_right"), false);
				} else if (currentActionCompleted == ActionType.ACTION_OPEN_MOUTH) {
					setTipText(stateTipMap.get("open_mouth"), false);
				} else if (currentActionCompleted == ActionType.ACTION_BLINK_EYES) {
					setTipText(stateTipMap.get("blink_eyes"), false);
				} else if (currentActionCompleted == ActionType.ACTION_ERROR) {
					setTipText(tip, true);
				}
			}

			@Override
			public void onPassed(boolean success, final String token) {
				LogHelper.log(TAG, "onPassed " + success + " token:" + token);
				// The token is forwarded whatever success is. An empty token makes
				// requestFaceRecogResult return without a callback, so no screen change follows.
				requestFaceRecogResult(token, new FaceRecogCallback() {
					@Override
					public void onResult(int code, String msg, int status) {
						// 人脸识别结果回调
						if (code == 0 && status == 1) {
							Intent intent = new Intent(FaceRecognitionActivity.this, SuccessActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(FaceRecognitionActivity.this, FailureActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}
			@Override
			public void onCheck() {
			}

			@Override
			public void onError(int errorCode, String errorMsg, String token) {
				LogHelper.log(TAG, "onError msg:" + errorMsg + " token:" + token);
			}

			@Override
			public void onOverTime() {
				LogHelper.log(TAG, "onOverTime:检测超时");
				// Retry restarts detection and the ring from zero. Back closes the screen.
				Util.showDialog(FaceRecognitionActivity.this, strDetectExTitle, strDetectExMessage, strRetry, strBack,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								resetIndicator();
								if (aliveDetector != null) {
									aliveDetector.startDetect();
								}
								// Cancelling first fires onAnimationCancel, which sets the ring to
								// 0 before the new 20 s run starts.
								cancelAnim();
								startCircleProgressAnim();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}
		});
		// 设置超时时间
		aliveDetector.setTimeOut(TIME_OUT);
		// 开始活体检测
		aliveDetector.startDetect();
		initProgressAnim();
		startCircleProgressAnim();
	}

	private void initProgressAnim() {
		// Values 0..100 feed customProgress directly as percent progress.
		mAnimator = ValueAnimator.ofInt(0,100);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (int) animation.getAnimatedValue();
				customProgress.setProgress(progress);
			}
		});
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				LogHelper.log(TAG,"onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LogHelper.log(TAG,"onAnimationEnd");
				// Empties the ring after a full run, so a finished timeout shows 0, not 100.
				customProgress.setProgress(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				LogHelper.log(TAG,"onAnimationCancel");
				customProgress.setProgress(0);
			}

			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
	}
	/**
	 * The duration equals the detector timeout, and with the linear interpolator the fill tracks
	 * elapsed time: at 10 s the value is 50. A repeat count of 0 gives a single run.
	 */
	private void startCircleProgressAnim() {
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(0);
		mAnimator.setDuration(TIME_OUT);
		mAnimator.setRepeatMode(ValueAnimator.RESTART);
		mAnimator.start();
	}

	private void cancelAnim() {
		mAnimator.cancel();
	}


	/**
	 * Joins the action IDs with no separator. A null array gives an empty string. Used only for
	 * logging.
	 */
	private String buildActionCommand(ActionType[] actions) {
		StringBuilder actionBuilder = new StringBuilder();
		if (actions != null) {
			for (ActionType action : actions) {
				actionBuilder.append(action.getActionID());
			}
		}
		return actionBuilder.toString();
	}

	/**
	 * Tips that arrive while the gate is 0 are dropped, not queued. For example, a tip at t=0 is
	 * shown, one at t=0.8 s is discarded, and the next one after the first 1.5 s timer tick is
	 * shown.
	 */
	public void setTipText(String txt, boolean isError) {
		if (timeAtomic.get() == 1) {
			LogHelper.log(TAG, "setErrorTip:" + txt);
			tvTip.setText(txt);
			timeAtomic.set(0);
			// The first shown tip starts the timer. Its ticks are every 1.5 s from then on, not
			// from each later tip.
			if (isFirstTimer) {
				startTimer();
				isFirstTimer = false;
			}
		}
	}

	public void setActionText(String actionText) {
		if (timeAtomic.get() == 1) {
			LogHelper.log(TAG, "setErrorTip:" + actionText);
			tvTip.setText(actionText);
			timeAtomic.set(0);
			if (isFirstTimer) {
				startTimer();
				isFirstTimer = false;
			}
		}
	}

	private void startTimer() {
		// A 1500 ms delay and a 1500 ms period. Each tick only reopens the gate; it never changes
		// the text.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timeAtomic.set(1);
			}
		}, 1500, 1500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The detector is stopped and destroyed only when the activity is really finishing. The
		// timer and the ring are stopped on every destroy.
		if (isFinishing()) {
			if (aliveDetector != null) {
				aliveDetector.stopDetect();
				aliveDetector.destroy();
			}
		}
		if (timer != null) {
			timer.cancel();
		}
		cancelAnim();
	}

	/**
	 * Clears both tip views so that no stale text stays visible after a retry.
	 */
	private void resetIndicator() {
		mCurrentActionType = ActionType.ACTION_STRAIGHT_AHEAD;
		tvTip.setText("");
		tvErrorTip.setText("");
	}

	/**
	 * Sends businessId and ydToken as JSON, written as a UTF-8 string with a ULEB128 length
	 * prefix, paired with the FACE_CHECK request/response protocol codes.
	 */
	private void requestFaceRecogResult(String token, final FaceRecogCallback callback) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		// The loading dialog is dismissed only in the response handler, after the isActive check.
		loadingDialog.show();
		ComReq comReq = new ComReq();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("businessId", "YOUR_FACE_CHECK_BUSINESS_ID");
			jsonObject.put("ydToken", token);
		} catch (JSONException e) {
			e.printStackTrace();
			LogHelper.log(TAG, "requestFaceRecogResult JSONException");
		}
		String parameter = jsonObject.toString();
		LogHelper.log(TAG, parameter);

		IPW PacketWriter = new IPW();
		PacketWriter.writeUTF8WithULEB128Length(parameter);

		comReq.request(this, 2, false, PacketWriter,
				NPSdkProtocol.FACE_CHECK_REQ, NPSdkProtocol.FACE_CHECK_RESP, new IHttpListener() {

					@Override
					public void response(boolean success, IPR packetReader, String notes) {
						LogHelper.log("result=======>" + success);
						// If the activity is no longer active, the handler leaves the dialog and
						// the callback alone, so no navigation happens.
						if (!isActive()) {
							LogHelper.log("!isActive()" + !isActive());
							return;
						}
						loadingDialog.dismiss();
						if (success) {
							FaceCheckResp resp = new FaceCheckResp(packetReader);
							LogHelper.log(resp.toString());
							callback.onResult(resp.getCode(), resp.getMsg(), resp.getStatus());
						} else {
							// A failed request is reported as code -1, status 0, so the caller
							// treats it like a rejected check.
							callback.onResult(-1, "network_error", 0);
						}
					}

				});
	}

	/**
	 * Receives the server verdict: code, message and status, as parsed by FaceCheckResp.
	 */
	interface FaceRecogCallback {
		void onResult(int code, String msg, int status);
	}

}
