/*
 * Runnable for the activity's stop event. It logs a fixed message first, then passes onStop to the
 * SDK instance the controller returns for the activity. Exceptions are caught and logged with the
 * same message and the exception text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;

/**
 * @descript: SDK的Stop任务
 */
public final class StopTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public StopTask(SdkController controller, Activity activity)
    {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
        	Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_STOP));

            INeteaseSDK iNeteaseSDK = controller.getSdk(this.activity);
            iNeteaseSDK.onStop(this.activity);
        }
        catch (Exception e)
        {
        	Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_STOP) + " e = " + e.toString());
        }
    }
}
