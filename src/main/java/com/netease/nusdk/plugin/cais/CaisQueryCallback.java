/*
 * Turns each heartbeat result into the next handler message. 140009 shows the time-period screen
 * (message 1), and 140010 shows the in-CAIS or not-authenticated screen (message 2). Every other
 * status retries message 0 after retryInterval, 60000 ms by default, so only that branch keeps the
 * loop going.
 */
package com.netease.nusdk.plugin.cais;

final class CaisQueryCallback
  implements ResultCallback
{
  private CaisWorkerHandler handler;

  CaisQueryCallback(CaisWorkerHandler workerHandler)
  {
    this.handler = workerHandler;
  }

  public final void onResult(CaisResult result)
  {
    switch (result.status)
    {
    default:
      this.handler.sendEmptyMessageDelayed(0, this.handler.worker.retryInterval);
      return;
    case 140009:
      this.handler.sendEmptyMessage(1);
      return;
    case 140010:
    }
    this.handler.sendEmptyMessage(2);
  }
}
