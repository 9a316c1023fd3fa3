package com.netease.npsdk.common.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates components by type id on first request and keeps them. A type whose creation gives null
 * is remembered as absent and not retried.
 */
public abstract class ComponentCenter<T> {

    private final Map<Integer, T> mComponents = new HashMap<>();

    protected abstract T createComponent(int id);

    public T getComponent(int id) {
        synchronized (mComponents) {
            if (!mComponents.containsKey(id)) {
                mComponents.put(id, createComponent(id));
            }
            return mComponents.get(id);
        }
    }
}
