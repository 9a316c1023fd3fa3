/*
 * Exposes the SDK to the game as static calls that mostly forward to the NPSdkImpl singleton, with
 * a few steps done here first. init applies the optional caller config and language, stores the
 * account region, and only then starts NPSdkImpl. login drops rapid repeat calls through the
 * shared lastLoginClickTime, and it takes a combined init-and-login path until the pre-login init
 * has succeeded. The pay and recharge calls first store their listener in NPPayCenter, where
 * getPayListener and NPSdkImpl's pay broadcast receiver read it back. The track methods hand
 * analytics events to NPSdkImpl, which passes them to its tracker.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.netease.npsdk.base.BaseObserver;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NeActivityLifecycleCallbacks;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.config.CallerConfig;
import com.netease.npsdk.sh.config.LanguageEnum;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.LanguageUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NPSDKHelper {

    /**
     * This is the minimum gap, in milliseconds, between accepted login calls. It is compared
     * against SystemClock.elapsedRealtime values, which keep counting through sleep and are
     * unaffected by wall-clock changes.
     */
    private static final int MIN_LOGIN_DELAY_TIME = 1200;
    /**
     * This is the time of the most recent login call, accepted or not. Starting at 0 lets the
     * first call pass unless the device booted less than 1200 ms earlier.
     */
    private static long lastLoginClickTime = 0;

    /**
     * 初始化SDK
     *
     * @param activity activity对象
     */
    public static void init(Activity activity) {
        // With no caller config, checkCallerConfig takes the language from the device locale, and
        // the null callback is passed unchanged to NPSdkImpl.init, which wraps it.
        init(activity, null, null);
    }

    /**
     * 初始化SDK
     *
     * @param activity     activity对象
     * @param callerConfig 调用方配置
     * @param callback     初始化回调接口
     */
    public static void init(Activity activity, CallerConfig callerConfig, NeInitCallBack callback) {
        // The caller config is applied first, so its language choice and its SDKConfig entry are
        // in place before the rest of initialization.
        checkCallerConfig(activity, callerConfig);

        // checkCallerConfig has already set NPConst.LANG, but it is reassigned here from
        // ToolUtils.getLanguage. This later value is the one that stands when NPSdkImpl.init runs.
        NPConst.LANG = ToolUtils.getLanguage(activity);
        LogHelper.log("lg:" + ToolUtils.getLanguage(activity));

        // The region from AccountUtil is stored globally before NPSdkImpl.init starts the pay and
        // user centers.
        SDKConfig.instance().setGlobalRegion(AccountUtil.getRegion(activity));
        NPSdkImpl.instance().init(activity, callback);
    }

    /**
     * 绑定账号
     *
     * @param listener 绑定账号回调接口
     *
     */
    public static void bindAccount(Activity activity, NPBindAccountListener listener)
    {
        NPSdkImpl.instance().bindAccount(activity, listener);
    }

	/**
     * 初始化第三方SDK
     */
    public static void initThirdParty(Context context) {
        // This works on the Application rather than the passed context, so the lifecycle callbacks
        // registered below see every Activity of the app.
        Application application=(Application) context.getApplicationContext();
        // IUtils is initialized first because the next line reads the middle app id and channel id
        // from it.
        IUtils.init(application);
        TrackingUtils.init(application, IUtils.getMiddleAppid(), IUtils.getMiddleChannelId(), NPConst.NPSDK_VERSION);
        application.registerActivityLifecycleCallbacks(new NeActivityLifecycleCallbacks());
    }

    /**
     * 登录
     *
     * @param activity      activity对象
     * @param loginListener 登录接口
     */
    public static void login(Activity activity, NPLoginListener loginListener) {
        // The debounce works as in this example: a call at 5000 ms passes (5000 - 0 > 1200); a
        // call at 5800 is dropped (800); a call at 6900 is dropped (1100, measured from 5800); a
        // call at 8200 passes (1300).
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastLoginClickTime > MIN_LOGIN_DELAY_TIME) {
            // The listener is stored in NPUserCenter before either path starts, and
            // getLoginListener reads it back from there.
            NPUserCenter.instance().setLoginListener(loginListener);
            // Until the pre-login init has succeeded, initWithLogin runs initialization and login
            // together. After that, a plain login is enough.
            if (!SDKConfig.instance().isInitPreLoginSuccess()) {
                NPSdkImpl.instance().initWithLogin(activity, loginListener);
            } else {
                NPSdkImpl.instance().login(activity, loginListener);
            }

        } else {
            LogHelper.log("clicklogin invalid");
        }
        // The timestamp is updated even for dropped calls, so a burst of taps each under 1200 ms
        // apart stays blocked until a longer pause.
        lastLoginClickTime = currentTime;
    }

    public static NPLoginListener getLoginListener(){
        return NPUserCenter.instance().getLoginListener();
    }

    /**
     * This returns whatever listener is currently stored in NPPayCenter, such as the one stored by
     * pay, rechargeCurrency or rechargeWallet below.
     */
    public static NPPayListener getPayListener(){
        return NPPayCenter.instance().getPayListener();
    }

    /**
     * 注销
     *
     * @param activity activity对象
     */
    public static void logout(Activity activity) {
        NPSdkImpl.instance().logout(activity);
    }

    /**
     * 切换帐号
     *
     * @param activity activity对象
     */
    public static void switchAccount(Activity activity) {
        NPSdkImpl.instance().switchAccount(activity);
    }

    /**
     * 打开客服页面
     *
     * @param activity    activity对象
     * @param gameRoleId  游戏角色ID
     * @param gameVersion 游戏版本
     */
    public static void customerService(Activity activity, String gameRoleId,
                                       String gameVersion) {
        NPSdkImpl.instance().customerService(activity, gameRoleId, gameVersion);
    }

    /**
     * 设置SDK的调试模式
     */
    public static void setDebugMode(boolean debug) {
        LogHelper.setDebug(debug);
    }

    /**
     * 进入用户中心界面
     *
     * @param activity activity对象
     */
    public static void enterUserCenter(Activity activity) {
        NPSdkImpl.instance().enterUserCenter(activity);
    }

    /**
     * sdk生命周期方法
     */
    public static void onStop(Activity activity) {
        NPSdkImpl.instance().onStop(activity);
    }

    /**
     * sdk生命周期方法
     */
    public static void onResume(Activity activity) {
        NPSdkImpl.instance().onResume(activity);
    }

    /**
     * sdk生命周期方法
     */
    public static void onPause(Activity activity) {
        NPSdkImpl.instance().onPause(activity);
    }

    /**
     * sdk生命周期方法
     */
    public static void onDestroy(Activity activity) {
        NPSdkImpl.instance().onDestroy(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity activity对象
     */
    public static void exit(Activity activity) {
        // The anti-addiction heartbeat is stopped before exit is forwarded to NPSdkImpl.
        AntiAddictionCenter.instance().stopHeartbeatService();
        NPSdkImpl.instance().exit(activity);
    }

    /**
     * 显示悬浮窗
     *
     * @param activity activity对象
     */
    public static void showFloatView(Activity activity) {
        NPSdkImpl.instance().showFloatView(activity);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity activity对象
     */
    public static void hideFloatView(Activity activity) {
        NPSdkImpl.instance().hideFloatView(activity);
    }

    /**
     * SDK货币充值
     *
     * @param activity      activity对象
     * @param orderid       订单id
     * @param rechargeListener 支付回调接口
     */
    public static void rechargeCurrency(Activity activity, String orderid,
                                        NPPayListener rechargeListener) {
        // The listener is stored centrally before delegating, so it can be read back later through
        // getPayListener.
        NPPayCenter.instance().setPayListener(rechargeListener);
        NPSdkImpl.instance().rechargeCurrency(activity, orderid, rechargeListener);

    }

    /**
     * 充值
     *
     * @param activity      activity对象
     * @param orderid       订单id
     * @param rechargeListener 支付回调接口
     */
    public static void rechargeWallet(Activity activity, String orderid,
                                      NPPayListener rechargeListener) {
        // This is the same storing step as in rechargeCurrency, so this listener replaces
        // whichever one was stored before.
        NPPayCenter.instance().setPayListener(rechargeListener);
        NPSdkImpl.instance().rechargeWallet(activity, orderid, rechargeListener);

    }

    /**
     * SDK支付
     *
     * @param activity         activity对象
     * @param info             支付信息
     * @param payResultListener 支付回调接口
     */
    public static void pay(Activity activity, NPPayInfo info,
                           NPPayListener payResultListener) {
        // The stored listener is the one NPSdkImpl's broadcast receiver passes to NPPayCenter.pay
        // when it reruns this payment.
        NPPayCenter.instance().setPayListener(payResultListener);
        NPSdkImpl.instance().pay(activity, info, payResultListener);
    }

    /**
     * 判断当前应用是否可以购买
     */
    public static boolean canPurchase() {
        // This reads only the local config's pay flag; login state is not checked.
        return NPSdkImpl.instance().canPurchase();
    }

    /**
     * 提交用户游戏信息
     *
     * @param activity activity对象
     * @param info     用户游戏信息
     * @param callback 回调接口
     */
    public static void submitRoleInfo(Activity activity, NPRoleInfo info, NPSubmitRoleListener callback) {
        NPSdkImpl.instance().submitRoleInfo(activity, info, callback);
    }

    /**
     * 实名注册
     *
     * @param activity activity对象
     * @param name     真实姓名
     * @param mobilenum    手机号码
     * @param cardid      身份证号码
     * @param listener 回调接口
     */
    public static void realNameRegister(Activity activity, String name, String mobilenum, String cardid, NPRealNameRegListener listener) {
        NPSdkImpl.instance().realNameRegister(activity, name, mobilenum, cardid, listener);
    }

    public static void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPSdkImpl.instance().antiAddictionQuery(activity, listener);
    }

    /**
     * 检查礼包是否有效
     *
     * @param activity    activity对象
     * @param code 礼包码
     * @param listener 回调接口
     */
    public static void checkGiftCode(Activity activity, String code, NPInfoListener listener) {
        NPSdkImpl.instance().checkGiftCode(activity, code, listener);
    }

    /**
     * 获取sdk版本信息
     */
    public static String getSdkVersion() {
        return NPConst.NPSDK_VERSION;
    }

    /**
     * 展示用户中心页面
     * @param activity
     */
    public static void showUserCenter(Activity activity){
        NPSdkImpl.instance().showUserCenter(activity);
    }

    /**
     * 获取实名认证状态
     * @param activity activity对象
     * @return 认证状态
     */
    public static boolean isRealnameVerified(Activity activity){
        // When no user is logged in, a toast is shown and false is returned without reading the
        // verified flag. When logged in, the result is true only if UserInfo.getVerified() is
        // exactly 1; any other value, such as 0 or 2, gives false.
        boolean state =  false;
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return state;
        }
        if (UserInfo.getVerified() == 1) {
            state =  true;
        } else {
            state = false;
        }
        return state;
    }

    /**
     * 埋点数据上报（创建角色成功）
     * @param params
     */
    public static void trackCreateRole(JSONObject params){
        // This sends a generic event named create_gamerole through trackEvent. The no-argument
        // trackCreateRole below goes to TrackerCenter.trackCreateRole instead.
        NPSdkImpl.instance().trackEvent("create_gamerole",params);
    }

    /**
     * 埋点数据上报（提交角色信息）
     * @param params
     */
    public static void trackSubmitRole(JSONObject params){
        // This is sent as a generic event named set_role_data rather than through a dedicated
        // tracker method.
        NPSdkImpl.instance().trackEvent("set_role_data",params);
    }

    /**
     * 埋点数据上报（注册）
     * @param type 注册类型
     * @param account
     */
    public static void trackRegister(String type,String account){
        NPSdkImpl.instance().trackRegister(type,account);
    }

    /**
     * 埋点数据上报（登录）
     * @param account
     */
    public static void trackLogin(String account){
        NPSdkImpl.instance().trackLogin(account);
    }

    /**
     * 埋点数据上报（创建角色成功)
     */
    public static void trackCreateRole(){
        NPSdkImpl.instance().trackCreateRole();
    }

    /**
     * 埋点数据上报（更新角色等级）
     * @param level
     */
    public static void trackLevelUp(int level){
        NPSdkImpl.instance().trackLevelUp(level);
    }

    /**
     * 埋点数据上报（订单下发）
     * @param orderId
     * @param currencyType
     * @param purchaseAmount
     * @param extras
     */
    public static void trackCreateOrder(String orderId, String currencyType, float purchaseAmount, Map<String, String> extras){
        NPSdkImpl.instance().trackCreateOrder(orderId,currencyType,purchaseAmount,extras);
    }

    /**
     * 埋点数据上报（购买完成）
     * @param orderId
     * @param payType
     * @param currencyType
     * @param purchaseAmount
     * @param extras
     */
    public static void trackPurchase(String orderId, String payType, String currencyType, float purchaseAmount, Map<String, String> extras){
        NPSdkImpl.instance().trackPurchase(orderId,payType,currencyType,purchaseAmount,extras);
    }

    /**
     * 埋点数据上报（事件上报)
     * @param eventName
     * @param extras
     */
    public static void trackEvent(String eventName,JSONObject extras){
        NPSdkImpl.instance().trackEvent(eventName,extras);
    }

    /**
     * 添加观察者
     * @param observer
     */
    public static void addObserver(BaseObserver observer){
        // NPSdkImpl.onDestroy removes every observer, so observers added here must be added again
        // after a destroy.
        NPSdkImpl.instance().addObserver(observer);
    }

    //region 校验 Caller 设置
    private static void checkCallerConfig(Activity activity, CallerConfig callerConfig){
        LogHelper.log("checkCallerConfig");
        // There are three cases. A config with a known language sets LANG, the stored language and
        // the app locale from that language. A config whose language is UNKNOWN is still stored,
        // but the language comes from the device. No config at all takes the language from the
        // device and stores no config.
        if (callerConfig != null) {
            SDKConfig.instance().setCallerConfig(callerConfig);

            LanguageEnum language = callerConfig.getLanguageEnum();

            if (language != LanguageEnum.UNKNOWN) {
                NPConst.LANG = language.getValue();
                SDKConfig.getLocalConfig().setLanguageEnum(language);
                updateLanguageConfig(activity, language);
            } else {
                NPConst.LANG = ToolUtils.getLanguage(activity);
                SDKConfig.getLocalConfig().setLanguageEnum(LanguageUtils.getLocale(activity));
            }
        } else {
            Locale locale =  LanguageUtils.getLocale(activity);
            SDKConfig.getLocalConfig().setLanguageEnum(locale);
            NPConst.LANG = ToolUtils.getLanguage(activity);
        }
    }

    /**
     * Unlike checkCallerConfig, this does not store the config in SDKConfig. For a null config or
     * an UNKNOWN language it changes nothing, so the current language stays.
     */
    public static void setLanguage(Activity activity, CallerConfig callerConfig){
        LogHelper.log("setLanguage");
        if (callerConfig != null) {
            LanguageEnum language = callerConfig.getLanguageEnum();

            if (language != LanguageEnum.UNKNOWN) {
                NPConst.LANG = language.getValue();
                SDKConfig.getLocalConfig().setLanguageEnum(language);
                updateLanguageConfig(activity, language);
            }
        }
    }

    /**
     * The app locale is switched only for a known LanguageEnum, using its getLanguage value rather
     * than the getValue string kept in NPConst.LANG.
     */
    private static void updateLanguageConfig(Activity activity, LanguageEnum language){
        if (language != LanguageEnum.UNKNOWN) {
            LanguageUtils.changeAppLanguage(activity, language.getLanguage());
        }
    }
    //endregion
}
