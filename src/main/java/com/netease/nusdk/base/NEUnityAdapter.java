/*
 * Bridges game-script calls into NEOnlineHelper through one main-looper Handler. Each public entry
 * records the caller's context, packs its arguments into a Bundle under the fixed keys below, and
 * posts a numbered Message. handleMessage then unpacks that Bundle by code and makes the matching
 * helper call on the main thread. Results come back through callbacks that build JSON with the
 * to*String helpers and pass it to UnityPlayer.UnitySendMessage for a named game object and
 * method. All calls share initHandle, currentContext and the PayResultSender singleton's target
 * fields; isMusicEnabled, getData and getSdkVersion call the helper directly instead.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.bridge.ExitCallback;
import com.netease.nusdk.bridge.PayResultSender;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineUser;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NEUnityAdapter {
	/**
	 * Message codes that pick the branch in handleMessage; sender and handler must agree on each
	 * value.
	 */
	static final int MSG_ONCREATE = 1;
	static final int MSG_STOP = 2;
	static final int MSG_ONRESUME = 3;
	static final int MSG_ONPAUSE = 4;
	static final int MSG_ONRESTART = 5;
	static final int MSG_ONDESTROY = 6;
	static final int MSG_EXIT = 7;
	static final int MSG_LOGIN = 8;
	static final int MSG_LOGOUT = 9;
	static final int MSG_CHARGE = 10;
	static final int MSG_PAY = 11;
    /**
     * Bundle keys for payment arguments; the senders and the handler read and write the same key
     * names.
     */
    static final String GAME_OBJECT = "game_object";
    static final String PAY_PRODUCTID = "pay_product_id";
    static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
    static final String PAY_ITEMNAME = "pay_item_name";
    static final String PAY_UNITPRICE = "pay_unit_price";
    static final String PAY_COUNT = "pay_count";
    static final String PAY_CALLBACKINFO = "pay_callbackinfo";
    static final String PAY_CALLBACKURL = "pay_callbackurl";
    static final String PAY_REMAIN = "pay_remain";
	static final int MSG_SETROLEDATA = 12;
	static final String ROLEID = "roleId";
	static final String ROLENAME = "roleName";
	static final String ROLELEVEL = "roleLevel";
	static final String ZONEID = "zoneId";
	static final String ZONENAME = "zoneName";
	static final int MSG_SETDATA = 13;
	static final String DATA_KEY = "data_key";
	static final String DATA_VALUE = "data_value";
	static final int MSG_SETLOGINLISTENER = 14;
	static final int MSG_ISMUSICENABLE = 15;
	static final String CUSTOMPARAMS = "customParams";
	/**
	 * 0 selects the plain helper onCreate, 1 the variant with init options and a result callback;
	 * a missing entry reads as 0.
	 */
	static final String ONCREATE_TYPE = "oncreatetype";
	static final String INIT_OPTIONS = "init_options";
	/**
	 * In most calls this holds the game-script method name, but extend stores a JSON string here
	 * and setPayResultExtendListener stores a game object name.
	 */
	static final String GAME_CALLBACK_METHOD = "game_runtimeScriptMethod";
	static final int MSG_EXTEND_PAY = 16;
	static final int MSG_EXTEND = 17;
	static final int MSG_SETPAYLISTENER = 18;
	static final int MSG_PAY_V2 = 19;
	private static final int MSG_COMMON_API = 20;
	/**
	 * Built lazily by prepareWaitingHandler and never reset, so it lives for the rest of the
	 * process.
	 */
	static Handler initHandle = null;
	/**
	 * Overwritten by every public entry; sendMsg copies it into each message, and only
	 * MSG_ONDESTROY can clear it.
	 */
	private static Context currentContext = null;
	/**
	 * Sends type 0, so the handler calls the helper's onCreate with the activity alone and no
	 * callback reaches the game.
	 */
	public static void onCreate(Context context) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putInt(ONCREATE_TYPE, 0);
		sendMsg(MSG_ONCREATE, paramBundle);
	}

	/**
	 * Type 1: the helper's init result is turned into {"tag","value","customParams"} JSON and sent
	 * to gameObject's target method.
	 */
	public static void onCreate(Context context, String gameObject, String initOptions, String target) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putInt(ONCREATE_TYPE, 1);
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(INIT_OPTIONS, initOptions);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		sendMsg(MSG_ONCREATE, paramBundle);
	}

    /**
     * The handler registers a listener that sends each login result, with user fields when
     * present, to gameObject's target method.
     */
    public static void setLoginListener(Context context, String gameObject, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
    	sendMsg(MSG_SETLOGINLISTENER, paramBundle);
    }
	
	/**
	 * Lifecycle entries send no Bundle; their handler cases only need the context carried in the
	 * message.
	 */
	public static void onStop(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_STOP, null);
	}

	public static void onResume(Context context) {
    	prepareWaitingHandler(context);
		sendMsg(MSG_ONRESUME, null);
	}

	public static void onPause(Context context) {
    	prepareWaitingHandler(context);
		sendMsg(MSG_ONPAUSE, null);
	}

	public static void onRestart(Context context) {
    	prepareWaitingHandler(context);
		sendMsg(MSG_ONRESTART, null);
	}

	/**
	 * On handling, the stored context is cleared only if it is still the one being destroyed.
	 */
	public static void onDestroy(Context context) {
    	prepareWaitingHandler(context);
		sendMsg(MSG_ONDESTROY, null);
	}

    /**
     * Exit results are routed through the shared PayResultSender, whose target fields this call
     * overwrites.
     */
    public static void exit(Context context, String gameObject, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		sendMsg(MSG_EXIT, paramBundle);
    }

    /**
     * jsonMsg travels unparsed and reaches the helper as the same string.
     */
    public static void login(Context context, String jsonMsg) {
    	prepareWaitingHandler(context);
    	Bundle paramBundle = new Bundle();
    	paramBundle.putString(CUSTOMPARAMS, jsonMsg);
    	sendMsg(MSG_LOGIN, paramBundle);
    }

    public static void logout(Context context, String jsonMsg) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(CUSTOMPARAMS, jsonMsg);
		sendMsg(MSG_LOGOUT, paramBundle);
    }

    /**
     * Same Bundle keys as pay; the handler passes itemName before price to the helper's charge.
     */
    public static void charge(Context context, String gameObject, String itemName, int price, int amount,
			String cpInfo, String callbackUrl, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		paramBundle.putString(PAY_ITEMNAME, itemName);
		paramBundle.putInt(PAY_UNITPRICE, price);
		paramBundle.putInt(PAY_COUNT, amount);
		paramBundle.putString(PAY_CALLBACKINFO, cpInfo);
		paramBundle.putString(PAY_CALLBACKURL, callbackUrl);
		sendMsg(MSG_CHARGE, paramBundle);
	}

    /**
     * Reuses charge's keys but is sent as MSG_PAY, whose helper call takes price before itemName.
     */
    public static void pay(Context context, String gameObject, int unitPrice, String itemName, int count,
			String callbackInfo, String callbackUrl, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		paramBundle.putString(PAY_ITEMNAME, itemName);
		paramBundle.putInt(PAY_UNITPRICE, unitPrice);
		paramBundle.putInt(PAY_COUNT, count);
		paramBundle.putString(PAY_CALLBACKINFO, callbackInfo);
		paramBundle.putString(PAY_CALLBACKURL, callbackUrl);
		sendMsg(MSG_PAY, paramBundle);
	}

    /**
     * Adds product id and currency type to the pay fields and is handled by the longer helper pay
     * overload.
     */
    public static void purchase(Context context, String gameObject, int unitPrice, String productId,
    		String currencyType, String itemName, int count, String callbackInfo, String callbackUrl, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		paramBundle.putString(PAY_ITEMNAME, itemName);
		paramBundle.putInt(PAY_UNITPRICE, unitPrice);
		paramBundle.putInt(PAY_COUNT, count);
		paramBundle.putString(PAY_CALLBACKINFO, callbackInfo);
		paramBundle.putString(PAY_CALLBACKURL, callbackUrl);
		paramBundle.putString(PAY_PRODUCTID, productId);
		paramBundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		sendMsg(MSG_PAY_V2, paramBundle);
	}

    /**
     * Like purchase plus the remain string, handled by the helper's payExtend.
     */
    public static void purchaseExtend(Context context, String gameObject, int unitPrice, String productId,
    		String currencyType, String itemName, int count, String callbackInfo, String callbackUrl, String remain, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		paramBundle.putInt(PAY_UNITPRICE, unitPrice);
		paramBundle.putString(PAY_PRODUCTID, productId);
		paramBundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		paramBundle.putString(PAY_ITEMNAME, itemName);
		paramBundle.putInt(PAY_COUNT, count);
		paramBundle.putString(PAY_CALLBACKINFO, callbackInfo);
		paramBundle.putString(PAY_CALLBACKURL, callbackUrl);
		paramBundle.putString(PAY_REMAIN, remain);
		sendMsg(MSG_EXTEND_PAY, paramBundle);
    }
    
	/**
	 * All role fields travel as strings, including the level.
	 */
	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(ROLEID, roleId);
		paramBundle.putString(ROLENAME, roleName);
		paramBundle.putString(ROLELEVEL, roleLevel);
		paramBundle.putString(ZONEID, zoneId);
		paramBundle.putString(ZONENAME, zoneName);
		sendMsg(MSG_SETROLEDATA, paramBundle);
	}

	public static void setData(Context context, String key, String value) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(DATA_KEY, key);
		paramBundle.putString(DATA_VALUE, value);
		sendMsg(MSG_SETDATA, paramBundle);
	}
	
	/**
	 * target must be JSON with a "callbackmap" string and may hold "extendcallback"; the handler
	 * parses it and reports a JSONException only in the log.
	 */
	public static void extend(Context context, String apiKey, String gameObject, String target) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(DATA_KEY, apiKey);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		sendMsg(MSG_EXTEND, paramBundle);
	}

    /**
     * paramJson travels unparsed; the helper's result comes back as JSON with the tag under
     * "result" and the message under "customParams".
     */
    public static void callCommonApi(Context context, String api, String paramJson, String gameObject, String target) {
    	prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		paramBundle.putString(GAME_OBJECT, gameObject);
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		paramBundle.putString(DATA_KEY, api);
		paramBundle.putString(DATA_VALUE, paramJson);
		sendMsg(MSG_COMMON_API, paramBundle);
    }

    /**
     * 设置支付回调
     */
	public static void setPayResultExtendListener(Context context, String target) {
		prepareWaitingHandler(context);
		Bundle paramBundle = new Bundle();
		// The handler uses this value as the game object name and always calls its method named
		// "callback".
		paramBundle.putString(GAME_CALLBACK_METHOD, target);
		sendMsg(MSG_SETPAYLISTENER, paramBundle);
	}
	
	/**
	 * Builds {"result","userinfo","customParams"}; with a null info the "userinfo" key is left out
	 * entirely.
	 */
	public static String toLoginResultString(String result, NEOnlineUser info, Object customParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			if (info != null) {
				JSONObject userObj = new JSONObject();
				userObj.put("channelid" , info.getChannelId());
				userObj.put("channeluserid" , info.getChannelUserId());
				userObj.put("username", info.getUserName());
				userObj.put("token", info.getToken());
				userObj.put("productcode", info.getProductCode());
				userObj.put("nickname", info.getNickName());
				userObj.put("useravatar", info.getUserAvatar());
				userObj.put("country", info.getCountry());
				userObj.put("maskaccount", info.getMaskAccount());
				// These three values are turned into strings so the game side reads every user
				// field as text.
				userObj.put("realnameresult", String.valueOf(info.getRealNameResult()));
				userObj.put("isnewuser", String.valueOf(info.getIsNewUser()));
				userObj.put("logintype", String.valueOf(info.getLoginType()));
				json.put("userinfo", userObj);
			}
			json.put("customParams", customParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Puts the init tag under "tag" and its message under "value".
	 */
	public static String toOnCreateString(String code, String msg, Object customParams) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("tag", code);
			obj.put("value", msg);
			obj.put("customParams", customParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Shared by extend results and common API callbacks, where the caller passes the helper
	 * message as customParams.
	 */
	public static String toExtendString(String code, Object customParams) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("result", code);
			obj.put("customParams", customParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * Puts the pay tag under "result" and the order id under "value".
	 */
	public static String toPayResponse(String code, String msg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("result", code);
			obj.put("value", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Appends title then content, with null or empty content written as "NULL"; for example
	 * ("id=", "") appends "id=NULL".
	 */
	public static void appendResult(StringBuilder sb, String title, String content) {
		sb.append(title);
		sb.append((content == null || content.length() == 0) ? "NULL" : content);
	}
	
	/**
	 * Logs at error level whatever the content.
	 */
	public static void androidLog(String tag, String content) {
		Log.e(tag, content);
	}
	/**
	 * Needs initHandle from an earlier prepareWaitingHandler call; every public entry makes that
	 * call first.
	 */
	public static void sendMsg(int paramInt, Bundle paramBundle) {
		Message localMessage = new Message();
		localMessage.what = paramInt;
		localMessage.setData(paramBundle);
		// The message carries the context current at send time, so a later change to
		// currentContext does not alter what the handler uses.
		localMessage.obj = currentContext;
		initHandle.sendMessage(localMessage);
	}

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static boolean isMusicEnabled(Context context) {
    	return NEOnlineHelper.isMusicEnabled((Activity) context);
    }

    public static String getData(Context context, String key, String defValue) {
		return NEOnlineHelper.getData(context, key, defValue);
	}

	public static String getSdkVersion() {
		return NEOnlineHelper.getSdkVersion();
	}
	
	// Creates the main-looper handler once; all SDK calls are dispatched through it.
	public static void prepareWaitingHandler(final Context context) {
		// Set before the null check so that calls after the first still update the context.
		currentContext = context;
		if (initHandle == null) {
			// Only the first call builds the handler. Each message carries the context of the
			// latest call made before it was sent.
			initHandle = new Handler(((Activity)context).getApplication().getMainLooper()) {
				@Override
				public void handleMessage(Message message) {
					// Uses the context sent with the message rather than currentContext, which may
					// have changed since.
					Context context = (Context) message.obj;
					switch (message.what) {
					case MSG_ONCREATE:
						if (message.getData().getInt(ONCREATE_TYPE) == 1) {
						    String initOptions = message.getData().getString(INIT_OPTIONS);
						    final String callbackObject = message.getData().getString(GAME_OBJECT);
						    final String callbackMethod = message.getData().getString(GAME_CALLBACK_METHOD);
						    // customParams is always "" here, so the game gets an empty string
						    // under that key.
						    NEOnlineHelper.onCreate((Activity)context, initOptions, new ICallback() {
								@Override
								public void onCallback(String tag, String msg, Object customFunction) {
									UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, NEUnityAdapter.toOnCreateString(tag, msg, ""));
								}
							});
						} else {
							NEOnlineHelper.onCreate((Activity)context);
						}
						break;
					case MSG_SETLOGINLISTENER:
					    final String callbackObject = message.getData().getString(GAME_OBJECT);
					    final String callbackMethod =   message.getData().getString(GAME_CALLBACK_METHOD);
					    // Each login result is sent with customParams "" and, when userInfo is not
					    // null, its user fields.
					    NEOnlineHelper.setLoginListener((Activity)context, new ILoginListener() {
							@Override
							public void onLogin(String tag, NEOnlineUser userInfo) {
								UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, NEUnityAdapter.toLoginResultString(tag, userInfo, ""));
							}
						});
						break;
					case MSG_STOP:
						NEOnlineHelper.onStop((Activity)context);
						break;
					case MSG_ONRESUME:
						NEOnlineHelper.onResume((Activity)context);
						break;
					case MSG_ONPAUSE:
						NEOnlineHelper.onPause((Activity)context);
						break;
					case MSG_ONRESTART:
						NEOnlineHelper.onRestart((Activity)context);
						break;
					case MSG_ONDESTROY:
						NEOnlineHelper.onDestroy((Activity)context);
						// A newer context set by a later call between send and handling is kept.
						if (currentContext == context) {
							currentContext = null;
						}
						break;
					case MSG_EXIT:
						// The singleton's gameObject and method are rewritten here and in every
						// payment case, so the most recent call decides where results go.
						PayResultSender sender =  PayResultSender.getInstance();
						Activity activity = (Activity)context;
						String gameObject = message.getData().getString(GAME_OBJECT);
						String method = message.getData().getString(GAME_CALLBACK_METHOD);
						sender.gameObject = gameObject;
						sender.method = method;
						// ExitCallback also receives the names directly, not only through the
						// shared sender fields.
						NEOnlineHelper.exit(activity, new ExitCallback(sender, gameObject, method));
						break;
					case MSG_LOGIN:
						NEOnlineHelper.login((Activity)context, message.getData().getString(CUSTOMPARAMS));
						break;
					case MSG_LOGOUT:
						NEOnlineHelper.logout((Activity)context, message.getData().getString(CUSTOMPARAMS));
						break;
					case MSG_CHARGE:
						String itemName = message.getData().getString(PAY_ITEMNAME);
						int price = message.getData().getInt(PAY_UNITPRICE);
						int amount = message.getData().getInt(PAY_COUNT);
						String cpInfo = message.getData().getString(PAY_CALLBACKINFO);
						String callbackUrl = message.getData().getString(PAY_CALLBACKURL);

						PayResultSender sender2 =  PayResultSender.getInstance();
						gameObject = message.getData().getString(GAME_OBJECT);
						method = message.getData().getString(GAME_CALLBACK_METHOD);
						sender2.gameObject = gameObject;
						sender2.method = method;
						// Charge passes itemName, price, amount in that order, unlike pay.
						NEOnlineHelper.charge(context, itemName, price, amount, cpInfo, callbackUrl, sender2);
						break;
					case MSG_PAY:
						itemName = message.getData().getString(PAY_ITEMNAME);
						price = message.getData().getInt(PAY_UNITPRICE);
						amount = message.getData().getInt(PAY_COUNT);
						cpInfo = message.getData().getString(PAY_CALLBACKINFO);
						callbackUrl = message.getData().getString(PAY_CALLBACKURL);
						
						PayResultSender sender3 =  PayResultSender.getInstance();
						gameObject = message.getData().getString(GAME_OBJECT);
						method = message.getData().getString(GAME_CALLBACK_METHOD);
						sender3.gameObject = gameObject;
						sender3.method = method;
						// Same Bundle values as charge but price comes first for the helper's pay.
						NEOnlineHelper.pay(context, price, itemName, amount, cpInfo, callbackUrl, sender3);
						break;
					case MSG_PAY_V2:
						itemName = message.getData().getString(PAY_ITEMNAME);
						price = message.getData().getInt(PAY_UNITPRICE);
						amount = message.getData().getInt(PAY_COUNT);
						cpInfo = message.getData().getString(PAY_CALLBACKINFO);
						callbackUrl = message.getData().getString(PAY_CALLBACKURL);
						String productId = message.getData().getString(PAY_PRODUCTID);
						String cyType = message.getData().getString(PAY_CURRENT_CY_TYPE);
						
						PayResultSender sender4 =  PayResultSender.getInstance();
						gameObject = message.getData().getString(GAME_OBJECT);
						method = message.getData().getString(GAME_CALLBACK_METHOD);
						sender4.gameObject = gameObject;
						sender4.method = method;
						// The longer pay overload inserts productId and cyType after itemName.
						NEOnlineHelper.pay(context, price, itemName, productId, cyType, amount, cpInfo, callbackUrl, sender4);
						break;
					case MSG_EXTEND_PAY:
						price = message.getData().getInt(PAY_UNITPRICE);
						productId = message.getData().getString(PAY_PRODUCTID);
						cyType = message.getData().getString(PAY_CURRENT_CY_TYPE);
						itemName = message.getData().getString(PAY_ITEMNAME);
						amount = message.getData().getInt(PAY_COUNT);
						String remainBalance = message.getData().getString(PAY_REMAIN);
						cpInfo = message.getData().getString(PAY_CALLBACKINFO);
						callbackUrl = message.getData().getString(PAY_CALLBACKURL);
						PayResultSender sourceSender =  PayResultSender.getInstance();
						gameObject = message.getData().getString(GAME_OBJECT);
						method = message.getData().getString(GAME_CALLBACK_METHOD);
						sourceSender.gameObject = gameObject;
						sourceSender.method = method;
						// Argument order here follows the purchaseExtend parameter order, with
						// remainBalance last before the sender.
						NEOnlineHelper.payExtend(context, price, productId, cyType, itemName, amount, cpInfo, callbackUrl, remainBalance, sourceSender);
						break;
					case MSG_SETROLEDATA:
						String roleId = message.getData().getString(ROLEID);
						String roleName = message.getData().getString(ROLENAME);
						String roleLevel = message.getData().getString(ROLELEVEL);
						String zoneId = message.getData().getString(ZONEID);
						String zoneName = message.getData().getString(ZONENAME);
						NEOnlineHelper.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
						break;
					case MSG_SETDATA:
						String key = message.getData().getString(DATA_KEY);
						String value = message.getData().getString(DATA_VALUE);
						NEOnlineHelper.setData(context, key, value);
						break;
					case MSG_EXTEND:
						String callObj = message.getData().getString(GAME_OBJECT);
						String jsonString = message.getData().getString(GAME_CALLBACK_METHOD);
						String apiKey = message.getData().getString(DATA_KEY);
						try {
							// The stored "target" is parsed here, for example
							// {"callbackmap":"{\"callbackcount\":\"2\",\"callback1\":\"OnA\",\"callback2\":\"OnB\"}","extendcallback":"OnDone"}.
							JSONObject jsonObject = new JSONObject(jsonString);
							String callbackMap = jsonObject.getString("callbackmap");
							JSONObject callbackJson = new JSONObject(callbackMap);
                            // The count is a string inside the inner JSON; with "2" the loop
                            // builds keys callback1 and callback2.
                            int lengthTemp = Integer.parseInt(callbackJson.getString("callbackcount"));
                            Map<String, ICallback> callbackLstemp = new HashMap<String, ICallback>();
                            for (int i = 0; i < lengthTemp; i++) {
                                // Keys are numbered from 1, so i = 0 gives "callback1"; the helper
                                // receives the map under these keys.
                                String callbackNamekey = "callback" + String.valueOf(i + 1);
                                String callbackName = callbackJson.getString(callbackNamekey);
                                ICallback icback = new ICallback() {
									@Override
									public void onCallback(String result, String msg, Object customParams) {
										// Payload is the two strings joined by "#@#", for example
										// "0#@#ok".
										UnityPlayer.UnitySendMessage(callObj, callbackName, result + "#@#" + msg);
										
									}
								};
								callbackLstemp.put(callbackNamekey, icback);
                            }
                            // The helper's return value is reported separately from the per-key
                            // callbacks.
                            String result_i = NEOnlineHelper.extend((Activity)context, apiKey, callbackLstemp);
                            // The extend result is sent only when "extendcallback" is present and
                            // not JSON null.
                            if (!jsonObject.isNull("extendcallback")) {
                                UnityPlayer.UnitySendMessage(callObj, jsonObject.getString("extendcallback"), toExtendString(result_i, ""));
                            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case MSG_SETPAYLISTENER:
					    // The stored value is a game object name; results go to its fixed
					    // "callback" method as {"result","value"} JSON.
					    String callbackgame = message.getData().getString(GAME_CALLBACK_METHOD);
					    NEOnlineHelper.setPayResultExtendListener((Activity)context, new IPayResultExtendListener() {
							@Override
							public void onPayResult(String tag, String orderId) {
								UnityPlayer.UnitySendMessage(callbackgame, "callback", toPayResponse(tag, orderId));
							}
						});
					    break;
					case MSG_COMMON_API:
					    String callbackgameName = message.getData().getString(GAME_CALLBACK_METHOD);
					    String callbackgameobj = message.getData().getString(GAME_OBJECT);
					    String apicall = message.getData().getString(DATA_KEY);
					    String param = message.getData().getString(DATA_VALUE);
					    // The callback puts tag under "result" and msg under "customParams".
					    NEOnlineHelper.callCommonApi(context, apicall, param, new ICallback() {
							@Override
							public void onCallback(String tag, String msg, Object customFunction) {
								UnityPlayer.UnitySendMessage(callbackgameobj, callbackgameName, toExtendString(tag, msg));
							}
						});
					    break;
					}						
				}
			};
		}
	}
}
