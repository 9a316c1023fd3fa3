package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-screen window that holds the web pay page.
 */
public class PaymentUIWindow extends Dialog {

    /**
     * @param cancelable whether the back key and outside taps may close the window by themselves
     */
    public PaymentUIWindow(Activity activity, boolean cancelable) {
        super(activity, android.R.style.Theme_Light_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
