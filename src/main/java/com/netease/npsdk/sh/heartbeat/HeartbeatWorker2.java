/*
 * Drives a repeating heartbeat on a dedicated HandlerThread: a message with what == 1 re-posts
 * itself every HeartbeatConfig.HEARTBEAT_INTERVAL and then runs onTick. Each tick first makes sure
 * the user-online request has succeeded through AntiAddictionCenter, otherwise it sends a
 * heartbeat through AntiAddictionApi. Reply status codes decide whether to keep ticking, stop the
 * timer, broadcast an intent limited to the app's own package, or show a real-name dialog chosen
 * by UserInfo.getRealCheckStatus(). Successful heartbeats store the remaining time in minutes in
 * HeartbeatConfig.sTime, which the static helpers turn into one-time reminder broadcasts.
 */
package com.netease.npsdk.sh.heartbeat;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.heartbeat.bean.HeartbeatConfig;
import com.netease.npsdk.sh.heartbeat.bean.HeartbeatResponse;
import com.netease.npsdk.sh.heartbeat.bean.OnlineResponse;
import com.netease.npsdk.sh.realname.NeRealNameFailedFragment;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

public class HeartbeatWorker2 {

    private Handler mHandler;

    public HeartbeatWorker2() {
        // The thread is started before its looper is read, because getLooper() needs a running
        // thread to return one.
        HandlerThread handlerThread = new HandlerThread("com.netease.npsdk.sh.heartbeat.HeartbeatWorker", 5);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The next tick is queued before onTick runs, so the period stays fixed no
                    // matter how long onTick takes; only stopTimer, which removes all queued
                    // messages, ends the loop.
                    mHandler.sendEmptyMessageDelayed(1, HeartbeatConfig.HEARTBEAT_INTERVAL);
                    onTick();
                }
            }
        };
    }

    /**
     * Runs on the worker thread; the activity is read once here and reused when the online reply
     * arrives.
     */
    public void onTick() {

        if (!AntiAddictionCenter.instance().isUserOnlineReqSuccess()) {
            Activity activity = NPUserCenter.instance().getActivityContext();
            AntiAddictionCenter.instance().userOnline(new AntiAddictionCenter.StartGameCallBack() {
                @Override
                public void onResult(OnlineResponse bean) {
                    handleOnlineResponse(activity, bean);
                }
            });
        } else {
            requestHeartbeat();
        }
    }

    /**
     * Each call adds its own self-repeating chain of messages, so call stopTimer first when the
     * timer may already be running, or ticks come twice as often.
     */
    public void startTimer() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1, HeartbeatConfig.HEARTBEAT_INTERVAL);
        }
    }

    public void startTimerNow() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The delay is clamped to the range 0 to HEARTBEAT_INTERVAL: with an interval of 60000, 90000
     * becomes 60000 and -5 becomes 0.
     */
    public void startTimerDelay(long delayTime) {
        if (mHandler == null) {
            return;
        }
        if (delayTime > HeartbeatConfig.HEARTBEAT_INTERVAL) {
            delayTime = HeartbeatConfig.HEARTBEAT_INTERVAL;
        }
        if (delayTime < 0) {
            delayTime = 0;
        }
        mHandler.sendEmptyMessageDelayed(1, delayTime);
    }

    public void stopTimer() {
        if (mHandler != null) {
            // A null token removes every queued message and callback on this handler, which ends
            // the self-repeating tick chain.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    public void requestHeartbeat() {
        final Activity context = NPUserCenter.instance().getActivityContext();
        // With no activity or when not logged in, the tick is skipped but the timer keeps running,
        // so a later tick can send the heartbeat.
        if (context == null) {
            return;
        }
        if (!IUtils.getLoginFlag()) {
            return;
        }


        AntiAddictionApi.instance().heartbeat(new AntiAddictionCallback<HeartbeatResponse>() {
            @Override
            public void onSuccess(HeartbeatResponse bean) {
                LogHelper.log(Thread.currentThread().getName());
                int status = bean.getStatus();
                LogHelper.log("status:" + status);
                if (status == 200) {
                    // Converts the remaining milliseconds to whole minutes with rounding: 870000
                    // ms gives 14.5, which Math.round turns into 15.
                    HeartbeatConfig.sTime = Math.round(bean.getLeftTime() / (60 * 1000.0));
                    LogHelper.log("sTime :" + HeartbeatConfig.sTime);
                    showCaisRemainTimeTip(context, 0);
                }
            }

            @Override
            public void onFailure(HeartbeatResponse bean) {
                LogHelper.log("onStartCommand:" + Thread.currentThread().getName());
                LogHelper.log("status:" + bean.getStatus());
                int status = bean.getStatus();
                // This status is handled by running the online request again and applying its
                // reply, instead of the switch below.
                if (status == 140027) {
                    AntiAddictionCenter.instance().userOnline(new AntiAddictionCenter.StartGameCallBack() {
                        @Override
                        public void onResult(OnlineResponse bean) {
                            handleOnlineResponse(context, bean);
                        }
                    });
                    return;
                }
                switch (status) {

                    case 140031:
                        stopTimer();
                        break;

                    case 140009:
                    case 140010:
                        FragmentManager fragmentManager = context.getFragmentManager();
                        // Real-check status 0 broadcasts "OutTime" plus the app id to this package
                        // and stops the timer.
                        if (UserInfo.getRealCheckStatus() == 0) {
                            Intent intent = new Intent();
                            intent.setAction("OutTime" + IUtils.getMiddleAppid());
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            stopTimer();
                            return;
                        }

                        if (UserInfo.getRealCheckStatus() == 1) {
                            // Status 1 shows a dialog and stops only when the reply denies app
                            // access; otherwise heartbeats go on.
                            if (!bean.isAppAccessFlag()) {
                                NeRegisteringNoPlayFragment noRegisterFragment = NeRegisteringNoPlayFragment.newInstance(
                                        "user_playing_in_anti_addiction");
                                noRegisterFragment.showDialogFragment(fragmentManager);
                                stopTimer();
                            }
                            return;
                        }

                        // Status 2 shows the failed dialog with state loss allowed, so it can
                        // appear even after the activity has saved its state; other status values
                        // only leave the switch and the timer keeps running.
                        if (UserInfo.getRealCheckStatus() == 2) {
                            NeRealNameFailedFragment neRealNameFailedFragment = NeRealNameFailedFragment.newInstance("user_playing_in_anti_addiction");
                            neRealNameFailedFragment.showAllowingStateLoss(fragmentManager, NeRealNameFailedFragment.class.getSimpleName());
                            stopTimer();
                        }

                        break;
                    case 140011:
                        stopTimer();
                        break;
                    default:
                        break;
                }
            }

            // Errors change nothing, so the next tick sends the heartbeat again.
            @Override
            public void onError(HeartbeatResponse bean) {

            }
        });
    }

    /**
     * Uses the same real-check handling as the heartbeat failure path for the two shared codes,
     * but returns early when there is no activity; codes 140029 and 140031 stop the timer, and any
     * other code leaves it running.
     */
    public void handleOnlineResponse(Activity context, OnlineResponse bean) {

        switch (bean.getStatus()) {


            case 140009:
            case 140010:
                if (context == null) {
                    break;
                }
                FragmentManager fragmentManager = context.getFragmentManager();
                if (UserInfo.getRealCheckStatus() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("OutTime" + IUtils.getMiddleAppid());
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    stopTimer();
                    return;
                }

                if (UserInfo.getRealCheckStatus() == 1) {
                    if (!bean.isAppAccessFlag()) {
                        NeRegisteringNoPlayFragment noRegisterFragment = NeRegisteringNoPlayFragment.newInstance(
                                "user_playing_in_anti_addiction");
                        noRegisterFragment.showDialogFragment(fragmentManager);
                        stopTimer();
                    }
                    return;
                }

                if (UserInfo.getRealCheckStatus() == 2) {
                    NeRealNameFailedFragment neRealNameFailedFragment = NeRealNameFailedFragment.newInstance("user_playing_in_anti_addiction");
                    neRealNameFailedFragment.showAllowingStateLoss(fragmentManager, NeRealNameFailedFragment.class.getSimpleName());
                    stopTimer();
                }

                break;

            case 140029:
                stopTimer();
                break;
            case 140031:
                stopTimer();
                break;
            default:
                break;
        }


    }

    /**
     * The maxTime argument is not read; a reminder is considered only when both real-check status
     * and adult flag are 0.
     */
    public static void showCaisRemainTimeTip(Context context, int maxTime) {
        LogHelper.log("showCaisRemainTimeTip " + UserInfo.getRealCheckStatus() + ", " + UserInfo.getAdult());
        if (UserInfo.getRealCheckStatus() == 0 && UserInfo.getAdult() == 0) {
            haveRealname(context);
        }
    }


    /**
     * Sends at most one broadcast per time band, because the static NPConst flags are set on first
     * send and this method never clears them: sTime 20 uses the above-15 band, sTime 15 uses the 1
     * to 15 band, and 0 or less sends nothing.
     */
    public static void haveRealname(Context context) {
        Intent intent = new Intent();
        //200状态 最后一次超过15分钟提示
        if (HeartbeatConfig.sTime > 15) {
            if (!NPConst.SHOW_CAIS_15) {
                NPConst.SHOW_CAIS_15 = true;
                intent.putExtra("moreThan15", true);
                intent.setAction("HEART_CODE_SUCCESS" + IUtils.getMiddleAppid());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } else if (HeartbeatConfig.sTime <= 15 && HeartbeatConfig.sTime > 0) {
            if (!NPConst.SHOW_CAIS) {
                NPConst.SHOW_CAIS = true;
                intent.putExtra("moreThan15", false);
                intent.setAction("HEART_CODE_SUCCESS" + IUtils.getMiddleAppid());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }


    /**
     * Follows the same bands as haveRealname but with the HEART_CODE_FAIL action; it shares the
     * same NPConst flags, so whichever method fires first in a band stops the other from firing in
     * it.
     */
    public static void noRealname(Context context) {
        Intent intent2 = new Intent();
        if (HeartbeatConfig.sTime > 15) {
            if (!NPConst.SHOW_CAIS_15) {
                NPConst.SHOW_CAIS_15 = true;
                intent2.putExtra("moreThan15", true);
                intent2.setAction("HEART_CODE_FAIL" + IUtils.getMiddleAppid());
                intent2.setPackage(context.getPackageName());
                context.sendBroadcast(intent2);
            }
        } else if (HeartbeatConfig.sTime <= 15 && HeartbeatConfig.sTime > 0) {
            if (!NPConst.SHOW_CAIS) {
                NPConst.SHOW_CAIS = true;
                intent2.putExtra("moreThan15", false);
                intent2.setAction("HEART_CODE_FAIL" + IUtils.getMiddleAppid());
                intent2.setPackage(context.getPackageName());
                context.sendBroadcast(intent2);
            }
        }
    }
}
