/*
 * Login step that, when anti-addiction is on, reports the user online and uses the reply's status
 * to decide the next move. The reply can advance the chain, show a restriction dialog, show a
 * toast, or end in login failure. disposeChain picks whether to send the online report, and
 * handleAntiResponse maps the reply's status to one of those outcomes. Any branch that does not
 * call disposeNextChain leaves the manager's current step set to this one.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;
import android.app.FragmentManager;
import android.widget.Toast;

import com.netease.npsdk.sh.antiaddiction.DisallowLoginDialogFragment;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.heartbeat.NeUserCaisLimitFragment;
import com.netease.npsdk.sh.heartbeat.NeUserCaisTimePeriod;
import com.netease.npsdk.sh.heartbeat.bean.HeartbeatConfig;
import com.netease.npsdk.sh.heartbeat.bean.OnlineResponse;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.realname.NeRealNameFailedFragment;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class AfterRealNameChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(final BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(AfterRealNameChain.class.getSimpleName());

        final Activity activity = chainManager.getActivity();

        // If anti-addiction is off, or the real-check status is neither 0 nor 1, the step advances
        // at once without reporting online.
        if (SDKConfig.antiAddictionOpen()) {
            // Statuses 0 and 1 take identical paths: both send the online report and handle the
            // reply under the same scene.
            if (UserInfo.getRealCheckStatus() == 0) {
                AntiAddictionCenter.instance().userOnline(new AntiAddictionCenter.StartGameCallBack() {
                    @Override
                    public void onResult(OnlineResponse bean) {
                        handleAntiResponse(activity, chainManager, bean, "user_login_in_anti_addiction");
                    }
                });
            } else if (UserInfo.getRealCheckStatus() == 1) {
                AntiAddictionCenter.instance().userOnline(new AntiAddictionCenter.StartGameCallBack() {
                    @Override
                    public void onResult(OnlineResponse bean) {
                        handleAntiResponse(activity, chainManager, bean, "user_login_in_anti_addiction");
                    }
                });
            } else {
                disposeNextChain(chainManager);
            }
        } else {
            disposeNextChain(chainManager);
        }
    }

    /**
     * The chain advances only in the branches that call disposeNextChain. Every other branch stops
     * here and shows a dialog or a toast.
     */
    public void handleAntiResponse(final Activity activity, BaseChainManager chainManager, OnlineResponse onlineResponse, String scene) {
        final FragmentManager fm = activity.getFragmentManager();
        final int status = onlineResponse.getStatus();
        switch (status) {
            // A status of -3 continues login with no further checks.
            case -3:
                disposeNextChain(chainManager);
                break;
            // A status of 200 continues only when getAdult() is 1. For example, 200 with
            // getAdult() == 0 shows the limit dialog, and the chain does not advance.
            case 200:
                if (UserInfo.getAdult() == 1) {
                    disposeNextChain(chainManager);
                } else {
                    NeUserCaisLimitFragment limitFragment = new NeUserCaisLimitFragment();
                    limitFragment.showAllowingStateLoss(fm, NeUserCaisLimitFragment.class.getName());
                }
                break;
            // For 140009 and 140010, a real-check status of 0 shows the time-period dialog. A
            // status of 1 continues only if the reply grants app access, and 2 shows the real-name
            // failed dialog. Any other real-check status does nothing at all.
            case 140009:
            case 140010:
                if (UserInfo.getRealCheckStatus() == 0) {
                    NeUserCaisTimePeriod neUserCaisTimePeriod = NeUserCaisTimePeriod.newInstance(scene);
                    neUserCaisTimePeriod.showAllowingStateLoss(fm, NeUserCaisTimePeriod.class.getName());
                } else if (UserInfo.getRealCheckStatus() == 1) {
                    if (!onlineResponse.isAppAccessFlag()) {
                        NeRegisteringNoPlayFragment.newInstance(scene).showDialogFragment(fm);
                    } else {
                        disposeNextChain(chainManager);
                    }
                } else if (UserInfo.getRealCheckStatus() == 2) {
                    NeRealNameFailedFragment failedFragment = NeRealNameFailedFragment.newInstance(scene);
                    failedFragment.showAllowingStateLoss(fm, NeRealNameFailedFragment.class.getName());
                }
                break;
            // These two statuses only show a failure toast; they send no failure callback and do
            // not advance the chain.
            case 140029:
            case 140031:
                Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_login_fail_text"), Toast.LENGTH_SHORT).show();
                break;
            default:
                // A blocking status shows a disallow dialog, and any other unlisted status
                // continues login.
                if (HeartbeatConfig.isBlockingStatus(status)) {
                    final DisallowLoginDialogFragment fragment = DisallowLoginDialogFragment.newInstance(activity);
                    // Confirm and cancel do the same thing: close the dialog and report login
                    // failure with an empty message.
                    fragment.setOnConfirmListener(new TipDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                fragment.close();
                                BoltrendLoginUtils.getInstance().callbackToLoginFailed(activity, "");
                            }
                        })
                        .setOnCancelListener(new TipDialogFragment.CancelListener() {
                            @Override
                            public void onCancelClick() {
                                fragment.close();
                                BoltrendLoginUtils.getInstance().callbackToLoginFailed(activity, "");
                            }
                        });
                    fragment.showDialogFragment(activity.getFragmentManager());
                } else {
                    disposeNextChain(chainManager);
                }
                break;

        }
    }
}
