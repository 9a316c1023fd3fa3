/*
 * Runs a login step chain from its head. The manager carries the activity, user info and Params
 * that each step reads. process starts the first step, and after that the steps advance
 * themselves. getLoginChains builds the default order: login config, real-name check, account
 * restore, face check, visitor bind tip, welcome, then the success callback.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;

public class LoginSuccessChainManager extends BaseChainManager {
    protected BaseLoginProcessChain chains;

    public LoginSuccessChainManager(BaseLoginProcessChain chain, Activity activity, NPUserInfo userInfo, Params params) {
        chains = chain;
        this.activity = activity;
        this.userInfo = userInfo;
        this.params = params;
    }

    /**
     * Builds the user info from the current UserInfo values and keeps the default Params from the
     * base constructor.
     */
    public LoginSuccessChainManager(BaseLoginProcessChain chain, Activity activity) {
        NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
        chains = chain;
        this.activity = activity;
        this.userInfo = userInfo;
    }

    public void process() {
        // A null head makes process a no-op.
        if (null != chains) {
            chains.disposeChain(this);
        }
    }

    public static BaseLoginProcessChain getLoginChains() {
        BaseLoginProcessChain chains;
        chains = new RequestLoginConfigChain();
        // Each setNextChain returns the step it just linked, so this expression appends the steps
        // in sequence.
        chains.setNextChain(new RealNameCheckChain())
            .setNextChain(new RestoreAccountChain())
            .setNextChain(new FaceRecognitionChain())
            .setNextChain(new VisitorBindTipChain())
            .setNextChain(new WelcomeChain())
            .setNextChain(new GiveCallbackChain());
        return chains;
    }


}
