/*
 * Final login step that reports login success with the manager's activity and user info. It never
 * calls disposeNextChain, so a step linked after it would not run.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.LogHelper;

public class GiveCallbackChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(GiveCallbackChain.class.getSimpleName());

        final Activity activity = chainManager.getActivity();
        NPUserInfo userInfo = chainManager.getUserInfo();

        // The user info is whatever the manager was given or built at construction.
        BoltrendLoginUtils.getInstance().callbackToLoginSuccess(activity, userInfo);
    }
}
