package com.netease.datatracking;

import android.app.Application;
import android.content.Context;

import com.netease.nusdk.report.AppContextHolder;

/**
 * The application context for DTSDK. It is kept in the one process-wide holder the error reporter
 * also reads (AppContextHolder), since both hold the same application.
 */
public class ApplicationHolder {
    private static final ApplicationHolder sInstance = new ApplicationHolder();

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return sInstance;
    }

    public void set(Application application) {
        AppContextHolder.getInstance().context = application;
    }

    public Context get() {
        return (Context) AppContextHolder.getInstance().context;
    }

    public void clear() {
        AppContextHolder.getInstance().context = null;
    }
}
