/*
 * Runs the CAIS flow. Network calls go to NeExecutor's network IO pool as tasks, while the
 * heartbeat loop runs as messages on a static handler over its own HandlerThread. Message 0 sends
 * a heartbeat, and its CaisQueryCallback schedules either the next one or a message that shows a
 * user fragment. openId, appId, launcherId, inCais, the handler and context are static, so the
 * newest setup applies to every caller. context must be an Activity, because the fragment methods
 * cast it.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.base.NeExecutor;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineCurrentAccount;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class CaisWorker
{
  /**
   * Milliseconds; CaisCheckCallback uses it as both the delay and the period of its executor.
   */
  int heartbeatInterval = 60000;
  ScheduledThreadPoolExecutor executor;
  /**
   * Milliseconds between an unrecognised heartbeat result and the next retry.
   */
  int retryInterval = 60000;
  public NEOnlineCurrentAccount currentAccount;
  /**
   * These three stay -1 until set; CaisHttpUtils.postRequest sends them as headers.
   */
  public static long openId = -1L;
  public static int appId = -1;
  public static int launcherId = -1;
  public static boolean inCais = false;
  public static String TAG = "NUSDK_NeCaisWorker";
  private static Handler handler;
  static Context context;

  public CaisWorker(Context activityContext)
  {
    context = activityContext;
    // Quitting the previous looper ends its thread, so only the newest worker's thread handles
    // heartbeat messages; messages still queued on the old one are dropped.
    if (handler != null)
    {
      handler.getLooper().quit();
    }
    HandlerThread thread = new HandlerThread("com.netease.nusdk.plugin.cais.NeCaisWorker", 5);
    thread.start();
    handler = new CaisWorkerHandler(this, thread.getLooper());
  }

  public static void startCaisHeartbeat()
  {
    // Does nothing until a worker has been constructed, because handler stays null until then.
    if (handler != null)
    {
      Log.e(TAG, "startCaisHeartbeat>>>");
      handler.sendEmptyMessage(0);
    }
  }

  public static void stopCaisHeartbeat()
  {
    if (handler != null)
    {
      Log.e(TAG, "stopCaisHeartbeat>>>");
      // A null token removes every pending message and posted runnable, including the delayed
      // retry, which ends the loop; the thread itself keeps running.
      handler.removeCallbacksAndMessages(null);
    }
  }

  static void startGame(CaisWorker worker, ResultCallback callback)
  {
    Log.e(TAG, "startGame>>>");
    NeExecutor.instance().getNetworkIO().execute(new StartGameTask(worker, callback));
  }

  public void start(ResultCallback callback)
  {
    Log.e(TAG, "queryCais>>>");
    NeExecutor.instance().getNetworkIO().execute(new QueryCaisTask(this, callback));
  }

  /**
   * Opens the session on the worker thread: the task sends startGame and starts the heartbeat once
   * the server accepts it. Any heartbeat still queued is dropped first, so only one loop runs.
   */
  final void startHeartTimer(CaisRefreshTask task)
  {
    Log.e(TAG, "startHeartTimer>>>");
    stopCaisHeartbeat();
    handler.post(task);
  }

  static void heartBeat(CaisWorker worker, ResultCallback callback)
  {
    Log.e(TAG, "heartBeat>>>");
    NeExecutor.instance().getNetworkIO().execute(new HeartBeatTask(worker, callback));
  }

  final void stopTimer()
  {
    // shutdown lets a running task finish but starts no new ones; nulling the field makes repeat
    // calls a no-op.
    if (this.executor != null)
    {
      Log.e(TAG, "stopTimer");
      try
      {
        this.executor.shutdown();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.executor = null;
    }
  }

  static void showUserFragment(FragmentTransaction transaction, String targetContent, boolean loginState, String tag)
  {
    // The tag check stops a second copy of the same screen from being added while one is shown.
    // commitAllowingStateLoss lets the commit go through even after the activity has saved its
    // state.
    if (((Activity)context).getFragmentManager().findFragmentByTag(tag) == null)
    {
      CaisUserFragment fragment = new CaisUserFragment();
      Bundle arguments = new Bundle();
      arguments.putString("targetContent", targetContent);
      arguments.putBoolean("loginState", loginState);
      fragment.setArguments(arguments);
      transaction.add(fragment, tag);
      transaction.commitAllowingStateLoss();
    }
    else
    {
      Log.e(TAG, tag + " fragment is not null.");
    }
  }

  static void showPayTips(int status, double price, PayInfo payInfo)
  {
    // Unlike showUserFragment there is no tag check, so each call adds another PayTipsFragment.
    PayTipsFragment fragment = new PayTipsFragment();
    Bundle arguments = new Bundle();
    arguments.putInt("status", status);
    arguments.putDouble("price", price);
    fragment.setArguments(arguments);
    // The fragment reports through the payment's own callback.
    fragment.payListener = payInfo.payCallback;
    FragmentTransaction transaction = ((Activity)context).getFragmentManager().beginTransaction();
    transaction.add(fragment, "NePayTipsFragment");
    transaction.commitAllowingStateLoss();
  }
}
