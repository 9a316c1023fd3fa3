/*
 * Owns the stats config timer. prepareHeartbeat stores the context and starts a single-thread
 * executor that runs HeartbeatTask at once, then every 180000 ms (3 minutes). The timer runs until
 * HeartbeatConfigCallback stops it and replaces worker. getInstance creates the instance on its
 * first call.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatsManager
{
  public static String TAG = "NUSDK_NeStatsManager";
  static Context context;
  private static StatsManager instance;
  private static volatile long heartbeatInterval = 180000L;
  private ScheduledThreadPoolExecutor executor;
  public StatsWorker worker;
  static int statsRequestCmd = 771;
  static int statsResponseCmd = 772;

  public static StatsManager getInstance()
  {
    if (instance == null)
      instance = new StatsManager();
    return instance;
  }

  public final void prepareHeartbeat(Context appContext)
  {
    Log.e(TAG, "prepareHeartbeat");
    // A null context is ignored, and any running timer is left as it is.
    if (appContext != null)
    {
      context = appContext;
      startTimer();
    }
  }

  public final void stopHeartbeatTimer()
  {
    Log.e(TAG, "stopHeartbeatTimer");
    if (this.worker != null)
      this.worker.stopStatsHeartbeat();
  }

  private void startTimer()
  {
    Log.e(TAG, "startTimer");
    // The current worker's pending heartbeats and the old executor are cleared first, so a restart
    // never leaves two loops running.
    stopHeartbeatTimer();
    stopTimer();
    this.worker = null;
    this.executor = new ScheduledThreadPoolExecutor(1);
    this.executor.scheduleAtFixedRate(new HeartbeatTask(this), 0L, heartbeatInterval, TimeUnit.MILLISECONDS);
  }

  final void stopTimer()
  {
    Log.e(TAG, "stopTimer");
    if (this.executor != null)
    {
      try
      {
        // shutdownNow also interrupts a task that is already running.
        this.executor.shutdownNow();
      }
      catch (Exception ignored)
      {
      }
      this.executor = null;
    }
  }
}
