package com.netease.datatracking.network;

/**
 * The report server environment. DTSDK picks the upload URL from it; FORMAL by default.
 */
public class Environment {
    public enum ServerEnv {
        QA, FORMAL
    }

    private static final Environment INSTANCE = new Environment();

    private volatile ServerEnv serverEnv = ServerEnv.FORMAL;

    public static Environment getInstance() {
        return INSTANCE;
    }

    public ServerEnv getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }
}
