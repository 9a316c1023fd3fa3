/*
 * Dispatches a payment to one channel implementation by channel id and keeps the activity and
 * listener of the latest call. init prepares device info, utilities and the WeChat config from the
 * app context. pay stores the activity before anything else because isSupportWXPay and
 * checkPackage query the package manager through payActivity.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayInterface {
    private static NPPayInterface instance = null;
    public Activity payActivity;
    private NPPayListener resultListener = null;

    /**
     * Lazy singleton guarded by a class-level lock on every call.
     */
    public synchronized static NPPayInterface instance() {
        if (instance == null) {
            instance = new NPPayInterface();
        }
        return instance;
    }

    public void init(Context globalContext) {
        DeviceInfo.init(globalContext);
        IUtils.init(globalContext);
        WXfg.initWxConfig(globalContext);
    }

    public void pay(Activity context, int channelid, NPPayListener handler) {
        payActivity = context;
        resultListener = handler;
        // Ids are compared with ==, so a combination of PayType flags matches no branch. An id not
        // listed here returns without calling any channel or the listener.
        if (channelid == PayType.APLIPAY_APP) {
            ApliPay.instance().pay(context, handler);
        } else if (channelid == PayType.APLIPAY_WEB) {
            NPWebPay.instance().pay(context, PayType.APLIPAY_WEB, handler);
        } else if (channelid == PayType.WX_WEB) {
            // The web WeChat channel needs WeChat installed; otherwise the toast text is also the
            // failure message given with code 3.
            if (isSupportWXPay()) {
                NPWebPay.instance().pay(context, PayType.WX_WEB, handler);
            } else {
                Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_LONG).show();
                handler.payFail(3, ResourceUtils.getString(context, "toastmsg_wechatpay_notinstalled"));
            }
        } else if (channelid == PayType.WX_PLUGIN) {
            WXPay.instance().wxPay(context, handler);
        } else if (channelid == PayType.CURRENCY_PAY) {
            CurrencyInfo.instance().payCurrency(payActivity, handler);
        }
    }

    public NPPayListener getPayListener() {
        return resultListener;
    }

    private boolean isSupportWXPay() {
        boolean hasInstallWX = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is caught
            // and leaves the result false.
            PackageInfo info = payActivity.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            hasInstallWX = info != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return hasInstallWX;
    }

    /**
     * A null or empty name returns false without any lookup; otherwise true means the package
     * manager found the application info.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            payActivity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
