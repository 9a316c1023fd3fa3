/*
 * Starts WeChat OAuth through the WeChat OpenSDK. Each entry point registers the app ID, builds a
 * SendAuth request with the snsapi_userinfo scope and a state string, and records that state in
 * currentReqState just before sending. When both the app's target SDK and the device are at API 30
 * or higher, the request is sent without the installed-app check. Otherwise a missing WeChat app
 * produces a toast and no request.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.pay.channel.WeChatConfig;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinLogin {

    public static final String STATE_LOGIN = "boltrend_sdk";
    public static final String STATE_BIND = "boltrend_sdk_bind";
    /**
     * Holds the state of the most recent request sent, and each new request overwrites it. It
     * stays unchanged when no request goes out.
     */
    public static String currentReqState;
    public void onLogin(Context mContext) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WeChatConfig.APPID, false);
        api.registerApp(WeChatConfig.APPID);

        // Both levels must be 30 or higher. Example: target SDK 29 on an API 31 device still takes
        // the installed-app check below.
        if (DeviceInfo.getTargetSdkVersion() >= 30 && Build.VERSION.SDK_INT >= 30) {//android 11 场景

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = STATE_LOGIN;
            currentReqState = STATE_LOGIN;
            api.sendReq(req);

        } else {
            if (api.isWXAppInstalled()) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = STATE_LOGIN;
                currentReqState = STATE_LOGIN;
                api.sendReq(req);
            } else {
                // No request is sent here, so currentReqState keeps its previous value.
                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_wechatlogin_notinstalled"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Works the same as onLogin, except the caller chooses the state, for example STATE_BIND to
     * mark a binding request instead of a login.
     */
    public void authLogin(Context mContext,String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WeChatConfig.APPID, false);
        api.registerApp(WeChatConfig.APPID);

        if (DeviceInfo.getTargetSdkVersion() >= 30 && Build.VERSION.SDK_INT >= 30) {//android 11 场景

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            currentReqState = state;
            api.sendReq(req);

        } else {
            if (api.isWXAppInstalled()) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                currentReqState = state;
                api.sendReq(req);
            } else {
                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_wechatlogin_notinstalled"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
