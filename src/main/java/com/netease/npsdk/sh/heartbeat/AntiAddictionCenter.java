/*
 * Coordinates anti-addiction state for the session. It keeps the OnlineResponse from the last
 * successful userOnline call, a flag recording that success, and a HeartbeatWorker2 timer. The
 * heartbeat start methods need the login flag, the SDKConfig anti-addiction switch and the success
 * flag before the timer starts, so userOnline must succeed first. The stored bean also supplies
 * identity headers for heartbeat and payment checks in AntiAddictionApi.
 */
package com.netease.npsdk.sh.heartbeat;

import android.content.Context;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.heartbeat.bean.OnlineResponse;
import com.netease.npsdk.sh.heartbeat.bean.PayCheckResponse;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

public class AntiAddictionCenter {

    /**
     * 标记userOnline接口是否成功
     */
    private volatile boolean userOnlineReqSuccess = false;

    /**
     * Set to an empty bean in the constructor and in init, so getOnlineBean returns non-null
     * unless setOnlineBean is given null.
     */
    private OnlineResponse onlineBean;

    private HeartbeatWorker2 heartbeatWorker;

    private AntiAddictionCenter() {
        onlineBean = new OnlineResponse();
        heartbeatWorker = new HeartbeatWorker2();
    }

    public static AntiAddictionCenter instance() {
        return AntiAddictionCenter.InnerClass.INSTANCE;
    }

    /**
     * Replaces the stored bean with an empty one but leaves the success flag and the timer
     * unchanged.
     */
    public void init(Context context) {
        onlineBean = new OnlineResponse();
    }

    public void setOnlineBean(OnlineResponse onlineBean) {
        this.onlineBean = onlineBean;
    }

    public OnlineResponse getOnlineBean() {
        return onlineBean;
    }

    /**
     * Stops the timer without the login check that stopHeartbeatService applies, and clears the
     * flag, but keeps the stored bean.
     */
    public void reset() {
        stopHeartbeatTimer();
        userOnlineReqSuccess = false;
    }

    /**
     * Makes no request. It hands the callback the bean currently stored, on the calling thread.
     */
    public void enterGame(final AntiAddictionCenter.StartGameCallBack heartbeatCallBack) {
        heartbeatCallBack.onResult(AntiAddictionCenter.instance().getOnlineBean());
    }

    public synchronized boolean isUserOnlineReqSuccess() {
        return userOnlineReqSuccess;
    }

    public synchronized void setUserOnlineReqSuccess(boolean userOnline) {
        userOnlineReqSuccess = userOnline;
    }

    /**
     * The callback gets a bean on all three outcomes, so callers tell them apart by its status:
     * 200 or the type value on success, and -3 otherwise.
     */
    public void userOnline(final AntiAddictionCenter.StartGameCallBack heartbeatCallBack) {

        AntiAddictionApi.instance().userOnline(new AntiAddictionCallback<OnlineResponse>() {

            @Override
            public void onSuccess(OnlineResponse bean) {
                setUserOnlineReqSuccess(true);

                // 保存响应的数据，供心跳和支付检查使用
                setOnlineBean(bean);

                // 执行接口回调
                heartbeatCallBack.onResult(bean);
            }

            @Override
            public void onFailure(OnlineResponse bean) {
                heartbeatCallBack.onResult(bean);
            }

            @Override
            public void onError(OnlineResponse bean) {
                heartbeatCallBack.onResult(bean);
            }
        });
    }

    public void realnameAuth(String name, String idCard, AntiAddictionCallback callback) {
        AntiAddictionApi.instance().realnameAuth(name, idCard, callback);
    }

    /**
     * Stops any running timer before restarting it, so only one heartbeat schedule runs. If
     * userOnline has not succeeded, the timer is stopped and stays stopped.
     */
    public void startHeartbeatServiceNow() {
        if (!IUtils.getLoginFlag())
            return;

        if (SDKConfig.antiAddictionOpen()) {
            stopHeartbeatService();
            heartbeatTimerNow();
        }
    }

    // 延迟launchDelay后发送心跳
    public void startHeartbeatServiceInitialDelay(long launchDelay) {
        // The delay is passed to HeartbeatWorker2.startTimerDelay unchanged.
        if (!IUtils.getLoginFlag())
            return;

        if (SDKConfig.antiAddictionOpen()) {
            stopHeartbeatService();
            heartbeatTimerInitialDelay(launchDelay);
        }
    }

    public void stopHeartbeatService() {
        // Does nothing while the login flag is false. Use reset to stop the timer regardless.
        if (!IUtils.getLoginFlag())
            return;
        stopHeartbeatTimer();
    }

    public void payCheck(float price, final AntiAddictionCallback<PayCheckResponse> callback) {
        AntiAddictionApi.instance().payCheck(price, callback);
    }

    // 开始心跳
    private void heartbeatTimerNow() {
        LogHelper.log("startHeartbeatTimerNow");

        // userOnline未成功时不启动心跳
        if (!isUserOnlineReqSuccess()) {
            return;
        }

        heartbeatWorker.startTimerNow();
    }

    private void heartbeatTimerInitialDelay(long initialDelay) {
        LogHelper.log("startHeartbeatTimerInitialDelay " + initialDelay);

        // userOnline未成功时不启动心跳
        if (!isUserOnlineReqSuccess()) {
            return;
        }
        heartbeatWorker.startTimerDelay(initialDelay);
    }

    private void stopHeartbeatTimer() {
        LogHelper.log("stopHeartbeatTimer");
        heartbeatWorker.stopTimer();
    }

    /**
     * Receives the OnlineResponse from userOnline or enterGame.
     */
    public interface StartGameCallBack {

        void onResult(final OnlineResponse bean);
    }

    /**
     * Holder for the lazily created singleton returned by instance().
     */
    private static class InnerClass {
        private static AntiAddictionCenter INSTANCE = new AntiAddictionCenter();
    }
}
