/*
 * Sends one broadcast per reported SDK event, with the action "<package name>.apichecker.bcr" and
 * the extra "ctText" naming the event. Some event codes add a "value" string or payment fields.
 * One static Intent is reused: the first call creates it, and each later call clears its extras
 * before filling them. A code outside 0 to 20 matches no case, and nothing is sent.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nusdk.base.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口检查
 * 
 */
public class ApiCheckSendBroadcast {

	/**
	 * Created on the first send, so its action is taken from the package of the first context
	 * passed in.
	 */
	public static Intent bcrIntent;

	/**
	 * send matches literal case numbers, not these fields, so each field must keep the number its
	 * case uses.
	 */
	public static int NUSDK_ONCREATE = 0;// 生命周期-oncreate
	public static int NUSDK_ONACTIVITYRESULT = 1;// 生命周期-onActivityResult
	public static int NUSDK_ONSTART = 2;// 生命周期-onstart
	public static int NUSDK_ONSTOP = 3;// 生命周期-onstop
	public static int NUSDK_ONRESUME = 4;// 生命周期-onresume
	public static int NUSDK_ONPAUSE = 5;// 生命周期-onpause
	public static int NUSDK_ONRESTART = 6;// 生命周期-onrestart
	public static int NUSDK_ONDESTROY = 7;// 生命周期-ondestroy
	public static int NUSDK_LOGIN = 8;// 登录

	public static int NUSDK_LOGOUT = 9;// 注销
	public static int NUSDK_SETLOGINLISTENER = 10;// 设置登录监听
	public static int NUSDK_SETROLEDATA = 11;// 保存游戏角色信息
	public static int NUSDK_EXIT = 12;// 退出
	public static int NUSDK_PURCHASE = 13;// 购买
	public static int NUSDK_SETDATA = 14;// 设置某些属性
	public static int NUSDK_SUBMITREG = 15;// 提交注册信息
	public static int NUSDK_SUBMITLOGIN = 16;// 提交登录信息
	public static int NUSDK_SUBMITPAYMENT = 17;// 提交支付信息
	public static int NUSDK_ENTERSERVER = 18;// 登入游戏服务器信息
	public static int NUSDK_CREATEROLE  = 19;//  创建角色
	public static int NUSDK_LEVELUP = 20;// 角色升级信息

	@SuppressWarnings("deprecation")
	public static void send(Context context, int what, Object value) {
		String pkgname = context.getPackageName();
		if (null == bcrIntent) {
			bcrIntent = new Intent(pkgname + ".apichecker.bcr");
		} else {
			// Clears extras from the previous event, such as "value" or "unitPrice", so they do
			// not leak into this broadcast.
			bcrIntent.replaceExtras(new Bundle());
		}

		switch (what) {
		case 0:
			// oncreate
			bcrIntent.putExtra("ctText", "onCreate");
			context.sendBroadcast(bcrIntent);
			break;
		case 1:
			// activityresult
			bcrIntent.putExtra("ctText", "onActivityResult");
			context.sendBroadcast(bcrIntent);
			break;
		case 2:
			// onstart
			bcrIntent.putExtra("ctText", "onStart");
			context.sendBroadcast(bcrIntent);
			break;
		case 3:
			// onstop
			bcrIntent.putExtra("ctText", "onStop");
			context.sendBroadcast(bcrIntent);
			break;
		case 4:
			// onresume
			bcrIntent.putExtra("ctText", "onResume");
			context.sendBroadcast(bcrIntent);
			break;
		case 5:
			// onpause
			bcrIntent.putExtra("ctText", "onPause");
			context.sendBroadcast(bcrIntent);
			break;
		case 6:
			// onrestart
			bcrIntent.putExtra("ctText", "onRestart");
			context.sendBroadcast(bcrIntent);
			break;
		case 7:
			// ondestroy
			bcrIntent.putExtra("ctText", "onDestroy");
			context.sendBroadcast(bcrIntent);
			break;
		case 8:
			// login
			bcrIntent.putExtra("ctText", "login");
			context.sendBroadcast(bcrIntent);
			break;
		case 9:
			// logout
			bcrIntent.putExtra("ctText", "logout");
			context.sendBroadcast(bcrIntent);
			break;
		case 10:
			// setlistener
			bcrIntent.putExtra("ctText", "setLoginListener");
			context.sendBroadcast(bcrIntent);
			break;
		case 11:
			// setroleinfo
			bcrIntent.putExtra("ctText", "setRoleData");
			// value must be non-null here and in every other "value" case, because toString is
			// called on it.
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 12:
			// exit
			bcrIntent.putExtra("ctText", "exit");
			context.sendBroadcast(bcrIntent);
			break;
		case 13:
			// pay
			bcrIntent.putExtra("ctText", "pay");
			// value must be a PayInfo; its itemName goes out under the key "unitName", and its
			// price, product id, currency, count and callback fields are copied as well.
			PayInfo payInfo = (PayInfo) value;
			bcrIntent.putExtra("unitPrice", payInfo.unitPrice);
			bcrIntent.putExtra("unitName", payInfo.itemName);
			bcrIntent.putExtra("productId", payInfo.mProductId);
			bcrIntent.putExtra("currencyType", payInfo.mCurrentcyType);
			bcrIntent.putExtra("count", payInfo.defaultCount);
			bcrIntent.putExtra("callbackInfo", payInfo.callbackInfo);
			bcrIntent.putExtra("callbackUrl", payInfo.callbackUrl);
			context.sendBroadcast(bcrIntent);
			break;
		case 14:
			// setdata
			bcrIntent.putExtra("ctText", "setData");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 15:
			// submitreg
			bcrIntent.putExtra("ctText", "submitReg");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 16:
			// submitlogin
			bcrIntent.putExtra("ctText", "submitLogin");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 17:
			// submitpayment
			bcrIntent.putExtra("ctText", "submitPayment");
			// These defaults are sent if value is not valid JSON or a key is missing.
			String transactionId = "";
			String paymentType = "";
			String currencyType = "";
			float amount = 0.0f;
			// getString and getDouble throw on a missing key, so fields read before the failure
			// keep their values: {"transactionId":"t1","paymentType":"card"} sends "t1" and
			// "card", with currencyType "" and amount 0.0.
			try {
				JSONObject jsObject = new JSONObject((String)value);
				transactionId = jsObject.getString("transactionId");
				paymentType = jsObject.getString("paymentType");
				currencyType = jsObject.getString("currencyType");
				// The amount is read from the key "currencyAmount" and narrowed to float before it
				// is sent as "amount".
				amount = (float)jsObject.getDouble("currencyAmount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bcrIntent.putExtra("transactionId", transactionId);
			bcrIntent.putExtra("paymentType", paymentType);
			bcrIntent.putExtra("currencyType", currencyType);
			bcrIntent.putExtra("amount", amount);
			context.sendBroadcast(bcrIntent);
			break;
		case 18:
			// enterserver
			bcrIntent.putExtra("ctText", "enterServer");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 19:
			// createrole
			bcrIntent.putExtra("ctText", "createrole");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		case 20:
			// levelup
			bcrIntent.putExtra("ctText", "levelup");
			bcrIntent.putExtra("value", value.toString());
			context.sendBroadcast(bcrIntent);
			break;
		}
	}
}
