/*
 * Runnable that forwards the activity's onCreate to the channel's activity stub through the
 * controller. Any failure ends in a warning log, including a null stub when its class is absent,
 * so the posting thread never sees it.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

/**
 * @descript: SDK的Create任务（只转发生命周期，不做初始化）
 */
public final class CreateTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public CreateTask(SdkController controller, Activity activity)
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
            iNeteaseSDK.onCreate(this.activity);
        }
        catch (Exception e)
        {
            Log.w(controller.tag, "onCreate e=" + e.toString());
        }
    }
}
