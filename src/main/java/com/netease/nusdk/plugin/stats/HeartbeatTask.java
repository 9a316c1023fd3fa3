/*
 * Config request sent on each tick of StatsManager's timer. It writes the app id, channel id and
 * channel user id, each UTF-8 with a 2-byte length. It sends them as command 771, expects 772
 * back, and lets HeartbeatConfigCallback handle the reply.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.utils.Utils;

final class HeartbeatTask
  implements Runnable
{
  private StatsManager statsManager;

  HeartbeatTask(StatsManager manager)
  {
    this.statsManager = manager;
  }

  public final void run()
  {
    Log.e(StatsManager.TAG, "timerTrigger");
    try
    {
      IPW writer = new IPW();
      writer.writeUTF8WithLength(Utils.getAppId(StatsManager.context), 2);
      writer.writeUTF8WithLength(Utils.getChannelId(StatsManager.context), 2);
      writer.writeUTF8WithLength(DeviceInfo2.getInstance().user.getChannelUserId(), 2);
      ComReq request = new ComReq();
      request.request(StatsManager.context, writer, StatsManager.statsRequestCmd, StatsManager.statsResponseCmd, new HeartbeatConfigCallback(this.statsManager));
    }
    catch (Exception e)
    {
      // Catching here keeps one failed tick from cancelling the fixed-rate schedule, which would
      // stop all later runs.
      Log.e(StatsManager.TAG, "Get heartbeat config failed: " + e.toString());
      e.printStackTrace();
    }
  }
}
