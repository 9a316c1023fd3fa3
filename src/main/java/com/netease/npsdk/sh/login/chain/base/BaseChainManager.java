/*
 * Holds the shared state of a login step chain: the activity, the user info, the Params options,
 * and the step currently running. Each step records itself here as it starts. A dialog or callback
 * that paused the chain can then resume it with continueDisposeCurrent, which reruns that step, or
 * continueDisposeNext, which runs the step after it.
 */
package com.netease.npsdk.sh.login.chain.base;

import android.app.Activity;

import com.netease.npsdk.usercenter.NPUserInfo;

public abstract class BaseChainManager {
    protected Activity activity;

    protected NPUserInfo userInfo;

    protected Params params;

    protected BaseLoginProcessChain mCurrentChain;

    /**
     * Subclasses may replace this default Params, in which saveToAccountList starts as false.
     */
    protected BaseChainManager() {
        params = new Params();
    }

    public Activity getActivity() {
        return activity;
    }

    public NPUserInfo getUserInfo() {
        return userInfo;
    }

    public Params getParams() {
        return params;
    }

    public void setCurrentChain(BaseLoginProcessChain mCurrentChain) {
        this.mCurrentChain = mCurrentChain;
    }

    public BaseLoginProcessChain getCurrentChain() {
        return mCurrentChain;
    }

    public void continueDisposeCurrent() {
        if (null != mCurrentChain) {
            mCurrentChain.disposeChain(this);
        }
    }

    /**
     * Does nothing if no step has run yet or if the current step is the last one.
     */
    public void continueDisposeNext() {
        if (null != mCurrentChain && null != mCurrentChain.getNextChain()) {
            mCurrentChain.getNextChain().disposeChain(this);
        }
    }

    public static class Params {
        public boolean saveToAccountList;

        public Params() {

        }

        public Params setSaveToAccountList(boolean saveToAccountList) {
            this.saveToAccountList = saveToAccountList;
            return this;
        }

        public boolean isSaveToAccountList() {
            return saveToAccountList;
        }
    }
}
