/*
 * Builds and sends stats heartbeats. The constructor stores the clamped heartbeat time, last id
 * and current user in static fields. startStatsHeartbeat posts message 1 to a StatsHandler on the
 * shared thread. sendHeartbeat reads those static fields, so a worker must be constructed before
 * it is called.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

/**
 * Sends stats heartbeats from a HandlerThread shared by all workers. The heartbeat time, last id
 * and user are static, so a new worker overwrites the values of any earlier one.
 */
public final class StatsWorker
{
  private static NEOnlineUser user;
  Context context;
  static String TAG = "NUSDK_NeStatsWorker";
  private static int requestCmd = 769;
  private static int responseCmd = 770;
  static int configHeartbeatTime = 0;
  static String lastId = "0";
  private static HandlerThread thread;
  Handler handler;

  public StatsWorker(Context context, int heartbeatTime, String lastHeartbeatId)
  {
    this.context = context;
    // The heartbeat time is never below 3
    if (heartbeatTime < 3)
      configHeartbeatTime = 3;
    else
      configHeartbeatTime = heartbeatTime;
    lastId = lastHeartbeatId;
    user = DeviceInfo2.getInstance().user;
    // All workers share one thread. stopStatsHeartbeat only clears pending messages and leaves
    // the thread running.
    this.handler = new StatsHandler(this, sharedThread().getLooper());
  }

  /**
   * Synchronized so that workers created on different threads still share one HandlerThread.
   */
  private static synchronized HandlerThread sharedThread()
  {
    if (thread == null)
    {
      thread = new HandlerThread("com.netease.nusdk.plugin.stats.NeStatsWorker", 5);
      thread.start();
    }
    return thread;
  }

  public static void sendHeartbeat(Context context)
  {
    // A null context sends nothing.
    if (context != null)
      try
      {
        Log.e(TAG, "onStartCommand: appId = " + Utils.getAppId(context) + " channelId = " + Utils.getChannelId(context) + " userId = " + user.getChannelUserId() + " userName = " + user.getUserName() + " configHeartBeatTime = " + configHeartbeatTime + " lastId = " + lastId);
        // Payload order: app id, channel id, channel user id, user name and token, each UTF-8 with
        // a 2-byte length. Two U16 values follow, 2 and then the heartbeat time, and finally the
        // last id. StatsHeartbeatCallback reads the reply.
        IPW writer = new IPW();
        writer.writeUTF8WithLength(Utils.getAppId(context), 2);
        writer.writeUTF8WithLength(Utils.getChannelId(context), 2);
        writer.writeUTF8WithLength(user.getChannelUserId(), 2);
        writer.writeUTF8WithLength(user.getUserName(), 2);
        writer.writeUTF8WithLength(user.getToken(), 2);
        writer.writeU16(2);
        writer.writeU16(configHeartbeatTime);
        writer.writeUTF8WithLength(lastId, 2);
        ComReq request = new ComReq();
        request.request(context, writer, requestCmd, responseCmd, new StatsHeartbeatCallback());
      }
      catch (Exception e)
      {
        // Exceptions are logged and that heartbeat is skipped, including the one raised when no
        // worker has set user yet.
        Log.e(TAG, "heartbeat failed: " + e.toString());
        e.printStackTrace();
      }
  }

  public final void startStatsHeartbeat()
  {
    Log.e(TAG, "startStatsHeartbeat>>>");
    if (this.handler != null)
      this.handler.sendEmptyMessage(1);
  }

  public final void stopStatsHeartbeat()
  {
    Log.e(TAG, "stopStatsHeartbeat>>>");
    // Removes only the pending messages of this worker's own handler; another worker's messages on
    // the shared thread stay queued.
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(null);
  }
}
