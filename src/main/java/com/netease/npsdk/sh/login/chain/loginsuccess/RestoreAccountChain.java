/*
 * Login step for accounts whose cancel-apply flag is 1. It shows the restore dialog with the
 * account's remaining time and waits for the user's choice. Any other flag value advances at once.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.login.gdpr.RestoreAccountFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class RestoreAccountChain extends BaseLoginProcessChain {
    @Override
    public void disposeChain(final BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("RestoreAccountChain");

        if (UserInfo.getCancelApply() == 1) {
            final RestoreAccountFragment fragment = RestoreAccountFragment.newInstance(UserInfo.getAccountRemainTime());
            final Activity activity = chainManager.getActivity();
            chainManager.getUserInfo();
            fragment.showAllowingStateLoss(activity.getFragmentManager(), RestoreAccountFragment.class.getSimpleName());

            // The chain continues only through these buttons. Confirm moves to the next step.
            // Cancel closes the dialog and reports login failure with the message "Cancel the
            // recovery".
            fragment.setOnButtonCallback(new RestoreAccountFragment.OnButtonCallback() {
                @Override
                public void onConfirm() {
                    //点击确认
                    disposeNextChain(chainManager);
                }

                @Override
                public void onCancel() {
                    //点击取消
                    fragment.close();
                    BoltrendLoginUtils.getInstance().callbackToLoginFailed(activity, "Cancel the recovery");
                }
            });
        } else {
            disposeNextChain(chainManager);
        }


    }
}
