/*
 * Acts as the single process-wide object behind NPSDKHelper's static calls, sending account work
 * to NPUserCenter, payments and gift codes to NPPayCenter, and analytics to its own TrackerCenter.
 * init wraps the caller's callback so that setup of the tracker and OneKeyManager follows a
 * successful init, then starts NPConst, the pay center and the user center. pay chooses between a
 * region pay dialog and NPPayCenter, possibly gated by a real-name check, and registers a
 * broadcast receiver once. That receiver later reruns or continues the payment using the stored
 * payActivity and NPPayCenter's pay info and listener. onDestroy undoes the receiver registration
 * and clears observers and the tracker.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.netease.npsdk.base.BaseObservable;
import com.netease.npsdk.base.BaseObserver;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.customerservice.NPCustomerService;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.NeTapTapFragment;
import com.netease.npsdk.sh.login.OneKeyManager;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.tracker.TrackerCenter;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Map;

import org.json.JSONObject;

public class NPSdkImpl {
    /**
     * This holds the wrapper built in init, not the caller's callback itself.
     */
    private NeInitCallBack neInitCallBack;

    private BaseObservable mObservable = new BaseObservable();

    private NPSdkImpl() {}

    /**
     * The field is volatile so the double-checked locking in instance() hands other threads a
     * fully constructed object.
     */
    private volatile static NPSdkImpl instance;

    /**
     * The tracker is created with the instance. init's success path calls onCreate on it, and
     * onPause, onResume and onDestroy are forwarded to it.
     */
    private TrackerCenter trackerCenter = new TrackerCenter();

    static{
        // The NPSdk native library is loaded once, when this class is first initialized, which
        // happens no later than the first call to instance().
        System.loadLibrary("NPSdk");
    }

    public static NPSdkImpl instance() {
        if (instance == null) {
            synchronized (NPSdkImpl.class) {
                if (instance == null) {
                    instance = new NPSdkImpl();
                }
            }
        }
        return instance;
    }

    public void notifyObservers(int cmd, Object... args){
        mObservable.notifyObservers(cmd, args);
    }

    public void addObserver(BaseObserver observe){
        // Null observers are ignored here and never reach BaseObservable.
        if(observe == null){
            return;
        }
        mObservable.addObserver(observe);
    }

    /**
     * This is true while mBroadcastReceiver is registered. The first pay that takes the branch
     * where the region pay status is not 1 sets it, and onDestroy clears it.
     */
    private boolean isInit = false;

    public void setNeInitCallBack(NeInitCallBack neInitCallBack) {
        this.neInitCallBack = neInitCallBack;
    }

    public NeInitCallBack getNeInitCallBack() {
        return neInitCallBack;
    }

    public void init(final Activity context,final NeInitCallBack callBack) {
        // The caller's callback is wrapped so that, on success, the tracker and OneKeyManager are
        // set up after the caller's onInitSuccess returns. A failure is only forwarded.
        setNeInitCallBack(new NeInitCallBack(){
            @Override
            public void onInitSuccess(){
                callBack.onInitSuccess();

                if(trackerCenter != null){
                    trackerCenter.onCreate(context);
                }
                OneKeyManager.init(context);
            }

            @Override
            public void onInitFail(String message){
                callBack.onInitFail(message);
            }
        });
        //非正式环境
        NPEnvironment.ServerEnv serverEnv = NPEnvironment.getInstance().getServerEnv();
        // Any server environment other than FORMAL turns on WebView remote debugging for the whole
        // process.
        if(serverEnv != NPEnvironment.ServerEnv.FORMAL){
            WebView.setWebContentsDebuggingEnabled(true);//使能webviewdebug
        }

        // NPConst, the pay center and the user center are initialized in that order. The wrapper
        // above is stored rather than passed to them, so it is reachable only through
        // getNeInitCallBack.
        NPConst.init();
        NPPayCenter.instance().init(context);
        NPUserCenter.instance().init(context);

    }

    public void trackEvent(String eventName, JSONObject eventInfo){
        trackerCenter.trackEvent(eventName,eventInfo);
    }

    public void trackRegister(String register_type,String account){
        trackerCenter.trackRegister(register_type,account);
    }

    public void trackLogin(String account){
        trackerCenter.trackLogin(account);
    }

    public void trackCreateRole(){
        trackerCenter.trackCreateRole();
    }

    public void trackLevelUp(int level){
        trackerCenter.trackLevelUp(level);
    }

    public void trackCreateOrder(String orderId,String currencyType,float purchaseAmount, Map<String, String> extras){
        trackerCenter.trackCreateOrder(orderId,currencyType,purchaseAmount,extras);
    }

    public void trackPurchase(String orderId,String payType,String currencyType,float purchaseAmount, Map<String, String> extras){
        trackerCenter.trackPurchase(orderId,payType,currencyType,purchaseAmount,extras);
    }

    public void login(Activity activity, NPLoginListener loginListener) {
        NPUserCenter.instance().login(activity, loginListener);
    }

    public void initWithLogin(Activity activity, NPLoginListener loginListener) {
        NPUserCenter.instance().initWithLogin(activity, loginListener);
    }

    public void bindAccount(Activity activity, NPBindAccountListener listener)
    {
        NPUserCenter.instance().bindAccount(activity, listener);
    }


    public boolean isLogin() {
        return NPUserCenter.instance().isLogined();
    }

    public void logout(Activity activity) {
        NPUserCenter.instance().logout(activity);
        // After the user center logs out, OneKeyManager state is cleared as well.
        OneKeyManager.getInstance().clear();
    }

    public void switchAccount(Activity activity) {
        NPUserCenter.instance().switchAccount(activity);
    }

    public void customerService(Activity activity,
                                String gameRoleId,
                                String gameVersion) {
        NPCustomerService.instance().showCustomerServicePage(activity, gameRoleId, gameVersion);
    }

    public boolean canPurchase(){
        return SDKConfig.getLocalConfig().isCanPay();
    }

    /**
     * When no user is logged in, only a toast is shown and payResultListener is never called.
     * Otherwise the order is tracked first and then routed by the region pay status.
     */
    public void pay(final Activity activity, final NPPayInfo info, final NPPayListener payResultListener) {
        //首先判断是否登录
        if (NPUserCenter.instance().isLogined()) {
            TrackingUtils.track(Events.pay);

            // Reports productPrice divided by 100. For an integer price such as 1999, the result
            // is 19.99 because the division is done in floating point.
            instance().trackCreateOrder(info.orderid,info.getCurrentcyType(), info.productPrice/100f,null);

            //判断是否支持支付
            if (SDKConfig.getRegionConfig().getPayStatus() == 1) {
                // With pay status 1 and at least one pay type, NeTapTapFragment is shown under the
                // tag NeLoginFragment. A null or empty pay type list instead shows a toast and
                // reports PAY_FAIL to the listener at once.
                if (SDKConfig.getRegionConfig().getPayTypes() != null && SDKConfig.getRegionConfig().getPayTypes().size() > 0) {
                    NeTapTapFragment dialogFragment = new NeTapTapFragment();
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    transaction.add(dialogFragment, "NeLoginFragment");
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state. The cost is that this transaction is not kept if that saved
                    // state is restored.
                    transaction.commitAllowingStateLoss();
                } else {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "errormsg_pay_no_support"), Toast.LENGTH_LONG).show();
                    payResultListener.payFail(NPResultData.PAY_FAIL, "pay failed");
                }
            } else{
                FragmentManager fm = activity.getFragmentManager();
                // The pay info and the activity are kept so the broadcast receiver can rerun or
                // continue this payment later.
                NPPayCenter.instance().setPayInfo(info);
                payActivity = activity;
                // The receiver is registered only when isInit is false. Later pays reuse the same
                // registration until onDestroy unregisters it.
                if (!isInit) {
                    isInit = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(IUtils.transName("Pay"));
                    intentFilter.addAction(IUtils.transName("doPay"));
                    // From Android 13 (TIRAMISU) the export flag is passed, and
                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        activity.registerReceiver(mBroadcastReceiver, intentFilter);
                    }
                }

                //实名认证
                if(SDKConfig.antiAddictionOpen()){
                    // With anti-addiction on, verified users with real check status 0 or 1 pay
                    // directly, and status 2 opens the real-name fragment. Any other status value
                    // does nothing. Unverified users always get the real-name fragment, created
                    // with the user_pay argument.
                    if (UserInfo.getVerified() == 1) {
                        if (UserInfo.getRealCheckStatus() == 0) {
                            NPPayCenter.instance().pay(activity, info, payResultListener);

                        } else if (UserInfo.getRealCheckStatus() == 1) {
                            NPPayCenter.instance().pay(activity, info, payResultListener);
                        } else if (UserInfo.getRealCheckStatus() == 2) {
                            NeRealNameAuthFragment fragment = NeRealNameAuthFragment.newInstance("user_pay");
                            fragment.showAllowingStateLoss(fm, "NeRealNameAuthFragment");
                        }
                    } else {
                        NeRealNameAuthFragment fragment = NeRealNameAuthFragment.newInstance("user_pay");
                        fragment.showAllowingStateLoss(fm, "NeRealNameAuthFragment");
                    }
                }else {
                    // With anti-addiction off, the payment goes straight to NPPayCenter with no
                    // real-name check.
                    NPPayCenter.instance().pay(activity, info, payResultListener);
                }
            }
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Activity of the last pay. The receiver works on it: the Context a receiver is handed
     * need not be the Activity it was registered on.
     */
    private Activity payActivity;

    /**
     * "Pay" reruns the full pay with the stored info and listener; "doPay" calls payNoCheck.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action names are built with IUtils.transName exactly as at registration, so
            // these comparisons match the filter.
            String action=intent.getAction();
            if (action.equals(IUtils.transName("Pay"))) {
                // Info and listener are read back from NPPayCenter, as stored by pay and by
                // NPSDKHelper, so the latest payment's values are used.
                NPPayCenter.instance().pay(payActivity, NPPayCenter.instance().getPayInfo(), NPPayCenter.instance().getPayListener());
            } else if (action.equals(IUtils.transName("doPay"))) {
                NPPayCenter.instance().payNoCheck(payActivity);
            }
        }
    };

    /**
     * Only the login check is done here. Unlike pay, there is no tracking, region check or
     * real-name handling.
     */
    public void rechargeCurrency(Activity activity, String orderid,
                                 NPPayListener rechargeListener) {

        //首先判断是否登录
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().rechargeCurrency(activity, orderid, rechargeListener);
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
        }
    }

    public void rechargeWallet(Activity activity, String orderid,
                               NPPayListener rechargeListener) {

        //首先判断是否登录
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().rechargeWallet(activity, orderid, rechargeListener);
        } else {
            Toast.makeText(activity, "请先登陆", Toast.LENGTH_LONG).show();
        }
    }

    public void showFloatView(Activity activity) {
        NPUserCenter.instance().showFloatView(activity, 0);
    }

    public void hideFloatView(Activity activity) {
        NPUserCenter.instance().hideFloatView(activity);
    }

    public void exit(Activity activity) {
        NPUserCenter.instance().exit(activity);
    }

    public void onPause(Activity activity) {
        NPUserCenter.instance().onPause(activity);
        trackerCenter.onPause(activity);
    }

    public void onResume(Activity activity) {
        NPUserCenter.instance().onResume(activity);
        trackerCenter.onResume(activity);
    }

    public void onStop(Activity activity){
        NPUserCenter.instance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        // The receiver is unregistered on the activity passed here and isInit is reset, so the
        // next pay registers it again.
        if(isInit) {
            isInit = false;
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        NPUserCenter.instance().onDestroy(activity);

        // Every observer is dropped here, so callers must add them again before relying on
        // notifyObservers.
        mObservable.deleteObservers();
        trackerCenter.onDestroy();
    }

    public void realNameRegister(Activity activity, String name, String mobilenum, String cardid, NPRealNameRegListener listener) {
        NPUserCenter.instance().realNameRegister(activity, name, mobilenum, cardid, listener);
    }

    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPUserCenter.instance().antiAddictionQuery(activity, listener);
    }

    public void submitRoleInfo(Activity activity, NPRoleInfo info, NPSubmitRoleListener callback) {
        NPUserCenter.instance().submitRoleInfo(activity, info, callback);
    }

    /**
     * Gift code checks go through NPPayCenter and require login; without it, only a toast appears
     * and the listener is not called.
     */
    public void checkGiftCode(Activity activity, String code, NPInfoListener listener) {

        //首先判断是否登录
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().checkGiftCode(activity, code, listener);
        } else {
            Toast.makeText(activity, "请先登陆", Toast.LENGTH_LONG).show();
        }
    }

    public void enterUserCenter(Activity activity) {
        NPUserCenter.instance().enterUserPlatform(activity);
    }

    public void showUserCenter(Activity activity) {
        NPUserCenter.instance().showUserCenter(activity);
    }
}
