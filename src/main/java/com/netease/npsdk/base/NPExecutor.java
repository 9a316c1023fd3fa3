/*
 * Lazily creates two shared executors with double-checked locking on volatile fields. Network work
 * runs on a fixed pool of three threads, and disk work runs on one thread so its tasks execute in
 * submission order.
 */
package com.netease.npsdk.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NPExecutor {
    private static volatile ExecutorService networkIO = null;
    private static volatile ExecutorService diskIO = null;

    public static ExecutorService getNetworkIO() {
        if (networkIO == null) {
            synchronized (NPExecutor.class) {
                if (networkIO == null) {
                    // Core and maximum sizes are both 3 and the queue is unbounded, so no more
                    // than three threads ever run and extra tasks wait in the queue.
                    networkIO = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return networkIO;
    }

    public static ExecutorService getDiskIO() {
        if (diskIO == null) {
            synchronized (NPExecutor.class) {
                if (diskIO == null) {
                    diskIO = Executors.newSingleThreadExecutor();
                }
            }
        }
        return diskIO;
    }
}
