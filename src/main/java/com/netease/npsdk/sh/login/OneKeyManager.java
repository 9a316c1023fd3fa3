/*
 * Wraps a QuickLogin instance to prefetch the device's masked mobile number, guarding each
 * prefetch with a 3-second timer and keeping the outcome in shared flags. init must run first: it
 * reads the business id from manifest metadata, configures QuickLogin and stores the application
 * context. If the id is empty, it returns before doing either. getPreMobileNumber starts the timer
 * and the prefetch. Whichever finishes first, the timer or a QuickLogin callback, decides what the
 * listener hears, and that listener is called on the main thread. Callers then read the stored
 * flags, mask and operator type through the getters.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.sdk.base.module.manager.SDKManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OneKeyManager {

	/**
	 * Prefetch timeout in ms, used as both the first delay and the repeat period of the countdown
	 * timer.
	 */
	public static final long PREFETCH_MOBILE_OVERTIME = 3000;

	/**
	 * Minimum spacing in ms between prefetches, enforced by overPreMobileTime.
	 */
	public static final long PRE_MOBILE_INTERVAL = 110 * 1000;

	public static final int TYPE_CT = 1;
	public static final int TYPE_CM = 2;
	public static final int TYPE_CU = 3;

    public static String BUSINESS_ID;

    public static final String TAG = "QuickLogin";

	private ScheduledThreadPoolExecutor countdownTimer;

	private boolean prefetchMobileSuccess = false;

	private Context mContext;

    private QuickLogin quickLogin;

    private long lastPreMobileTime;

	private boolean YDTokenValid = false;

	/**
	 * Volatile because the timer thread, the QuickLogin callbacks and callers all read or write
	 * these.
	 */
	private volatile boolean prefetchOverTime;
	private volatile boolean isPrefetching = false;

    private boolean initSuccess = false;
    public void setInitSuccess(boolean initSuccess) {
       this.initSuccess = initSuccess;
    }
    public boolean isInitSuccess() {
        return initSuccess;
    }

	private boolean hasPrefetchMobile = false;

	private OneKeyManager() {
	}

	/**
	 * The instance is built the first time getInstance touches InnerClass, and JVM class
	 * initialization ensures it is built once.
	 */
	private static class InnerClass {
		private static OneKeyManager INSTANCE = new OneKeyManager();
	}

	public static OneKeyManager getInstance() {
		return InnerClass.INSTANCE;
	}

	public abstract static class CustomPreMobileListener {
		public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {};
		public void onGetMobileNumberError(String YDToken, String msg) {};
	}

	/**
	 * Operator code from QuickLogin; clear() sets it to 2, the value of TYPE_CM.
	 */
	int mOperatorType;

	/**
	 * Resets the prefetch results. lastPreMobileTime and initSuccess are kept, so the
	 * overPreMobileTime spacing still applies after a clear.
	 */
	public void clear() {
		YDTokenValid = false;
		prefetchMobileSuccess = false;
		isPrefetching = false;
		hasPrefetchMobile = false;
		mobileNumberMask = null;
		lastMobileNumberMask = null;
		mOperatorType = 2;
	}

	private void attach(Context mContext) {
		this.mContext = mContext;
	}

	public boolean isPrefetching() {
		return isPrefetching;
	}

	/**
	 * Any earlier timer is shut down first, so one countdown runs per prefetch. After 3000 ms the
	 * task marks the prefetch as timed out. If the prefetch is still running, it posts "more than
	 * 3s" to the listener on the main thread. It then stops the timer, so the fixed-rate repeat
	 * does not run.
	 */
	private void startCountdownTimer(final CustomPreMobileListener customListener) {
		stopCountdownTimer();
		countdownTimer = new ScheduledThreadPoolExecutor(1);
		countdownTimer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				LogHelper.log("onekey countdownTimer onTrick");
				prefetchOverTime = true;
				if (isPrefetching && customListener != null) {
					IUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							customListener.onGetMobileNumberError("",
									"more than 3s");
						}
					});
				}
				stopCountdownTimer();
			}
		}, PREFETCH_MOBILE_OVERTIME, PREFETCH_MOBILE_OVERTIME,
				TimeUnit.MILLISECONDS);
	}

	private void stopCountdownTimer() {
		if (countdownTimer != null) {
			LogHelper.log("onekey stopCountdownTimer");

			// The call is wrapped so that a failure in shutdownNow still leaves the field null.
			try {
				countdownTimer.shutdownNow();
			} catch (Exception e) {}
			countdownTimer = null;
		}
	}

	public static void init(Activity mContext) {
        BUSINESS_ID = IUtils.getMetaDataString(mContext, "com.npsdk.onekey");
        LogHelper.log("bid= " + BUSINESS_ID);
        if (TextUtils.isEmpty(BUSINESS_ID)) {
			OneKeyManager.getInstance().setInitSuccess(false);
			return;
        }

        try {
			SDKManager.setDebug(true);
			OneKeyManager.getInstance().quickLogin = QuickLogin.getInstance(mContext.getApplicationContext(), BUSINESS_ID);
			OneKeyManager.getInstance().quickLogin.setDebugMode(true);
			// Both QuickLogin timeouts match PREFETCH_MOBILE_OVERTIME at 3000 ms.
			OneKeyManager.getInstance().quickLogin.setPrefetchNumberTimeout(3000);
			OneKeyManager.getInstance().quickLogin.setFetchNumberTimeout(3000);
            OneKeyManager.getInstance().setInitSuccess(true);
        } catch (Exception e) {
            // 捕获错误，防止崩溃
            LogHelper.log("quicklogin init failed");
        }
		// This also runs when the QuickLogin setup threw. In that case mContext is set but
		// initSuccess keeps its previous value.
		OneKeyManager.getInstance().attach(mContext.getApplicationContext());
	}

	/**
	 * Returns true at most once per 110 s window, because a true result also stores nowTime.
	 * Example: a stamp of 10000 and a now of 125000 give a gap of 115000, which is at least
	 * 110000, so the call returns true and an immediate second call returns false.
	 */
	public boolean overPreMobileTime() {
		boolean over = false;
		long nowTime = SystemClock.elapsedRealtime();
		if (nowTime - lastPreMobileTime >= PRE_MOBILE_INTERVAL) {
			over = true;
			lastPreMobileTime = nowTime;
		}

		return over;
	}

	private String lastMobileNumberMask;

	/**
	 * A non-empty mask with no previous mask counts as the same. Two non-empty masks are compared
	 * with equals. An empty current mask never counts as the same.
	 */
	public boolean isSameMobileAsLast() {
		boolean same = false;
		if (!TextUtils.isEmpty(mobileNumberMask) && TextUtils.isEmpty(lastMobileNumberMask)) {
			same = true;
		} else if (!TextUtils.isEmpty(mobileNumberMask) && !TextUtils.isEmpty(lastMobileNumberMask)){
			same = mobileNumberMask.equals(lastMobileNumberMask);
		}

		return same;
	}

	private String mobileNumberMask;

	/**
	 * quickLogin is used directly, so this needs init to have succeeded.
	 */
	public void getPreMobileNumber(final CustomPreMobileListener customListener) {
		isPrefetching = true;
		prefetchOverTime = false;
		final long time = SystemClock.elapsedRealtime();
		LogHelper.log("onekey [getPreMobileNumber] time:" + time);
		startCountdownTimer(customListener);
		quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
			@Override
			public void onGetMobileNumberSuccess(final String YDToken,
					final String mobileNumber) {
				isPrefetching = false;
				LogHelper.log("onekey [onGetMobileNumberSuccess] callback mobileNumber is:" + mobileNumber);
				final long prefetchTime = SystemClock.elapsedRealtime() - time;
				LogHelper.log("onekey [onGetMobileNumberSuccess] prefetchTime is:" + prefetchTime);
				// A result that arrives after the timer fired is dropped and no state is changed.
				// isPrefetching was already cleared above.
				if (prefetchOverTime) return;
				stopCountdownTimer();
				LogHelper.log("onekey [onGetMobileNumberSuccess] callback invoke isMainThread:" + ToolUtils.isMainThread());
				mOperatorType = quickLogin.getOperatorType(mContext);
				// The start time of the prefetch, not its completion time, becomes the stamp that
				// overPreMobileTime measures from.
				lastPreMobileTime = time;
				prefetchMobileSuccess = true;
				hasPrefetchMobile = true;
				YDTokenValid = true;
				// The previous mask is shifted back so that isSameMobileAsLast can compare the
				// two.
				lastMobileNumberMask = mobileNumberMask;
				mobileNumberMask = mobileNumber;
				if (customListener != null) {
					// On the main thread the listener is called directly; otherwise the call is
					// posted to the main handler.
					if (ToolUtils.isMainThread()) {
						customListener.onGetMobileNumberSuccess(YDToken, mobileNumber);
					} else {
						IUtils.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								customListener.onGetMobileNumberSuccess(YDToken, mobileNumber);
							}
						});
					}
				}
			}

			@Override
			public void onGetMobileNumberError(final String YDToken,
					final String msg) {
				isPrefetching = false;
				final long prefetchTime = SystemClock.elapsedRealtime() - time;
				LogHelper.log("onekey [onGetMobileNumberError] prefetchTime is:" + prefetchTime);
				if (prefetchOverTime) return;
				stopCountdownTimer();
				LogHelper.log("onekey [onGetMobileNumberError] callback invoke  isMainThread:" + ToolUtils.isMainThread());
				prefetchMobileSuccess = false;
				// Set on failure too, so it records that a prefetch finished, not that it
				// succeeded.
				hasPrefetchMobile = true;
				YDTokenValid = false;
				if (customListener != null) {
					if (ToolUtils.isMainThread()) {
						customListener.onGetMobileNumberError(YDToken, msg);
					}
					else {
						IUtils.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								customListener.onGetMobileNumberError(YDToken, msg);
							}
						});
					}
				}
			}

			@Override
			public boolean onExtendMsg(JSONObject extendMsg) {
				Log.d(TAG, "获取的扩展字段内容为:"+extendMsg.toString());
				return super.onExtendMsg(extendMsg);
			}
		});
	}

	public int getOperatorType() {
		return mOperatorType;
	}

	/**
	 * Asks QuickLogin again instead of returning the value cached at the last successful prefetch.
	 */
	public int reGetOperatorType() {
		return quickLogin.getOperatorType(mContext);
	}

	public void onePass(QuickLoginTokenListener listener) {
		this.quickLogin.onePass(listener);
	}

	public boolean isPrefetchMobileSuccess() {
		return prefetchMobileSuccess;
	}

	public boolean isYDTokenValid() {
		return YDTokenValid;
	}

	public void setYDTokenValid(boolean isYDTokenValid) {
		this.YDTokenValid = isYDTokenValid;
	}

	public boolean hasPrefetchMobile() {return hasPrefetchMobile;}

	public String getMobileNumber() {return mobileNumberMask;}

}
