/*
 * Single-outcome callback delivering one result of type T when done.
 */
package com.netease.npsdk.common;

public interface CommonCallback1<T> {
    void onResult(T result);
}
