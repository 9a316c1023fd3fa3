/*
 * Reads each stats heartbeat reply and keeps StatsWorker.lastId current, so the next heartbeat
 * sends the id from the latest reply.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class StatsHeartbeatCallback
  implements IHttpListener
{
  public final void response(boolean success, IPR reader, String responseMessage)
  {
    if (success)
    {
      // State 0 and state 102 both carry a new id after the message and update lastId. Other
      // states and failed requests leave the previous id in place.
      int state = reader.readU8();
      String message = reader.readUTF8AsStringWithLength(2);
      if (state == 0)
      {
        StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
        Log.e(StatsWorker.TAG, "heartbeat success: lastId = " + StatsWorker.lastId);
      }
      else if (state == 102)
      {
        StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
        Log.e(StatsWorker.TAG, "heartbeat exception: state = " + state + " message = " + message + " lastId = " + StatsWorker.lastId);
      }
      else
      {
        Log.e(StatsWorker.TAG, "heartbeat failed: state = " + state + " message = " + message);
      }
    }
    else
    {
      Log.e(StatsWorker.TAG, "heartbeat failed: result = false.");
    }
  }
}
