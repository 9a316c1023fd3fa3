package com.netease.npsdk.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives the thread that starts a web pay a Looper when it has none, and quits that Looper when the
 * pay ends. The main Looper is never quit.
 */
public class NPLooper {
    private static NPLooper instance;
    private Looper mLooper;

    public static synchronized NPLooper instance() {
        if (instance == null) {
            instance = new NPLooper();
        }
        return instance;
    }

    /**
     * True when the calling thread already has a Looper.
     */
    public boolean hitTest() {
        return Looper.myLooper() != null;
    }

    /**
     * Prepares a Looper on the calling thread; onReady, when given, is posted to it.
     */
    public synchronized void prepare(Runnable onReady) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
            mLooper = Looper.myLooper();
        }
        if (onReady != null) {
            new Handler(Looper.myLooper()).post(onReady);
        }
    }

    /**
     * Quits the Looper that prepare created, if any.
     */
    public synchronized void quit() {
        if (mLooper != null && mLooper != Looper.getMainLooper()) {
            mLooper.quitSafely();
        }
        mLooper = null;
    }
}
