/*
 * Tracks two pre-requests, the login-info call and the start-game call, as a single shared
 * instance, and exposes whether both have completed through preRequestSuccess and
 * needSendHeartbeat. Each request runs on the NPExecutor network-IO pool and is delivered back on
 * the main thread, where the matching completion flag is set before the caller's callback runs. A
 * retry timer on its own single-thread executor wakes every RETRY_INTERVAL and re-issues whichever
 * request is still not marked done, first login info and then start game, stopping itself once a
 * chain finishes. reset() stops both timers and clears the flags and the static try counters, so
 * state starts fresh.
 */
package com.netease.npsdk.sh.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.heartbeat.bean.HeartBean;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能说明: 心跳管理者
 */

@Deprecated
@SuppressWarnings("all")
public class HeartbeatManager {

    //计时器重新获取请求的间隔时间 单位毫秒
    public static volatile long RETRY_INTERVAL = 60 * 1000;
    //成功后正常心跳的间隔时间 单位毫秒
    public static long HEARTBEAT_INTERVAL = 60 * 1000;

    //登录信息接口防沉迷配置
    public static boolean isAuthNeedRetry = false;

    //开始心跳接口配置
    public static boolean isGameStartNeedRetry = false;

    /**
     *  EYE 登录信息接口请求失败时，重试次数
     */
    public static int authSettingRetryNum = 2;

    /**
     *  EYE 开始心跳接口请求失败时，重试次数
     */
    public static int startGameSettingRetryNum = 2;

    //登录信息接口请求次数
    private static int authTryTime = 0;

    //开始心跳接口请求次数
    private static int startGameTryTime = 0;

    /**
     * The retry executor; at most one exists at a time because startTimer stops the previous one
     * before creating a new one, and stopTimer shuts it down and sets it back to null.
     */
    private ScheduledThreadPoolExecutor timer;

    //是否请求过
    private volatile boolean authTicketReqSuccess = false;
    /**
     * Set on the main thread by requestStartGame and cleared by reset(); together with
     * authTicketReqSuccess it decides whether heartbeats may be sent.
     */
    private volatile boolean startGameReqSuccess = false;
    /**
     * True from startTimer until stopTimer; read through the synchronized isRetrying().
     */
    private volatile boolean isRetrying = false; //是否正在重试

    /**
     * Replaced by every start-game response (success, failure or error) on the main thread, so it
     * always holds the latest reply.
     */
    HeartBean gameStatusHeartBean = new HeartBean();

    /**
     * Bound to the main looper, so every callback passed to the request methods is invoked on the
     * main thread, not on the network thread.
     */
    private Handler handler;

    /**
     * Captured once when the singleton is built and never refreshed afterwards.
     */
    private Context mContext;

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * guarantees that only one is built even with concurrent callers.
     */
    public static HeartbeatManager getInstance() {
        return HeartbeatManager.InnerClass.INSTANCE;
    }

    private static class InnerClass {
        private static HeartbeatManager INSTANCE = new HeartbeatManager();
    }

    private HeartbeatManager() {
        handler = new Handler(Looper.getMainLooper());
        // Reads the activity context at construction time, which happens on the first
        // getInstance() call.
        mContext = NPUserCenter.instance().getActivityContext();
    }

    synchronized public boolean isAuthTicketReqSuccess() {
        return authTicketReqSuccess;
    }

    synchronized public boolean isRetrying() {
        return isRetrying;
    }

    synchronized public void setAuthTicketReqSuccess(boolean authTicketReqSuccess) {
        this.authTicketReqSuccess = authTicketReqSuccess;
    }

    synchronized public boolean isStartGameReqSuccess() {
        return startGameReqSuccess;
    }

    synchronized public void setStartGameReqSuccess(boolean startGameReqSuccess) {
        this.startGameReqSuccess = startGameReqSuccess;
    }

    public HeartBean getGameStatusHeartBean() {
        return gameStatusHeartBean;
    }

