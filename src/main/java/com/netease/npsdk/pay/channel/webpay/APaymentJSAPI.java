package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.utils.LogHelper;

/**
 * The object a web pay page reaches as "sfpapi". Each call closes the pay window and ends the pay:
 * onPaySuccess(result) is checked by Webpay.verifyWebPayKey and reports success (0) only when it
 * passes, otherwise failure (3); onPayCancel reports a cancel (2); onPayFail a failure (3).
 */
public class APaymentJSAPI {
    private final Webpay webpay;
    private boolean finished = false;

    public APaymentJSAPI(Webpay webpay) {
        this.webpay = webpay;
    }

    @JavascriptInterface
    public void onPaySuccess(String result) {
        LogHelper.log("sfpapi onPaySuccess");
        finish(webpay.verifyWebPayKey(result) ? 0 : 3);
    }

    @JavascriptInterface
    public void onPayCancel() {
        LogHelper.log("sfpapi onPayCancel");
        finish(2);
    }

    @JavascriptInterface
    public void onPayFail() {
        LogHelper.log("sfpapi onPayFail");
        finish(3);
    }

    /**
     * Runs on the UI thread; only the first result of a pay counts.
     */
    private void finish(final int ret) {
        ((Activity) webpay.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                webpay.invokeCallback(ret);
                if (webpay.wappayUIWindow != null) {
                    webpay.wappayUIWindow.dismiss();
                    webpay.wappayUIWindow = null;
                }
            }
        });
    }
}
