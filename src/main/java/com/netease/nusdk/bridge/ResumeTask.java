/*
 * Runnable for the activity's resume event. It logs, passes onResume to the SDK, then registers a
 * new AuthReceiver with the controller's filter and stores it on the controller so that PauseTask
 * can unregister it. Exceptions are caught and logged with the resume message and the exception
 * text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.tracker.TrackerCenter;

/**
 * @descript: SDK的Resume任务
 */
public final class ResumeTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public ResumeTask(SdkController controller, Activity activity)
    {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
        	Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_RESUME));

            INeteaseSDK iNeteaseSDK = controller.getSdk(this.activity);
            iNeteaseSDK.onResume(this.activity);

            // 依次获取tracker中的组件
            TrackerCenter trackerCenter = controller.trackerCenter;
            for(int i = 1; i <= 2; i++) {
            	trackerCenter.getComponent(i);
            }

            // The receiver is registered last, so an exception from the SDK's onResume leaves no
            // receiver registered and controller.authReceiver unchanged.
            controller.authReceiver = new AuthReceiver(controller);
            this.activity.registerReceiver(controller.authReceiver, controller.authFilter);
        }
        catch (Exception e)
        {
        	Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_RESUME) + " e = " + e.toString());
        }
    }
}
