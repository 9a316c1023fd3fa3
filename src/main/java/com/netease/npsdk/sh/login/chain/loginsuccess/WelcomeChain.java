/*
 * As one step of the login-success chain, shows the welcome view on the chain's activity when that
 * activity is neither finishing nor destroyed, then hands control to the next step.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.WelcomeView;
import com.netease.npsdk.utils.LogHelper;

/**
 * 登录成功后的自定义欢迎弹窗链
 */
public class WelcomeChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chain) {
        super.disposeChain(chain);
        LogHelper.log(WelcomeChain.class.getSimpleName());

        Activity activity = chain.getActivity();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            new WelcomeView().show(activity);
        }
        // Reached whether or not the view was shown, so an unusable activity never stops the
        // chain.
        disposeNextChain(chain);
    }
}
