package com.netease.npsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay settings. The pre- and post-login configs fill them from the server (pay type 5).
 */
public class WXfg {
    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String MCHID = "";
    public static String APIKEY = "";
    public static String NOTIFY_URL = "";

    /**
     * Registers the app with WeChat once an app id is known; before the config arrives there is
     * none and nothing is done.
     */
    public static void initWxConfig(Context context) {
        if (!TextUtils.isEmpty(APPID)) {
            WXAPIFactory.createWXAPI(context, APPID, false).registerApp(APPID);
        }
    }
}
