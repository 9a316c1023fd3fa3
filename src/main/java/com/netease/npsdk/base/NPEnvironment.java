/*
 * Process-wide singleton holding the server environment that NPConst.init uses to choose
 * addresses. It is created lazily with double-checked locking. An unset environment becomes FORMAL
 * on first read, with a log warning.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.LogHelper;

public class NPEnvironment {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile NPEnvironment instance;

    public static NPEnvironment getInstance() {
        if (instance == null) {
            synchronized (NPEnvironment.class) {
                if (instance == null) {
                    instance = new NPEnvironment();
                }
            }
        }
        return instance;
    }

    private NPEnvironment() {

    }

    private ServerEnv serverEnv;

    public enum ServerEnv {
        DEV,
        QA,
        QASDK,//测试服
        FORMAL//正式
    }

    public void setServerEnv(ServerEnv _ServerEnv) {
        serverEnv = _ServerEnv;
    }

    public ServerEnv getServerEnv() {
        // The FORMAL fallback is stored, so the warning is logged only once, and a later
        // setServerEnv can still replace it.
        if (serverEnv == null) {
            serverEnv = ServerEnv.FORMAL;
            LogHelper.log("serverEnv is null , please check it!!!!");
        }
        return serverEnv;
    }

}
