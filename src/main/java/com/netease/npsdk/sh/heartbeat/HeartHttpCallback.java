package com.netease.npsdk.sh.heartbeat;

/**
 * Result callback of HeartbeatManager's requests. onError (no usable reply) does nothing unless
 * overridden, so callers may handle only success and failure.
 */
public abstract class HeartHttpCallback<T> {

    public abstract void onSuccess(T bean);

    public abstract void onFailure(T bean);

    public void onError(T bean) {
    }
}
