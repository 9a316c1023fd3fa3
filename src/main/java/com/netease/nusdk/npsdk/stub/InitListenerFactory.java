package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IInitListener;

/**
 * Holds the game's init listener, which the core stores here before onCreate; ActivityStubImpl
 * reports the NPSDK init result to it.
 */
public class InitListenerFactory {

    private static IInitListener initListener;

    public static IInitListener getInitListener() {
        return initListener;
    }

    public static void setInitListener(IInitListener listener) {
        initListener = listener;
    }
}