    /**
     * Restarts the retry timer; the first retry fires after RETRY_INTERVAL, not immediately.
     */
    public void retry() {
        startTimer();
    }

    /**
     * 清空所有请求标志
     */
    public void reset() {
        // Timers are stopped before the flags are cleared, so a pending trigger cannot see the
        // cleared flags and start a fresh request.
        stopHeartbeatTimer();
        stopTimer();
        authTicketReqSuccess = false;
        startGameReqSuccess = false;
        // The counters are static, so they are shared with executeAuthTicket and carry over
        // between calls until this reset.
        authTryTime = 0;
        startGameTryTime = 0;
    }

    /**
     * 是否预请求 登录信息接口和开始心跳接口成功
     * */
    public boolean preRequestSuccess() {
        if (isAuthTicketReqSuccess() && isStartGameReqSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否能发送心跳
     **/
    public boolean needSendHeartbeat() {
        if (HeartbeatManager.this.isAuthTicketReqSuccess() && HeartbeatManager.this.isStartGameReqSuccess()) {
            return true;
        }

        return false;
    }

    /**
     * Both onSuccess and onFailure mark the login-info request as done, so only onError leaves it
     * open for the retry timer to try again.
     */
    public void requestAuthTicket(HeartHttpCallback httpCallBack) {

        // The network call runs on the IO pool; results are handed back through handler so the
        // flag and the caller's callback are updated on the main thread.
        NPExecutor.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                final String authAddress = NPConst.BASE_URL + "/bs/account/post";
                final String authTarget = "/GameStatus/gameAuth";
                // When isAuthNeedRetry is on, executeAuthTicket blocks this pool thread for 2
                // seconds and reports onError for each of the first authSettingRetryNum calls.
                executeAuthTicket(authAddress, authTarget, new HeartHttpCallback<HeartBean>() {
                    @Override
                    public void onSuccess(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setAuthTicketReqSuccess(true);
                                httpCallBack.onSuccess(bean);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setAuthTicketReqSuccess(true);
                                httpCallBack.onFailure(bean);
                            }
                        });
                    }

                    @Override
                    public void onError(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpCallBack.onError(bean);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * The lock only covers submitting the task; the request itself and its callbacks run later,
     * outside it.
     */
    synchronized public void requestStartGame(final HeartHttpCallback httpCallBack) {
        NPExecutor.getNetworkIO().execute(new Runnable() {

            @Override
            public void run() {
                executeStartGame(NPConst.NPL_BASE_URL + "GameStatus/startGame", new HeartHttpCallback<HeartBean>() {
                    @Override
                    public void onSuccess(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setStartGameReqSuccess(true);
                                // The bean is stored before the caller is notified, so the
                                // caller's callback can already read it through
                                // getGameStatusHeartBean.
                                gameStatusHeartBean = bean;
                                httpCallBack.onSuccess(bean);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setStartGameReqSuccess(true);
                                gameStatusHeartBean = bean;
                                httpCallBack.onFailure(bean);
                            }
                        });
                    }

                    @Override
                    public void onError(HeartBean bean) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On error the flag stays false, so the next retry tick asks for
                                // start game again, but the error reply still replaces the stored
                                // bean.
                                gameStatusHeartBean = bean;
                                httpCallBack.onError(bean);
                            }
                        });
                    }
                });
            }
        });
    }

    public void onRetryGameStartFailure(int errorCode) {


    }

    public void startHeartbeatTimerNow() {

    }

    /**
     *
     * @param delay 延迟开启 心跳定时器
     */
    public void startHeartbeatTimerInitialDelay(long delay) {

    }

    public void startHeartbeatTimer() {




        //未完成 登录信息接口 不进入心跳
        if (!isAuthTicketReqSuccess()) {
            return;
        }

        //未完成 startGame 接口 不进入心跳
        if (!isStartGameReqSuccess()) {
            return;
        }

    }




    public void stopHeartbeatTimer() {

    }

    /**
     * 登录信息接口和开始心跳接口的重试计时器
     */
    private void startTimer() {
        LogHelper.log("result++ timer start");
        // Stopping first means a second call replaces the running executor instead of leaving two
        // timers firing.
        stopTimer();
        isRetrying = true;
        timer = new ScheduledThreadPoolExecutor(1);
        // Fixed-rate schedule with RETRY_INTERVAL as both the initial delay and the period: with
        // 60000 ms the first attempt comes 60 s after start, then every 60 s until stopTimer.
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogHelper.log("result++ trigger");
                timerTrigger();
            }
        }, RETRY_INTERVAL, RETRY_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the retry executor thread; the requests it starts hop to the IO pool and answer on
     * the main thread, where stopTimer is called.
     */
    private void timerTrigger() {
        // When the login flag is off, this tick does nothing but the timer keeps running, so a
        // later tick can proceed once the user is logged in.
        if (!IUtils.getLoginFlag()) {
            return;
        }
        if (!HeartbeatManager.getInstance().isAuthTicketReqSuccess()) {
            requestAuthTicket(new HeartHttpCallback<HeartBean>() {
                @Override
                public void onSuccess(HeartBean bean) {
                    // Start game is chained only after login info completes successfully in this
                    // same tick, keeping the order login info then start game.
                    if (!HeartbeatManager.getInstance().isStartGameReqSuccess()) {
                        requestStartGame(new HeartHttpCallback<HeartBean>() {
                            @Override
                            public void onSuccess(HeartBean bean) {
                                stopTimer();
                            }

                            @Override
                            public void onFailure(HeartBean bean) {
                                stopTimer();
                                // The status from the failed start-game reply is passed on to
                                // onRetryGameStartFailure.
                                onRetryGameStartFailure(bean.getStatus());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HeartBean bean) {
                    // A login-info failure ends retrying; an error, which has no override here,
                    // leaves the timer running for the next tick.
                    stopTimer();
                }
            });
        } else if (!HeartbeatManager.getInstance().isStartGameReqSuccess()) {
            requestStartGame(new HeartHttpCallback<HeartBean>() {
                @Override
                public void onSuccess(HeartBean bean) {
                    stopTimer();
                }

                @Override
                public void onFailure(HeartBean bean) {
                    stopTimer();
                    onRetryGameStartFailure(bean.getStatus());
                }
            });
        }
    }

    private void stopTimer() {
        // Cleared before the null check, so isRetrying() reads false even if no executor existed.
        isRetrying = false;
        if (null != timer) {
            LogHelper.log("result++ timer stop");
            try {
                // shutdownNow also interrupts a trigger that is in progress; any exception is
                // ignored so that timer is still nulled and the next startTimer builds a fresh
                // executor.
                timer.shutdownNow();
            } catch (Exception e) {
            }
            timer = null;
        }
    }


    /**
     * 登录信息上报接口
     */
    public static void executeAuthTicket(String url, String target, HeartHttpCallback<HeartBean> httpCallBack) {
        HeartBean heartBean = new HeartBean();
        // Example with authSettingRetryNum = 2: the first two calls each sleep 2 s and report
        // status -3 "network_error" through onError; the third call finds authTryTime at 2, resets
        // it to 0 and goes past this branch.
        if (isAuthNeedRetry) {
            if (authTryTime < authSettingRetryNum) {
                authTryTime++;
                try {
                    // Blocks the calling thread, which is the network-IO pool thread when reached
                    // through requestAuthTicket.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                heartBean.setStatus(-3);
                heartBean.setMsg("network_error");
                httpCallBack.onError(heartBean);
                return;
            }

            authTryTime = 0;
        }

    }


    /**
     * 开启心跳接口
     */
    public static void executeStartGame(String url, HeartHttpCallback httpCallBack) {

    }

}
