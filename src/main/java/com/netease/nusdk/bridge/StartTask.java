/*
 * Handles the activity's start. It forwards onStart to the SDK object, then starts the stats and
 * cais heartbeats for each manager that has a worker. All steps share one try block, so an
 * exception skips the steps after it and is only logged.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.utils.LogTexts;

public final class StartTask implements Runnable {
	private final Activity activity;
	private SdkController sdk;

	public StartTask(SdkController sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.startLog));
			sdk.getSdk(activity).onStart(activity);
			
			StatsManager statsManager = StatsManager.getInstance();
			Log.e(StatsManager.TAG, "startHeartbeatTimerNow");
			// A manager with a null worker has its heartbeat skipped.
			if (statsManager.worker != null) {
				statsManager.worker.startStatsHeartbeat();
			}
			
			CaisManager caisManager = CaisManager.getInstance();
			Log.e(CaisManager.TAG, "startHeartbeatTimer");
			if (caisManager.worker != null) {
				// The cais heartbeat is started through a static call once the manager's worker is
				// present.
				CaisWorker.startCaisHeartbeat();
			}
		} catch (Exception e) {
			Log.w(sdk.tag, IUtils.bytesToString(LogTexts.startLog) + " e = " + e.toString());
		}
	}

}
