/*
 * Routes a game purchase through anti-addiction checks before it opens the payment screen. pay
 * stores the activity, pay item and listener in the singleton. When anti-addiction is on, pay
 * shows real-name auth, pays directly for verified adults, or asks AntiAddictionCenter.payCheck
 * and then picks a tip dialog or direct payment from the reply. directPay, rechargeCurrency and
 * rechargeWallet each fill OrderInfo, fetch pay info through PayInfoIml, and on status 0 open
 * NePayFragment; any other status goes to the stored listener with code 4. The stored listener is
 * shared state, so whichever call set it last receives the callbacks.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCallback;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.heartbeat.NePayTipsFragment;
import com.netease.npsdk.sh.heartbeat.bean.PayCheckResponse;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayCenter implements PayManager {
    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object
     * to other threads.
     */
    private static volatile NPPayCenter instance = null;

    public static NPPayCenter instance() {
        if (instance == null) {
            synchronized (NPPayCenter.class) {
                if (instance == null) {
                    instance = new NPPayCenter();
                }
            }
        }
        return instance;
    }

    private NPPayCenter() {
    }

    /**
     * Overwritten by pay, rechargeCurrency, rechargeWallet and setPayListener, so a later call
     * replaces the listener of an earlier payment that has not finished.
     */
    private NPPayListener mPayListener;
    private NPPayInfo mPayInfo;
    /**
     * Set only by pay; directPay fetches pay info through this field rather than its parameter, so
     * payNoCheck uses the activity of the most recent pay call.
     */
    private Activity mActivity;

    @Override
    public void init(Context globalContext) {
        NPPayInterface.instance().init(globalContext);
    }

    @Override
    public void pay(final Activity activity, final NPPayInfo payItem, NPPayListener mNPListener) {
        mPayListener = mNPListener;
        mActivity = activity;
        mPayInfo = payItem;
        //1:接入防沉迷
        if (SDKConfig.antiAddictionOpen()) {
            //非实名验证用户，请先登录实名认证
            if (UserInfo.getVerified() != 1) {
                // An unverified user only gets the real-name dialog; pay returns without calling
                // the listener.
                NeRealNameAuthFragment mNeRealNameAuthFragment = NeRealNameAuthFragment.newInstance("user_pay");
                mNeRealNameAuthFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NeRealNameAuthFragment");
                return;
            }
            //实名验证且已成年用户，直接支付
            if (UserInfo.getRealCheckStatus() == 0 && UserInfo.getAdult() == 1) {
                directPay(activity);
                return;
            }
            // Divides the price by 100, so a productPrice of 648 gives 6.48; the same value goes
            // to payCheck as a float and to the tip dialogs as a double.
            final double currentPayAmount = payItem.productPrice * 1.0 / 100;
            AntiAddictionCenter.instance().payCheck((float) (payItem.productPrice * 1.0 / 100), new AntiAddictionCallback<PayCheckResponse>() {
                @Override
                public void onSuccess(PayCheckResponse response) {
                    //realCheckStatus为1且不允许访问时,显示无法游戏提示
                    if (response.getRealCheckStatus() == 1 && !response.isAppAccessFlag()) {
                        NeRegisteringNoPlayFragment mNeRegisteringNoPlayFragment = NeRegisteringNoPlayFragment.newInstance("user_pay");
                        mNeRegisteringNoPlayFragment.showDialogFragment(mActivity.getFragmentManager());
                        return;
                    }
                    //8-16岁,提示是否需要支付
                    if (response.getAge() >= 8 && response.getAge() < 16) {
                        NePayTipsFragment nePayTipsFragment = NePayTipsFragment.newInstance(2000816, currentPayAmount, response.getPaidAmount(), response.getMonthCanPayAmount());
                        nePayTipsFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NePayTipsFragment");
                    }
                    //16-18岁,提示是否可以继续支付
                    else if (response.getAge() >= 16 && response.getAge() < 18) {
                        NePayTipsFragment nePayTipsFragment = NePayTipsFragment.newInstance(2001618, currentPayAmount, response.getPaidAmount(), response.getMonthCanPayAmount());
                        nePayTipsFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NePayTipsFragment");
                    }
                    //其他年龄,直接支付
                    else {
                        directPay(activity);
                    }
                }

                @Override
                public void onFailure(PayCheckResponse response) {
                    //realCheckStatus为1且不允许访问时,显示无法游戏提示
                    if (response.getRealCheckStatus() == 1 && !response.isAppAccessFlag()) {
                        NeRegisteringNoPlayFragment mNeRegisteringNoPlayFragment = NeRegisteringNoPlayFragment.newInstance("user_pay");
                        mNeRegisteringNoPlayFragment.showDialogFragment(mActivity.getFragmentManager());
                        return;
                    }
                    // The listed statuses open the tip dialog with the status itself as its code.
                    // Any other failure status falls through to directPay, so a failed check does
                    // not block payment by default.
                    switch (response.getStatus()) {
                        case 140013:
                        case 140014:
                        case 140015:
                        case 140016:
                        case 140017:
                        case 140018:
                            double paidAmount = response.getPaidAmount();
                            NePayTipsFragment nePayTipsFragment = NePayTipsFragment.newInstance(response.getStatus(), currentPayAmount, paidAmount, response.getMonthCanPayAmount());
                            nePayTipsFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NePayTipsFragment");
                            break;
                        default:
                            directPay(activity);
                            break;
                    }
                }

                @Override
                public void onError(PayCheckResponse bean) {
                    // An error from the check ends the attempt: the user sees a toast and the
                    // listener gets code 3.
                    Toast.makeText(activity, ResourceUtils.getString(activity, "errormsg_pay_no_support"), Toast.LENGTH_LONG).show();
                    mPayListener.payFail(3, "pay failed");
                }
            });
        } else {
            directPay(activity);
        }
    }

    public NPPayListener getPayListener() {
        return mPayListener;
    }

    public void setPayInfo(NPPayInfo payInfo) {
        this.mPayInfo = payInfo;
    }

    public NPPayInfo getPayInfo() {
        return mPayInfo;
    }

    public void setPayListener(NPPayListener mNPListener) {
        this.mPayListener = mNPListener;
    }

    public void checkGiftCode(Activity activity, String giftcode, NPInfoListener listener) {
        GiftInfoIml.instance().checkGiftCode(activity, giftcode, listener);
    }

    @Override
    public void rechargeCurrency(Activity activity, String orderid, NPPayListener listener) {
        mPayListener = listener;
        // Type 1 with a zero amount; the order id fills both id slots. A non-zero status reaches
        // the listener as code 4; status 0 opens the pay screen, which reports the outcome.
        OrderInfo.init(1, "充值平台币", 0L, orderid, orderid, "", "");
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {

            @Override
            public void onCallBack(int status, String msg) {
                if (status != 0) {
                    mPayListener.payFail(4, msg);
                } else {
                    showPayFragment(activity);
                }
            }
        });
    }

    @Override
    public void rechargeWallet(Activity activity, String orderid, NPPayListener listener) {
        mPayListener = listener;
        // Same flow as rechargeCurrency, with order type 2 and its own title.
        OrderInfo.init(2, "充值钱包", 0L, orderid, orderid, "", "");
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {

            @Override
            public void onCallBack(int status, String msg) {
                if (status != 0) {
                    mPayListener.payFail(4, msg);
                } else {
                    showPayFragment(activity);
                }
            }
        });
    }

    /**
     * Opens the pay screen for the current order; it reports to the stored pay listener.
     */
    private void showPayFragment(Activity activity) {
        NPSDKHelper.hideFloatView(activity);
        // The tag check keeps a second pay screen from stacking on one that is already shown; in
        // that case the float view is still hidden.
        if (activity.getFragmentManager().findFragmentByTag("NePayFragment") == null) {
            NePayFragment nePayFragment = new NePayFragment();
            nePayFragment.showAllowingStateLoss(activity.getFragmentManager(), "NePayFragment");
        }
    }

    /**
     * Lets a caller continue a payment without running the anti-addiction checks again, reusing
     * the pay info and listener stored by pay.
     */
    public void payNoCheck(Activity activity) {
        //跳过防沉迷检查,直接支付
        directPay(activity);
    }

    private void directPay(final Activity activity) {
        // A region with a null or empty pay-type list cannot pay. It gets the same toast and code
        // 3 as a check error, and OrderInfo is left untouched.
        if (SDKConfig.getRegionConfig().getPayTypes() == null ||
                SDKConfig.getRegionConfig().getPayTypes().size() <= 0) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "errormsg_pay_no_support"), Toast.LENGTH_LONG).show();
            mPayListener.payFail(3, "pay failed");
            return;
        }
        // mPayInfo starts null, so pay or setPayInfo must have been called before reaching this line.
        OrderInfo.init(0, mPayInfo.mProductId, mPayInfo.productName,
                mPayInfo.productPrice, mPayInfo.orderid, mPayInfo.callbackInfo, mPayInfo.callbackURL, mPayInfo.mCurrentcyType);
        PayInfoIml.instance().getPayInfo(mActivity, new NPInfoListener() {
            @Override
            public void onCallBack(int status, String msg) {
                if (status == 0) {
                    showPayFragment(mActivity);
                } else {
                    mPayListener.payFail(4, msg);
                }
            }

        });
    }
}
