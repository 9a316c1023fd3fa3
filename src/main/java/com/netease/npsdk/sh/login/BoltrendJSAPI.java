/*
 * Exposes methods to JavaScript running in a WebView hosted by NeWebViewActivity; Android calls
 * each @JavascriptInterface method from page script on a background thread, not the UI thread.
 * Page callbacks update static UserInfo state, set fields on the activity, send tracking events,
 * and finish the activity with a result. getConfig answers keyed queries with strings built from
 * UserInfo, SDKConfig and NPCustomerService state.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.customerservice.NPCustomerService;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.file.AppConfig;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.profile.NeUserCenterMenuList;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BoltrendJSAPI {
    private NeWebViewActivity mActivity;
    /**
     * Selects the result code bindAccountComplete sets: 30 when true, RESULT_OK otherwise.
     */
    private boolean hasBindCallback;

    public BoltrendJSAPI(NeWebViewActivity activity, boolean hasBindCallback) {
        mActivity = activity;
        this.hasBindCallback = hasBindCallback;
    }

    @JavascriptInterface
    public void setEvent(String info) {
        LogHelper.log("setEvent=======>" + info);
        // Malformed JSON is silently ignored. A missing "event" key makes optString return "",
        // which is still passed to trackWeb.
        try {
            JSONObject object = new JSONObject(info);
            String event = object.optString("event");
            TrackingUtils.trackWeb(event);
        } catch (JSONException ignore) {
        }
    }

    @JavascriptInterface
    public void activateAccount(String url) {
        // Opens the URL with an ACTION_VIEW intent and then finishes this page. If no app can
        // handle the URI, startActivity throws ActivityNotFoundException before finish runs.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @JavascriptInterface
    public void resetPwdComplete(int code) {
        // Logs the region UI type, not the code that was passed in.
        LogHelper.log("code=======>" + SDKConfig.getRegionConfig().getUiType());
        // Only code 1 records that the user has a password. Every other code leaves that flag
        // unchanged but still clears mCanWebGoBack.
        if (code == 1) {
            UserInfo.setHasPswd(1);
        }
        mActivity.mCanWebGoBack = false;
    }

    @JavascriptInterface
    public void bindAccountComplete(String user_info) {
        LogHelper.log("bindAccountComplete user_info=======>" + user_info);
        //游客登录，记录替换后的uid
        if (UserInfo.getLoginType() == 5) {
            AppConfig.setBoundGuestUid(this.mActivity, UserInfo.getUserId());
        }
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        // Both branches put bindSuccess=true and finish; only the result code differs, 30 or
        // RESULT_OK (-1).
        if (hasBindCallback) {
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(30, intent);
            mActivity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void closeView(String user_info) {
        // user_info is only logged; the page closes with no result set.
        LogHelper.log("closeView user_info=======>" + user_info);
        mActivity.finish();
    }

    @JavascriptInterface
    public void realNameSubmit(int code) {
        LogHelper.log("realNameSubmit code=======>" + code);
        // Any submitted code marks the user as verified, and the code is stored as the real-check
        // status without validation.
        UserInfo.setVerified(1);
        UserInfo.setRealCheckStatus(code);
    }

    @JavascriptInterface
    public void deleteAccount(String info) {
        // info is not used. The GDPR screen opens on top of this page, which is not finished.
        Intent intent = new Intent(mActivity, GdprManagerActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void thirdPartyAgreement(int isAgreed){
        LogHelper.log("thirdPartyAgreement isAgreed=======>" + isAgreed);
        NPCustomerService.instance().setAgreementFlag(mActivity,isAgreed);
        // Only 0 closes the page; any other value is stored and the page stays open.
        if (isAgreed == 0){
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public String getConfig(String configs) {
        // Because result starts as "", unknown keys, JSON parse failures and logged-out cases all
        // return an empty string.
        String result = "";
        String key = "";
        LogHelper.log("configs=======>" + configs);
        try {
            JSONObject object = new JSONObject(configs);
            key = object.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (key) {
            case "auth":
                // The auth payload, including the session ticket, is built only while logged in.
                if (IUtils.getLoginFlag()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("userId", UserInfo.getUserId());
                        object.put("ticket", UserInfo.getSessionId());
                        object.put("hasPassword", UserInfo.getHasPswd());
                        object.put("loginType", UserInfo.getLoginType());
                        result = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "account":
                LogHelper.log("getLoginFlag=======>" + IUtils.getLoginFlag());
                LogHelper.log("getAccount=======>" + UserInfo.getAccount());
                // Login types 5 and 7 get no account string, and neither does a logged-out user.
                if (UserInfo.getLoginType() != 5 && UserInfo.getLoginType() != 7 && IUtils.getLoginFlag()) {
                    result = UserInfo.getAccount();
                }
                break;
            case "areaCode":
                result = SDKConfig.getRegionConfig().getPhoneCode();
                break;
            case "lang":
                result = NPConst.LANG;
                break;
            case "trackEvent":
                result = mActivity.getEventInfo();
                break;
            case "settings":
                try {
                    JSONObject settings = new JSONObject();
                    // isTrack is always true.
                    settings.put("isTrack", true);
                    result = settings.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "privacyUrl": {
                result = SDKConfig.getRegionConfig().getPrivacyUrl();
                LogHelper.log("privacyUrl=======>" + result);
                // Besides returning the URL, this opens a new NeWebViewActivity at the same URL,
                // so each query launches another page.
                Intent intent_private = new Intent(mActivity, NeWebViewActivity.class);
                intent_private.putExtra("url", SDKConfig.getRegionConfig().getPrivacyUrl());
                mActivity.startActivity(intent_private);
                break;
            }
            case "agreementUrl": {
                result = SDKConfig.getRegionConfig().getAgreementUrl();
                LogHelper.log("agreementUrl=======>" + result);
                // Same side effect as privacyUrl: each query launches another page at the
                // agreement URL.
                Intent intent = new Intent(mActivity, NeWebViewActivity.class);
                intent.putExtra("url", SDKConfig.getRegionConfig().getAgreementUrl());
                mActivity.startActivity(intent);
            }
            break;
            case "realName":
                if (IUtils.getLoginFlag()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("realNameAuth", SDKConfig.getRegionConfig().getRealNameAuth());
                        object.put("realAuth", UserInfo.getVerified());
                        object.put("realCheckStatus", UserInfo.getRealCheckStatus());
                        result = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "customerInfo":
                if (IUtils.getLoginFlag()) {
                    try {
                        JSONObject object = new JSONObject();
                        // Here userId is the user tag, not the numeric user id used by the auth
                        // case.
                        object.put("userId", UserInfo.getUserTag());
                        object.put("sdkVersion", NPConst.NPSDK_VERSION);
                        object.put("deviceType", NPCustomerService.instance().getDeviceType());
                        object.put("gameRoleId", NPCustomerService.instance().getGameRoleId());
                        object.put("gameVersion", NPCustomerService.instance().getGameVersion());
                        object.put("isAgree", NPCustomerService.instance().getAgreementFlag(mActivity));
                        result = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "accountCloseFlag":
                try {
                    JSONObject object = new JSONObject();
                    // Not gated on login: the flag is 1 when the user center returns a menu for
                    // the account-close key, and 0 when it returns null.
                    UserCenter.Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(NeUserCenterMenuList.MenuItems.ACCOUNT_CLOSE.getKey());
                    object.put("accountCloseFlag", menu != null ? 1 : 0);
                    result = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // auth result carries the session ticket, keep it out of the log
        LogHelper.log("getConfig result=======>" + ("auth".equals(key) ? "***" : result));
        return result;
    }
}
