/*
 * Handles the reply to the stats config request. On state 0 it reads the heartbeat time and last
 * heartbeat id and stops the config timer. For a positive time it then builds a fresh StatsWorker
 * and starts its heartbeat. Any other outcome only logs and leaves the config timer running, so
 * the request repeats on its next period.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatConfigCallback
  implements IHttpListener
{
  private StatsManager statsManager;

  HeartbeatConfigCallback(StatsManager manager)
  {
    this.statsManager = manager;
  }

  public final void response(boolean success, IPR reader, String responseMessage)
  {
    if (success)
    {
      // The reads must follow the reply layout: a U8 state, then a UTF-8 message with a 2-byte
      // length. Only on state 0 do a U8 heartbeat time and a 2-byte-length id follow.
      int state = reader.readU8();
      String message = reader.readUTF8AsStringWithLength(2);
      if (state == 0)
      {
        int heartbeatTime = reader.readU8();
        String lastHeartbeatId = reader.readUTF8AsStringWithLength(2);
        Log.e(StatsManager.TAG, "Get heartbeat config success: heartbeatTime = " + heartbeatTime + " lastHeartbeatId = " + lastHeartbeatId);
        // The timer is stopped before the check, so a heartbeat time of 0 ends the config polling
        // and starts no heartbeat.
        this.statsManager.stopTimer();
        if (heartbeatTime > 0)
        {
          this.statsManager.worker = new StatsWorker(StatsManager.context, heartbeatTime, lastHeartbeatId);
          this.statsManager.worker.startStatsHeartbeat();
        }
        else
        {
          Log.e(StatsManager.TAG, "heartbeatTime <= 0, do not start heartbeat.");
        }
      }
      else
      {
        Log.e(StatsManager.TAG, "Get heartbeat config failed: state = " + state + " message = " + message);
      }
    }
    else
    {
      Log.e(StatsManager.TAG, "Get heartbeat config failed: result = false.");
    }
  }
}
