package com.netease.nusdk.base;

import com.netease.npsdk.base.NPExecutor;

import java.util.concurrent.Executor;

/**
 * nusdk's access to the shared network pool of npsdk's NPExecutor.
 */
public class NeExecutor {
    private static final NeExecutor instance = new NeExecutor();

    public static NeExecutor instance() {
        return instance;
    }

    public Executor getNetworkIO() {
        return NPExecutor.getNetworkIO();
    }
}
