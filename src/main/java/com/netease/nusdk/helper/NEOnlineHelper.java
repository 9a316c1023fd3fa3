/*
 * Static entry points a game calls into the SDK; each one fetches the SdkController singleton and
 * either calls it directly or wraps the work in a task posted with runOnUiThread. Lifecycle
 * events, init, login, logout, exit, charge, pay and extended pay go through the UI thread, so
 * they run at once when called on it and later otherwise. Listener setup, music state, role data
 * and key/value access run on the caller's thread. Some keys and API names are answered here, such
 * as user center, app and channel ids, and creator-code calls; the rest go to the current
 * channel's extend() object. Where a task is posted from a Context, that Context is cast to
 * Activity, so callers must pass one.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.creatorcode.CreatorCodeApi;
import com.netease.nusdk.bridge.ActivityResultTask;
import com.netease.nusdk.bridge.ChargeTask;
import com.netease.nusdk.bridge.CreateTask;
import com.netease.nusdk.bridge.DestroyTask;
import com.netease.nusdk.bridge.ExitTask;
import com.netease.nusdk.bridge.InitTask;
import com.netease.nusdk.bridge.LoginTask;
import com.netease.nusdk.bridge.LogoutTask;
import com.netease.nusdk.bridge.PauseTask;
import com.netease.nusdk.bridge.PayExtendCallback;
import com.netease.nusdk.bridge.PayExtendTask;
import com.netease.nusdk.bridge.PayTask;
import com.netease.nusdk.bridge.QueryCreatorCodeCallback;
import com.netease.nusdk.bridge.RestartTask;
import com.netease.nusdk.bridge.ResumeTask;
import com.netease.nusdk.bridge.SdkController;
import com.netease.nusdk.bridge.StartTask;
import com.netease.nusdk.bridge.StopTask;
import com.netease.nusdk.bridge.SubmitCreatorCodeCallback;
import com.netease.nusdk.bridge.WithdrawSupportCallback;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.usercenter.NeProfileActivity;
import com.netease.nusdk.utils.LogTexts;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Method;
import java.util.Map;

public class NEOnlineHelper {
    /**
     * The controller receives the event as a CreateTask on the UI thread; the other lifecycle
     * methods below follow the same pattern, each with its own task type.
     */
    public static void onCreate(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new CreateTask(controller, activity));
    }

    public static void onStart(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new StartTask(controller, activity));
    }

    public static void onStop(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new StopTask(controller, activity));
    }

    public static void onResume(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new ResumeTask(controller, activity));
    }

    public static void onPause(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new PauseTask(controller, activity));
    }

    public static void onRestart(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new RestartTask(controller, activity));
    }

    public static void onDestroy(Activity activity) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new DestroyTask(controller, activity));
    }

    /**
     * Request code, result code and intent reach the task unchanged.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new ActivityResultTask(controller, activity, requestCode, resultCode, data));
    }

    /**
     * This overload starts SDK initialization through InitTask, unlike the one-argument onCreate,
     * which only forwards the lifecycle event.
     */
    public static void onCreate(Activity activity, String gameScene, NEOnlineInitListener initListener) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new InitTask(controller, activity, initListener, gameScene));
    }

    /**
     * loginParams is forwarded as a plain Object with no checks here.
     */
    public static void login(Activity activity, Object loginParams) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new LoginTask(controller, activity, loginParams));
    }

    public static void logout(Activity activity, Object logoutParams) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new LogoutTask(controller, activity, logoutParams));
    }

    public static void exit(Activity activity, NEOnlineExitListener exitListener) {
        SdkController controller = SdkController.getInstance();
        activity.runOnUiThread(new ExitTask(controller, activity, exitListener));
    }

    /**
     * The listener is stored on the controller at once on the caller's thread, not posted; null is
     * accepted and logged as "null".
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener lis) {
        SdkController controller = SdkController.getInstance();
        controller.loginListener = lis;
        Log.i(controller.tag, SdkController.class.getName() + ".setLoginListener");
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.LOGIN_LISTENER)
                + " lis = " + (lis == null ? "null" : lis));
    }

    /**
     * Answered synchronously on the caller's thread.
     */
    public static boolean isMusicEnabled(Activity activity) {
        SdkController controller = SdkController.getInstance();
        return controller.isMusicEnabled(activity);
    }

    /**
     * Both parameter groups are logged, with null strings shown as "null", before they are bundled
     * into a PayInfo; the cast below throws ClassCastException when context is not an Activity.
     */
    public static void charge(final Context context, final String itemName, final int price, final int count,
                              final String callBackInfo, final String callBackUrl,
                              final NEOnlinePayResultListener payResultListener) {
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.CHARGE)
                + " itemName = " + (itemName != null ? itemName : "null") + " price = " + price
                + " count = " + count);
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.CHARGE)
                + " callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callBackUrl != null ? callBackUrl : "null"));

        PayInfo payInfo = new PayInfo(itemName, price, count, callBackUrl, callBackInfo, payResultListener);

        ((Activity) context).runOnUiThread(new ChargeTask(controller, context, payInfo));

    }

    /**
     * Runs on the caller's thread without logging; extraInfo and extraWebUrl are passed ahead of
     * payAction, so the controller's argument order differs from this method's.
     */
    public static void pay(Context context, int paySource, String payAction, final String extraInfo,
                           String extraWebUrl, int zoneId, String unitName, String serverName,
                           final NEOnlinePayResultListener payResultListener) {
        SdkController controller = SdkController.getInstance();
        controller.pay(context, paySource, extraInfo, extraWebUrl, payAction, zoneId,
                unitName, serverName, payResultListener);
    }

    /**
     * paySource fills the same PayInfo slot that charge fills with price, and it is logged under
     * the label price.
     */
    public static void pay(Context context, int paySource, String unitName, int count,
                           final String callBackInfo, final String callBackUrl,
                           final NEOnlinePayResultListener payResultListener) {
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.PAY)
                + " price =" + paySource + " unitName = " + (unitName != null ? unitName : "null")
                + " count = " + count);
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.PAY)
                + " callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callBackUrl != null ? callBackUrl : "null"));

        PayInfo payInfo = new PayInfo(unitName, paySource, count, callBackUrl, callBackInfo, payResultListener);

        ((Activity) context).runOnUiThread(new PayTask(controller, payInfo, context));
    }

    public static void payExtend(final Context context, int price, String productId, String productName,
                                 String unitName, int count, final String callBackInfo, final String callBackUrl,
                                 String remain,
                                 final NEOnlinePayResultListener payResultListener) {
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.PAY_EXTEND)
                + " price =" + price + " unitName = " + (unitName != null ? unitName : "null")
                + " count = " + count + " remain = " + (remain != null ? remain : "null"));
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.PAY_EXTEND)
                + " callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callBackUrl != null ? callBackUrl : "null"));

        // The listener is wrapped together with productName and price, and both paths below
        // receive the wrapper instead of the raw listener.
        PayExtendCallback extendCallback = new PayExtendCallback(controller, payResultListener, productName, price);

        // With no pay channel, the call goes straight to the controller on the caller's thread,
        // and remain is logged but not passed on.
        if (controller.getPayChannel(context) == null) {//没有计费渠道时调起默认计费
            controller.pay(context, price, productId, productName, unitName, count,
                    callBackInfo, callBackUrl, extendCallback);
        } else {
            // Otherwise every field, remain included, goes into a PayExtendInfo that PayExtendTask
            // handles on the UI thread.
            PayExtendInfo extendInfo = new PayExtendInfo(price, productId, productName, unitName,
                    count, callBackInfo, callBackUrl, remain, extendCallback);
            ((Activity) context).runOnUiThread(new PayExtendTask(controller, context, extendInfo));
        }

    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {

        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.SET_ROLE_DATA)
                + " roleId = " + (roleId != null ? roleId : "null")
                + " roleName = " + (roleName != null ? roleName : "null")
                + " roleLevel = " + (roleLevel != null ? roleLevel : "null")
                + " zoneId = " + (zoneId != null ? zoneId : "null")
                + " zoneName = " + (zoneName != null ? zoneName : "null"));
        // Runs synchronously on the current channel's extend object after every field has been
        // logged.
        controller.getChannel(context).extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public static void setData(Context context, String key, Object data) {

        // key must not be null, because it is compared without a check. The userCenter key opens
        // this SDK's profile screen unless the channel id equals the one excluded literal; every
        // other key, and userCenter on that channel, goes to the channel's setData.
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.SET_DATA)
                + " key = " + (key != null ? key : "null")
                + " value = " + (data != null ? data : "null"));
        // 非指定渠道时打开用户中心
        if (key.equalsIgnoreCase("userCenter") && !Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")) {
            Intent myIntent = new Intent(context, NeProfileActivity.class);
            // NEW_TASK is required because the activity is started from the application context,
            // which is not an Activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(myIntent);

        } else {
            controller.getChannel(context).extend().setData(context, key, data);
        }

    }

    public static String getData(Context context, String key, Object data) {
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, IUtils.bytesToString(LogTexts.GET_DATA)
                + " key = " + (key != null ? key : "null")
                + " value = " + (data != null ? data : "null"));

        // Keys are matched ignoring case, and these four are answered here without reaching the
        // channel. isUserCenterExist always gives YES, and the sub-channel id is converted to a
        // string.
        if (key.equalsIgnoreCase("isUserCenterExist")) {
            return "YES";
        } else if (key.equalsIgnoreCase("getAppId")) {
            return Utils.getAppId(context);
        } else if (key.equalsIgnoreCase("getChannelId")) {
            return Utils.getChannelId(context);
        } else if (key.equalsIgnoreCase("getSubChannelId")) {
            return String.valueOf(Utils.getSubChannelId(context));
        } else {
            return controller.getChannel(context).extend().getData(context, key, data);
        }
    }

    /**
     * The same fixed version string that NEExceptionHandler reports as nuVer.
     */
    public static String getSdkVersion() {
        return "2.6.5";
    }

    /**
     * Passes the raw map to the controller and returns its string result unchanged.
     */
    public static String extend(Activity activity, String apiName, Map params) {
        SdkController controller = SdkController.getInstance();
        return controller.extendApi(activity, apiName, params);
    }

    /**
     * The listener is first given to any extension object the controller already holds. Then a
     * class named by a LogTexts entry is loaded, and its static no-argument method returns the
     * name of the IPayResultExpand class to create. The new instance replaces the controller's and
     * also receives the listener. If loading, invoking or creating throws, a warning is logged and
     * the earlier object stays in place.
     */
    public static void setPayResultExtendListener(Activity activity, NEPayResultExtendListener lis) {
        SdkController controller = SdkController.getInstance();
        if (controller.payResultExpand != null){
            controller.payResultExpand.setPayResultExtendListener(activity, lis);
        }
        try {

            Class<?> clazz = activity.getClassLoader().loadClass(IUtils.bytesToString(LogTexts.PAY_RESULT_EXPAND_CLASS));

            Method method = clazz.getMethod(IUtils.bytesToString(LogTexts.PAY_RESULT_EXPAND_METHOD));
            // Invoking with a null target works only because the method is static.
            String tempString = (String) method.invoke(null);

            Class<?> temp = activity.getClassLoader().loadClass(tempString);
            controller.payResultExpand = (IPayResultExpand) temp.newInstance();
            if (controller.payResultExpand != null){
                controller.payResultExpand.setPayResultExtendListener(activity, lis);
            }
        } catch (Exception ex) {
            Log.w(controller.tag, IUtils.bytesToString(LogTexts.PAY_RESULT_EXPAND_METHOD) + " not found");
        }
    }

    //通用接口，给渠道扩展用的
    public static void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener) {//通用API
        // apiName must not be null, because it is compared without a check. The four creator-code
        // names are handled here with the context cast to Activity, and withdrawSupport reuses
        // submitCreatorCode with an empty code and its own callback type. Any other name goes to
        // the channel's callCommonApi.
        SdkController controller = SdkController.getInstance();
        Log.w(controller.tag, "callCommonApi: apiName = " + (apiName != null ? apiName : "null")
                + " apiArgs = " + (apiArgs != null ? apiArgs : "null"));
        if (apiName.equalsIgnoreCase("showCreatorCodeView")) {
            CreatorCodeApi.showCreatorCodeFragment((Activity) context);
        } else if (apiName.equalsIgnoreCase("queryCreatorCode")) {
            CreatorCodeApi.queryCreatorCode((Activity) context, new QueryCreatorCodeCallback(controller, listener));
        } else if (apiName.equalsIgnoreCase("submitCreatorCode")) {
            CreatorCodeApi.submitCreatorCode((Activity) context, apiArgs, new SubmitCreatorCodeCallback(controller, listener));
        } else if (apiName.equalsIgnoreCase("withdrawSupport")) {
            CreatorCodeApi.submitCreatorCode((Activity) context, "", new WithdrawSupportCallback(controller, listener));
        } else {
            controller.getChannel(context).extend().callCommonApi(context, apiName, apiArgs, listener);
        }
    }
}
