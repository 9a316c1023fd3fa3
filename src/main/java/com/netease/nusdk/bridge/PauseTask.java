/*
 * Runnable for the activity's pause event. It passes onPause to the SDK, logs, stops the heartbeat
 * timers of the stats and CAIS managers, and unregisters the auth receiver that ResumeTask
 * registered. Exceptions are caught and logged, and a failure in an early step skips the later
 * ones, including the unregistering.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.tracker.TrackerCenter;

/**
 * @descript: SDK的Pause任务
 */
public final class PauseTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public PauseTask(SdkController controller, Activity activity)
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
            iNeteaseSDK.onPause(this.activity);

            // 依次获取tracker中的组件
            TrackerCenter trackerCenter = controller.trackerCenter;
            for(int i = 1; i <= 2; i++) {
            	trackerCenter.getComponent(i);
            }

            Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_PAUSE));
            StatsManager.getInstance().stopHeartbeatTimer();
            CaisManager.getInstance().stopHeartbeatTimer();

            // The null check and reset keep pause and resume paired: Android throws when a
            // receiver that is not registered is unregistered, and ResumeTask creates a new
            // receiver each time.
            if (controller.authReceiver != null) {
            	this.activity.unregisterReceiver(controller.authReceiver);
            	controller.authReceiver = null;
            }
        }
        catch (Exception e)
        {
            Log.w(controller.tag, IUtils.bytesToString(com.netease.nusdk.utils.LogTexts.ON_PAUSE) + " e=" + e.toString());
        }
    }
}
