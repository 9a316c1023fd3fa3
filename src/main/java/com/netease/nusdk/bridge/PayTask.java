/*
 * Runnable that pays a PayInfo through the channel's ICharger on whichever thread runs it, whereas
 * SdkController.pay calls the charger directly on the caller's thread. Exceptions are only logged,
 * including a null charger.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.PayInfo;

/**
 * @descript: SDK的Pay任务，交给渠道的计费
 */
public final class PayTask implements Runnable
{
    private SdkController controller;
    private final PayInfo payInfo;
    private final Context context;

    public PayTask(SdkController controller, PayInfo payInfo, Context context)
    {
        this.controller = controller;
        this.payInfo = payInfo;
        this.context = context;
    }

    @Override
    public final void run()
    {
        try
        {
            controller.getChannel(context).charger().pay(context, payInfo);
        }
        catch (Exception e)
        {
            Log.w(controller.tag, "pay e=" + e.toString());
        }
    }
}
