/*
 * Maps a CAIS check result to the online-user listener. Statuses 140009 and 140010 are ignored.
 * Statuses 140011, 140012 and -1 report code -1 and restart the worker's fixed-rate timer with
 * CaisHost. Any other status reports code 0.
 */
package com.netease.nusdk.plugin.cais;

import android.util.Log;

import com.netease.nusdk.helper.NEOnlineUserListener;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CaisCheckCallback
  implements ResultCallback
{
  private CaisWorker worker;
  private final NEOnlineUserListener listener;

  public CaisCheckCallback(CaisWorker caisWorker, NEOnlineUserListener userListener)
  {
    this.worker = caisWorker;
    this.listener = userListener;
  }

  public final void onResult(CaisResult result)
  {
    switch (result.status)
    {
    default:
      this.listener.onResponse(0, "caisCheck" + result.status, this.worker.currentAccount);
      return;
    case 140009:
    case 140010:
      return;
    case 140011:
    case 140012:
    // These cases fall through past the switch to the code -1 path.
    case -1:
    }
    this.listener.onResponse(-1, "caisCheck" + result.status, this.worker.currentAccount);
    // The heartbeat messages are cleared and the old executor shut down before the new one is
    // scheduled, so only one timer runs. With the default 60000 ms interval, the first CaisHost
    // run comes 60 s later.
    CaisWorker.stopCaisHeartbeat();
    this.worker.stopTimer();
    Log.e(CaisWorker.TAG, "startTimer");
    this.worker.executor = new ScheduledThreadPoolExecutor(1);
    this.worker.executor.scheduleAtFixedRate(new CaisHost(this.worker), this.worker.heartbeatInterval, this.worker.heartbeatInterval, TimeUnit.MILLISECONDS);
  }
}
