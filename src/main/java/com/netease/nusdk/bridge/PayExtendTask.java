/*
 * Runnable that sends a PayExtendInfo to the channel's own billing (IPayExtend), looked up from
 * the controller on each run. When the channel has no PayExtendImpl class the lookup yields null,
 * and the resulting NullPointerException is caught and logged like any other failure.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.PayExtendInfo;

/**
 * @descript: SDK的PayExtend任务，交给渠道自己的计费（IPayExtend）
 */
public final class PayExtendTask implements Runnable
{
    private SdkController controller;
    private final Context context;
    private final PayExtendInfo extendInfo;

    public PayExtendTask(SdkController controller, Context context, PayExtendInfo extendInfo)
    {
        this.controller = controller;
        this.context = context;
        this.extendInfo = extendInfo;
    }

    @Override
    public final void run()
    {
        try
        {
            controller.getPayChannel(context).payExtend(context, extendInfo);
        }
        catch (Exception e)
        {
            Log.w(controller.tag, "payExtend e=" + e.toString());
        }
    }
}
