/*
 * Three outcome callbacks for an anti-addiction request, all given the same bean type.
 */
package com.netease.npsdk.sh.heartbeat;

public interface AntiAddictionCallback<T> {

    void onSuccess(T bean);

    void onFailure(T bean);

    void onError(T bean);
}
