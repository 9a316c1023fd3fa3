/*
 * Generic two-outcome callback; success and failure both deliver a T.
 */
package com.netease.npsdk.common;

public interface CommonCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
