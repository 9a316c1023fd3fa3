/*
 * Login step that checks real-name verification and, when anti-addiction is on, reports the user
 * online. The reply then decides whether login continues. Unverified users get the real-name form,
 * and verified users whose check failed get the failure dialog; both leave the chain at this step.
 * userOnline sends the online report, and handleAntiResponse maps the reply's status to advancing,
 * a dialog, a toast, or a login failure.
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
import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.sh.realname.NeRealNameFailedFragment;
import com.netease.npsdk.sh.realname.NeRegisteringNoPlayFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class RealNameCheckChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(final BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(RealNameCheckChain.class.getSimpleName());

        final Activity activity = chainManager.getActivity();
        // With anti-addiction off, userOnline is still called, but it checks the flag again and
        // simply advances.
        if (SDKConfig.antiAddictionOpen()) {
            // Verified users with real-check status 0 or 1 go online, and status 2 gets the
            // failure dialog. Any other status does nothing, so the chain neither advances nor
            // shows anything.
            if (UserInfo.getVerified() == 1) {
                // 已认证
                if (UserInfo.getRealCheckStatus() == 0 || UserInfo.getRealCheckStatus() == 1) {
                    userOnline(activity, chainManager);
                } else if (UserInfo.getRealCheckStatus() == 2) {
                    NeRealNameFailedFragment failedFragment = NeRealNameFailedFragment.newInstance("user_realname_failed");
                    failedFragment.showAllowingStateLoss(activity.getFragmentManager(), NeRealNameFailedFragment.class.getSimpleName());
                }
            } else {
                // Unverified users get the auth form under the anti-addiction scene, and the chain
                // does not advance here.
                NeRealNameAuthFragment realNameAuthFragment = NeRealNameAuthFragment.newInstance("user_login_in_anti_addiction");
                realNameAuthFragment.showAllowingStateLoss(activity.getFragmentManager(), "NeRealNameAuthFragment");
            }
        } else {
            userOnline(activity, chainManager);
        }
    }

    /**
     * Checks antiAddictionOpen again, so a caller reaches the next step directly when it is off.
     * When it is on, the chain advances only from inside the reply callback.
     */
    public void userOnline(final Activity activity, final BaseChainManager chainManager) {
        if (SDKConfig.antiAddictionOpen()) {
            AntiAddictionCenter.instance().userOnline(new AntiAddictionCenter.StartGameCallBack() {
                @Override
                public void onResult(OnlineResponse bean) {
                    handleAntiResponse(activity, chainManager, bean, "user_login_in_anti_addiction");
                }
            });
        } else {
            disposeNextChain(chainManager);
        }
    }

    /**
     * The chain moves on only in the branches that call disposeNextChain. The other branches leave
     * the manager's current step at this one and show a dialog or a toast.
     */
    public void handleAntiResponse(final Activity activity, BaseChainManager chainManager, OnlineResponse onlineResponse, String scene) {
        final FragmentManager fm = activity.getFragmentManager();
        final int status = onlineResponse.getStatus();
        switch (status) {
            // A status of -3 continues login with no further checks.
            case -3:
                disposeNextChain(chainManager);
                break;
            // A status of 200 continues only for adults (getAdult() == 1). For example, 200 with
            // getAdult() == 0 shows the limit dialog instead.
            case 200:
                if (UserInfo.getAdult() == 1) {
                    disposeNextChain(chainManager);
                } else {
                    NeUserCaisLimitFragment limitFragment = new NeUserCaisLimitFragment();
                    limitFragment.showAllowingStateLoss(fm, NeUserCaisLimitFragment.class.getName());
                }
                break;
            // These two statuses branch on the real-check status. A value of 0 shows the
            // time-period dialog. A value of 1 continues only if isAppAccessFlag is true, and
            // otherwise shows the cannot-play dialog. A value of 2 shows the failure dialog, and
            // any other value does nothing.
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
            // These statuses only toast a failure message; no failure callback is sent and the
            // chain stays here.
            case 140029:
            case 140031:
                Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_login_fail_text"), Toast.LENGTH_SHORT).show();
                break;
            default:
                // A status HeartbeatConfig treats as blocking shows the disallow dialog; every
                // other unlisted status lets login continue.
                if (HeartbeatConfig.isBlockingStatus(status)) {
                    final DisallowLoginDialogFragment fragment = DisallowLoginDialogFragment.newInstance(activity);
                    // Both buttons close the dialog and report login failure with an empty
                    // message, ending the login attempt.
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
