/*
 * Gates order creation behind a user check and a spending-limit check, then creates the order on
 * the main thread. A missing user fails at once through after.afterFailed. When the limit feature
 * is off, or the stored birthday marks the user as an adult, the callback runs straight away.
 * Otherwise a PayCheckTask on the network executor runs the check and receives the same callback.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.bridge.OrderCreator;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisResult;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.cais.NeCaisUtils;
import com.netease.nusdk.plugin.cais.PayCheckTask;
import com.netease.nusdk.plugin.cais.ResultCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Charger implements ICharger {
	public void createOrder(final Context context, final PayInfo info, final DoAfter after, final Map parmas) {
		final OrderCreator orderCreator = new OrderCreator();

		final NEOnlineUser user = DeviceInfo2.getInstance().user;
		if (user == null) {
			after.afterFailed("user id is null", null);
			return;
		}

		CaisManager caisManager = CaisManager.getInstance();

        /***
         * 检查消耗限额，通过检查回调后 继续下单
         */
		final ResultCallback callback = new ResultCallback() {
			@Override
			public void onResult(CaisResult result) {

				// PayCheckTask can invoke this callback from a network thread, so order creation
				// is moved onto the main looper unless the call is already there.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					orderCreator.createOrder(context, after, info, user.getChannelUserId(), user.getToken(), parmas);
				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							orderCreator.createOrder(context, after, info, user.getChannelUserId(), user.getToken(), parmas);
						}
					});
				}

			}
		};

		Log.e(CaisManager.TAG, "payCheck");
		if (!NeCaisUtils.isCaisTurnOn(context)) {
			Log.e(CaisManager.TAG, "cais function is not turned on.");
			// The callback ignores its result argument, so null is passed.
			callback.onResult(null);
			return;
		}
		//查看用户的CaisInfo参数
		String realBirthday = "";
		// If the stored info cannot be parsed, the stack trace is printed and realBirthday keeps
		// its initial value for isAdult.
		try {
			JSONObject jsonObject = new JSONObject(DeviceInfo2.getInstance().user.getCaisInfo());
			realBirthday = jsonObject.optString("realBirthday");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!NeCaisUtils.isAdult(realBirthday)) {
			//限制充值接口(仅需要校验未成年玩家的充值请求)
			Log.e(CaisManager.TAG, "current user is not adult.");
			if (caisManager.worker != null) {
				CaisWorker worker = caisManager.worker;
				Log.e(CaisWorker.TAG, "payCheck>>>");
				NeExecutor.instance().getNetworkIO().execute(new PayCheckTask(worker, info, callback));
			}
		} else {
			callback.onResult(null);
		}
	}

}
