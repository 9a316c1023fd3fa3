/*
 * Adapts a generic key-based extension interface onto NPSDKHelper calls. setRoleData, setData and
 * callCommonApi turn string keys and JSON text into tracking calls, UI actions and environment
 * settings, while getData answers fixed capability queries and reads the current user's avatar and
 * ticket. Many branches also send an ApiCheckSendBroadcast record naming the call and its value.
 * The float-view branches post to UserManagerImpl.mHandler, which only UserManagerImpl.login
 * creates, so login must run before them.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.base.SDKObserver;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.config.CallerConfig;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.npsdk.resource.NpSDKData;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend implements IExtend {
	
	private static final String TAG = "NUSDK_npsdk_internal";
	
	/**
	 * Set at the start of every setData call. The userCenter runnable reads it only when it runs
	 * on the UI thread, so it sees whatever context the latest setData call stored by then.
	 */
	private Context mContext;

	public Extend(){
	
	}
    
    /**
     * Packs the five role fields into one JSON object for trackSubmitRole; context must be an
     * Activity because of the cast used for the broadcast.
     */
    @Override
    public void setRoleData(Context context, String roleId, String roleName,
            String roleLevel, String zoneId, String zoneName) {
    	 Log.e(TAG, "setRoleData: roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                 + " zoneId = " + zoneId + " zoneName = " + zoneName);
    	 ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_SETROLEDATA, "roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                 + " zoneId = " + zoneId + " zoneName = " + zoneName);
    	 // On a JSONException the role is not tracked, but the broadcast above has already gone
    	 // out.
    	 try { 
    		 JSONObject roleData = new JSONObject(); 
    		 roleData.put("roleId", roleId);
    		 roleData.put("roleName", roleName); 
    		 roleData.put("roleLevel", roleLevel); 
    		 roleData.put("zoneId", zoneId); 
    		 roleData.put("zoneName", zoneName); 
    		 NPSDKHelper.trackSubmitRole(roleData); 
    	 } catch (JSONException e) {
    		 e.printStackTrace();
    	 } 
    };
    
    /**
     * Dispatches on key, ignoring case; key must be non-null because equalsIgnoreCase is called on
     * it, and a non-String value fails the cast in the log line before any branch runs. An
     * unmatched key does nothing beyond that log.
     */
    @Override
    public void setData(Context context, String key, Object value) {

        Log.e(TAG, "Is here :: set data with key = " + key + " and value = " + (String)value);
        mContext = context;
        
        if (key.equalsIgnoreCase("userCenter")) {

            Log.d(TAG, "Is here :: show user center");
            
            ((Activity)context).runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    
                    NPSDKHelper.showUserCenter((Activity)mContext);
                }
            });   

        } else if (key.equalsIgnoreCase("submitReg")) {

            Log.d(TAG, "Is here :: submit reg info");

            // Registration is tracked with an empty first argument and the value as the second.
            NPSDKHelper.trackRegister("", (String)value);
            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_SUBMITREG, value);
          
        } else if (key.equalsIgnoreCase("submitLogin")) {

            Log.d(TAG, "Is here :: submit login info");

            NPSDKHelper.trackLogin((String)value);
            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_SUBMITLOGIN, value);
            
        } else if (key.equalsIgnoreCase("submitPayment")) {

            Log.d(TAG, "Is here :: submit payment info");

            // Expects JSON text such as
            // {"transactionId":"o1","paymentType":"card","currencyType":"USD","currencyAmount":4.99},
            // which tracks amount 4.99f; a missing field or bad JSON skips tracking, yet the
            // broadcast below is still sent.
            try {
                JSONObject jsonObject = new JSONObject((String) value);
                String orderId = jsonObject.getString("transactionId");
                String type = jsonObject.getString("paymentType");
                String currency = jsonObject.getString("currencyType");
                float amount = (float) jsonObject.getDouble("currencyAmount");
                NPSDKHelper.trackPurchase(orderId, type, currency, amount, null);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) value);
            }
            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_SUBMITPAYMENT, value);
            
        } else if (key.equalsIgnoreCase("submitEvent")) {
        	
        	Log.d(TAG, "Is here :: submit event info");
        	// The value is passed as the event name with null extra data, and unlike the other
        	// submit keys no broadcast is sent.
        	NPSDKHelper.trackEvent((String)value, null);
        	
		} else if (key.equalsIgnoreCase("showFloatView")) {
           
            Log.e(TAG, "setData ==> show npsdk floatview.");
            // The worker thread only posts, so showFloatView runs on the thread that created
            // mHandler in UserManagerImpl.login.
            new Thread() {
                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView((Activity)context);
                        }
                    });
                };
            }.start();
            
        } else if (key.equalsIgnoreCase("hideFloatView")) {
           
            Log.e(TAG, "setData ==> hide npsdk floatview");
            new Thread() {
                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.hideFloatView((Activity)context);
                        }
                    });
                };
            }.start();
		
		} else if (key.equalsIgnoreCase("enterServer")) {
            
            Log.d(TAG, "Is here :: enterServer");

            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_ENTERSERVER, value);
            
        } else if (key.equalsIgnoreCase("createrole")) {

            Log.d(TAG, "Is here :: createrole");
            
            // The broadcast is sent before parsing, so it goes out even when the value is not
            // valid JSON; the whole parsed object goes to trackCreateRole.
            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_CREATEROLE, value);
            
            try {
                JSONObject jsonObject = new JSONObject((String) value);
                NPSDKHelper.trackCreateRole(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else if (key.equalsIgnoreCase("levelup")) {
            
            Log.d(TAG, "Is here :: levelup");
            
            ApiCheckSendBroadcast.send((Activity)context, ApiCheckSendBroadcast.NUSDK_LEVELUP, value);
            
            try {
                JSONObject jsonObject = new JSONObject((String) value);
                // roleLevel is read as text and parsed, so "12" gives 12. Non-integer text is
                // logged as invalid and tracking is skipped.
                int level = Integer.parseInt(jsonObject.getString("roleLevel"));
                NPSDKHelper.trackLevelUp(level);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) value);
            }
        } else if(key.equalsIgnoreCase("setDebug")) {
            
            // Only "true", in any case, turns debug on; any other text, or null, turns it off.
            String debug = (String)value;
            if("true".equalsIgnoreCase(debug)) {
                NPSDKHelper.setDebugMode(true);
            } else {
                NPSDKHelper.setDebugMode(false);
            }
            
        } else if(key.equalsIgnoreCase("createOrder")) {
            // Uses the same field names as submitPayment except paymentType; a parse failure skips
            // tracking, and this key sends no broadcast.
            try {
                JSONObject jsonObject = new JSONObject((String)value);
                String orderId = jsonObject.getString("transactionId");
                String currency = jsonObject.getString("currencyType");
                float amount = (float)jsonObject.getDouble("currencyAmount");
                NPSDKHelper.trackCreateOrder(orderId, currency, amount, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else if(key.equalsIgnoreCase("setEnvironment")) {
            
            // An unrecognised or null value leaves the server environment unchanged.
            String env = (String)value;
            if("DEV".equalsIgnoreCase(env)) {
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.DEV);
            } else if("QA".equalsIgnoreCase(env)) {
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.QA);
            } else if ("FORMAL".equalsIgnoreCase(env)) {
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.FORMAL);
            }
            
        } else if(key.equalsIgnoreCase("setChannelCallbackURL")) {
            
            // Stored on the shared NpSDKData instance rather than passed to NPSDK here.
            NpSDKData.instance().notifyURL = (String)value;
        } else if(key.equalsIgnoreCase("setLanguage")) {

            String language = (String)value;
            // mContext was set from context at the top of this call, so the cast uses the same
            // Activity.
            CallerConfig callerConfig = new CallerConfig.Builder().setLanguage(language).build();
            NPSDKHelper.setLanguage((Activity) mContext, callerConfig);
        } else if (key.equalsIgnoreCase("cleanRegion")) {
            // Resets the stored region to an empty string.
            AccountUtil.setRegion(mContext, "");
        }
    }

    /**
     * Unlike setData, a null key is handled and reported as an error string; failures come back as
     * text starting with "Error:" rather than as exceptions. The user-center and float-window
     * queries always answer YES, and the avatar and ticket are read from UserInfo at call time.
     */
    @Override
    public String getData(Context context, String key, Object value) {
        
        Log.e(TAG, "getData : get data with key = " + key + " and value = " + (String)value );
        String result;
        
        if (key == null) {
            
            result = "Error: key is null";
        
        } else if (key.equalsIgnoreCase("isUserCenterExist")) {
            
            result = "YES";
        
        } else if (key.equalsIgnoreCase("isFloatWindowExist")) {
            
            result = "YES";
        
        } else if (key.equalsIgnoreCase("userAvatar")) {
            
            Log.e(TAG, "userAvatar = " + UserInfo.getAvatarUrl());
            result = UserInfo.getAvatarUrl();

        } else if (key.equalsIgnoreCase("userTicket")) {
            
            // The ticket is logged only as "***" or "null", never its value.
            Log.e(TAG, "userTicket = " + (UserInfo.getTicket() != null ? "***" : "null"));
            result = UserInfo.getTicket();
            
        } else {
            result = "Error: unsupported key";
        }
        
        return result;
    }
	
	/**
	 * apiName must be non-null. The listener gets code 0 for success and 1 for failure, with the
	 * API name echoed back. customerService needs gameRoleId and gameVersion in apiArgs JSON; on
	 * bad JSON it only prints the error and never calls the listener.
	 */
	@Override
	public void callCommonApi(Context context, String apiName, final String apiArgs, final NECommonApiListener listener) {
	    
        if (apiName.equalsIgnoreCase("BindAccount")) {
            
            NPSDKHelper.bindAccount((Activity) context, new NPBindAccountListener() {

                @Override
                public void onSuccess(String msg) {
                    
                    Log.e(TAG, "callCommonApi: onResponse success");
                    listener.onResponse(0, "BindAccount", msg);
                }
                
                @Override
                public void onFailure(String msg) {

                    Log.e(TAG, "callCommonApi: onResponse failure");
                    listener.onResponse(1, "BindAccount", msg);
                }});
            
        } else if (apiName.equalsIgnoreCase("customerService")) {
            
            try {
                JSONObject jsonObject = new JSONObject(apiArgs);
                String gameRoleId = jsonObject.getString("gameRoleId");
                String gameVersion = jsonObject.getString("gameVersion");
                NPSDKHelper.customerService((Activity)context, gameRoleId, gameVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else if(apiName.equalsIgnoreCase("setDeeplinkCallback")) {
            
            // Each deeplink reaches the listener with code 0 as JSON text {"url":...,"path":...}.
            NPSDKHelper.addObserver(new SDKObserver(){

                @Override
                public void onDeeplinkComplete(String url, String path) {
                    super.onDeeplinkComplete(url, path);

                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("url", url);
                        jo.put("path", path);
                        String joStr = jo.toString();
                        listener.onResponse(0, "setDeeplinkCallback", joStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }});
        }
    }
}
