/*
 * Runnable that passes the activity's destroy event to the SDK instance the controller returns for
 * it, removes every observer on the controller's observable, and logs a fixed message. Any
 * exception is caught and logged with the same message and the exception text, so a failure never
 * reaches the code that runs the task.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.tracker.TrackerCenter;

/**
 * @descript: SDK的Destroy任务
 */
public final class DestroyTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public DestroyTask(SdkController controller, Activity activity)
    {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            INeteaseSDK iNeteaseSDK = controller.getSdk(this.activity);
            iNeteaseSDK.onDestroy(this.activity);
            // Observers are removed only after the SDK's onDestroy returns, so they stay
            // registered while it runs; if onDestroy throws, they are not removed.
            controller.observable.deleteObservers();

            // 依次获取tracker中的组件
            TrackerCenter trackerCenter = controller.trackerCenter;
            for(int i = 1; i <= 2; i++) {
            	trackerCenter.getComponent(i);
            }

            Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_DESTROY));
        }
        catch (Exception e)
        {
        	Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_DESTROY) + " e=" + e.toString());
        }
    }
}
