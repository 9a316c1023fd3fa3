/*
 * Bridges the SDK's tracking hooks to the Reyun Tracking library. onCreate asks for the
 * phone-state permission and, whatever the answer, runs initSDK. initSDK registers a deep-link
 * listener, starts Tracking with the channel key and id, and then either records the first-launch
 * time or, on later launches, forwards the launching intent's data URI as a deep link. Register,
 * login, order, purchase and custom-event calls each run the base class's version first and then
 * report to the matching Tracking method; onDestroy exits the library.
 */
package com.netease.npsdk.tracker.reyun;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.nesh.sdk.common.permission.IPermissionCallback;
import com.nesh.sdk.common.permission.NEPermission;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracker.BaseTracker;
import com.netease.npsdk.utils.LogHelper;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IDeepLinkListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunTracker extends BaseTracker {
    private static final String TAG = "ReyunTracker";

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        // Each of the three per-permission outcomes (granted, denied or rationale needed) calls
        // initSDK, so tracking starts whether or not READ_PHONE_STATE is given.
        NEPermission.with(activity).permission(new String[]{"android.permission.READ_PHONE_STATE"}).callback(new IPermissionCallback() {
            @Override
            public void onPermissionGranted(String permisson) {
                LogHelper.log(TAG, "onPermissionGranted:" + permisson);
                initSDK(activity);
            }

            @Override
            public void onPermissionDenied(String permisson) {
                LogHelper.log(TAG, "onPermissionDenied:" + permisson);
                initSDK(activity);
            }

            @Override
            public void shouldShowRational(String permisson) {
                LogHelper.log(TAG, "shouldShowRational:" + permisson);
                initSDK(activity);
            }

            @Override
            public void onAllPermissionsGranted() {

            }
        }).requestOnlyOnce();
    }

    /**
     * 初始化设备id及深度链接回调
     *
     * @param activity
     */
    private void initSDK(Activity activity) {
        Tracking.setDebugMode(false);
        // Deep links resolved by the library reach the SDK observers as TYPE_DEEPLINK with URL and
        // path; a failure is only logged.
        Tracking.setDeepLinkListener(new IDeepLinkListener() {
            @Override
            public void onComplete(boolean isSuccess, String dpUrl, String dpPath) {
                if (isSuccess) {
                    NPSdkImpl.instance().notifyObservers(NPConst.CallbackType.TYPE_DEEPLINK, dpUrl, dpPath);
                } else {
                    LogHelper.log(TAG, "deeplink failed");
                }
            }
        });
        // 初始化 InitParameters
        InitParameters param = new InitParameters();
        param.appKey = ToolUtils.getChannelKey(activity);
        param.channelId = ToolUtils.getChannelId(activity);
        // The certificate asset is named after the package, e.g. com.example.game gives
        // com.example.game.cert.pem.
        param.assetFileName = activity.getPackageName() + ".cert.pem";
        param.oaidLibraryString = "nllvm1623827671";

        // 初始化热云SDK
        Tracking.initWithKeyAndChannelId((Application) activity.getApplicationContext(), param);
        SharedPreferences spLaunchTime = PreferenceManager.getDefaultSharedPreferences(activity);
        // An empty stored value, which is also the default when the key is absent, marks the first
        // launch after install. Writing the timestamp makes every later launch take the else
        // branch. On that first launch the intent is not inspected, so a deep link arrives only
        // through the listener above.
        if (spLaunchTime.getString("sp_first_launch_time", "").isEmpty()) {
            LogHelper.log(TAG, "this is the first launch after installation");
            String launchTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
            spLaunchTime.edit().putString("sp_first_launch_time", launchTime).apply();
        } else {
            // 如果不是用户首次安装
            handlerIntent(activity);
        }
    }

    /**
     * Forwards the data URI of the intent that started the activity as a deep link; a missing
     * intent or missing data ends the method after a log line.
     */
    private void handlerIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogHelper.log(TAG, "intent == null");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            LogHelper.log(TAG, "uri == null");
            return;
        }
        String url = uri.toString();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        LogHelper.log(TAG, String.format("url=%s,scheme=%s,host=%s,port=%d,path=%s", url, scheme, host, port, path));
        // Observers are notified, followed by an invoke event with no attributes, only if some
        // activity resolves this intent.
        if (checkUrlScheme(activity, intent)) {
            LogHelper.log(TAG, "the urlScheme is normal");
            try {
                NPSdkImpl.instance().notifyObservers(NPConst.CallbackType.TYPE_DEEPLINK, uri.toString(), uri.getPath());
                trackEvent("invoke", null);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any activity matching the intent, queried with no flags, counts as a valid scheme.
     */
    boolean checkUrlScheme(Activity activity, Intent intent) {
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
        return !resInfoList.isEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Tracking.exitSdk();
    }

    @Override
    public void trackRegister(String registerType, String account) {
        super.trackRegister(registerType, account);
        LogHelper.log("NPSDK", "ReyunTracker.trackRegister");
        // The account becomes the Reyun account id; registerType goes to the base class only.
        Tracking.setRegisterWithAccountID(account);
    }

    @Override
    public void trackLogin(String account) {
        super.trackLogin(account);
        LogHelper.log("NPSDK", "ReyunTracker.trackPutrackLoginrchase");
        Tracking.setLoginSuccessBusiness(account);
    }


    @Override
    public void trackCreateOrder(String transactionId, String currency, float amount, Map<String, String> parameters) {
        super.trackCreateOrder(transactionId, currency, amount, parameters);
        LogHelper.log("NPSDK", "ReyunTracker.trackCreateOrder");
        // Only id, currency and amount reach Reyun; the parameters map goes to the base class
        // alone.
        Tracking.setOrder(transactionId, currency, amount);
    }

    @Override
    public void trackPurchase(String transactionId, String payType, String currency, float amount, Map<String, String> parameters) {
        super.trackPurchase(transactionId, payType, currency, amount, parameters);
        LogHelper.log("NPSDK", "ReyunTracker.trackPurchase");
        Tracking.setPayment(transactionId, payType, currency, amount);
    }

    @Override
    public void trackEvent(String eventName, JSONObject attachMsg) {
        super.trackEvent(eventName, attachMsg);
        if (attachMsg == null) {
            Tracking.setEvent(eventName);
            LogHelper.log("NPSDK", "ReyunTracker.trackEvent=" + eventName + ",extra is null");
            return;
        }
        LogHelper.log("NPSDK", "ReyunTracker.trackEvent" + eventName);
        // Flattens the JSON into string pairs: getString coerces non-string values, so {"level":5}
        // becomes level to "5". A key whose value cannot be read is skipped after printing the
        // exception, and the remaining keys are still sent.
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = attachMsg.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                map.put(key, attachMsg.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Tracking.setEvent(eventName, map);
    }

}
