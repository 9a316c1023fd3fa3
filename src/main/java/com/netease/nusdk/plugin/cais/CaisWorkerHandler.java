/*
 * Dispatches heartbeat-loop messages on the CAIS worker thread. Message 0 sends a heartbeat and 1
 * shows the time-period screen. Message 2 shows the in-CAIS screen when inCais is set, and the
 * real-name screen otherwise.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CaisWorkerHandler extends Handler
{
  CaisWorker worker;

  CaisWorkerHandler(CaisWorker caisWorker, Looper looper)
  {
    super(looper);
    this.worker = caisWorker;
  }

  public final void handleMessage(Message message)
  {
    // A transaction is begun for every message, though only codes 1 and 2 commit it through
    // showUserFragment; this line needs CaisWorker.context to be an Activity.
    FragmentTransaction transaction = ((Activity)CaisWorker.context).getFragmentManager().beginTransaction();
    switch (message.what)
    {
    case 0:
      CaisWorker.heartBeat(this.worker, new CaisQueryCallback(this));
      break;
    case 1:
      CaisWorker.showUserFragment(transaction, "nusdk_cais_user_cais_time_period_content", true, "NeUserOutTime");
      break;
    case 2:
      if (CaisWorker.inCais)
        CaisWorker.showUserFragment(transaction, "nusdk_cais_in_cais_content", true, "NeUserInCais");
      else
        CaisWorker.showUserFragment(transaction, "nusdk_cais_not_real_name_auth_content", true, "NeUserTimeUp");
      break;
    default:
      break;
    }
  }
}
