/*
 * Runnable that charges a PayInfo through the channel's ICharger, fetching the channel from the
 * SdkController when run rather than when built. Any exception is logged under the controller's
 * tag and not rethrown, including the NullPointerException from a null charger when its stub class
 * is absent.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.PayInfo;

/**
 * @descript: SDK的Charge任务，交给渠道的计费
 */
public final class ChargeTask implements Runnable
{
    private SdkController controller;
    private final Context context;
    private final PayInfo payInfo;

    public ChargeTask(SdkController controller, Context context, PayInfo payInfo)
    {
        this.controller = controller;
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public final void run()
    {
        try
        {
            controller.getChannel(context).charger().charge(context, payInfo);
        }
        catch (Exception e)
        {
            Log.w(controller.tag, "charge e=" + e.toString());
        }
    }
}
