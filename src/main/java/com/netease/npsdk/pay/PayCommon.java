/*
 * Sends an app-local broadcast whose action comes from IUtils.transName("Pay"); with a null
 * activity nothing is sent.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.utils.IUtils;

public class PayCommon {
    public static void sendReqPayBroadcast(Activity activity){
        Intent i = new Intent();
        i.setAction(IUtils.transName("Pay"));
        if(activity!=null) {
            i.setPackage(activity.getPackageName());
            activity.sendBroadcast(i);
        }
    }
}
