/*
 * First login step: requests the post-login configuration and waits for its callback. Success
 * advances to the next step. Failure shows the error message, asks the login utils to close all
 * fragments, and reports login failure with a fixed message, which ends the chain.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.LogHelper;

public class RequestLoginConfigChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(final BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(RequestLoginConfigChain.class.getSimpleName());

        final Activity activity = chainManager.getActivity();
        chainManager.getUserInfo();

        // 调用配置接口
        SDKConfig.instance().requestPostLoginConfig(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                // The chain advances only from this callback, so no later step runs until the
                // config request succeeds.
                disposeNextChain(chainManager);
            }

            @Override
            public void onInitFail(String msg) {
                // The close-all and failure callback run after the toast is shown.
                ToastUtils.showToast(activity, msg);
                BoltrendLoginUtils.getInstance().closeAllFragment(activity);
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(activity, "RequestLoginConfig failed");
            }
        });
    }
}
