package com.netease.nusdk.plugin.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the worker's HandlerThread. Message 1 sends one heartbeat and queues the next one after
 * the configured heartbeat time, in minutes.
 */
final class StatsHandler extends Handler
{
  private StatsWorker worker;

  StatsHandler(StatsWorker statsWorker, Looper looper)
  {
    super(looper);
    this.worker = statsWorker;
  }

  public final void handleMessage(Message message)
  {
    if (message.what == 1)
    {
      StatsWorker.sendHeartbeat(this.worker.context);
      sendEmptyMessageDelayed(1, StatsWorker.configHeartbeatTime * 60000L);
    }
  }
}
