/*
 * A singly linked login step that runs against a shared chain manager.
 */
package com.netease.npsdk.sh.login.chain.base;

public abstract class BaseLoginProcessChain {
    protected BaseLoginProcessChain nextChain;

    /**
     * Returns the newly linked step rather than this, so chained calls append steps in order.
     */
    public BaseLoginProcessChain setNextChain(BaseLoginProcessChain nextChain) {
        this.nextChain = nextChain;
        return nextChain;
    }

    public BaseLoginProcessChain getNextChain() {
        return nextChain;
    }

    protected void disposeNextChain(BaseChainManager absChainManager) {
        if (null != this.getNextChain()) {
            this.getNextChain().disposeChain(absChainManager);
        }
    }

    /**
     * Subclasses call this first so that the manager can resume from this step.
     */
    public void disposeChain(BaseChainManager absChainManager) {
        absChainManager.setCurrentChain(this);
    }
}
