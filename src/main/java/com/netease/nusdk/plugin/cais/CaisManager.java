/*
 * Process-wide holder for the CAIS worker and context; getInstance creates the instance on its
 * first call. stopHeartbeatTimer clears the static CAIS heartbeat handler shared by all workers,
 * but only once a worker has been assigned.
 */
package com.netease.nusdk.plugin.cais;

import android.content.Context;
import android.util.Log;

public final class CaisManager
{
  public static String TAG = "NUSDK_NeCaisManager";
  public static Context context;
  private static CaisManager instance;
  public CaisWorker worker;

  public static CaisManager getInstance()
  {
    if (instance == null)
      instance = new CaisManager();
    return instance;
  }

  public final void stopHeartbeatTimer()
  {
    Log.e(TAG, "stopHeartbeatTimer");
    if (this.worker != null)
      CaisWorker.stopCaisHeartbeat();
  }
}
