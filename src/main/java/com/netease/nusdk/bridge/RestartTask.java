/*
 * Runnable that passes the activity's restart event to the SDK instance the controller returns for
 * it. It has no try/catch, so exceptions reach whoever runs it.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;

/**
 * @descript: SDK的Restart任务
 */
public final class RestartTask implements Runnable
{
    private SdkController controller;
    private final Activity activity;

    public RestartTask(SdkController controller, Activity activity)
    {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
    	INeteaseSDK iNeteaseSDK = controller.getSdk(this.activity);
        iNeteaseSDK.onRestart(this.activity);
    }
}
