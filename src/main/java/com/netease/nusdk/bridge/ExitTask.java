/*
 * Runnable that gets the SDK instance bound to the activity from the controller and starts its
 * exit flow, passing the listener that later receives the outcome, such as an ExitCallback. A
 * fixed message is logged afterwards, and exceptions are caught and logged with that message plus
 * the exception text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * @descript: SDK的Exit任务
 */
public final class ExitTask implements Runnable
{

    private SdkController controller;
    private final Activity activity;
    private final NEOnlineExitListener exitListener;


    public ExitTask(SdkController controller, Activity activity, NEOnlineExitListener exitListener)
    {
        this.controller = controller;
        this.activity = activity;
        this.exitListener = exitListener;
    }

    @Override
    public final void run()
    {
        try
        {
            INeteaseSDK iNeteaseSDK = controller.getSdk(this.activity);
            iNeteaseSDK.exit(this.activity, exitListener);
            Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_EXIT));
        }
        catch (Exception e)
        {
            Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_EXIT) + " e=" + e.toString());
        }
    }
}
