/*
 * At process start, runs the superclass's multidex setup, then stores the application context in
 * Utils and initializes the exception handler.
 */
package com.netease.nusdk.base;

import androidx.multidex.MultiDexApplication;

import com.netease.nusdk.helper.NEExceptionHandler;
import com.netease.nusdk.utils.Utils;

public class IApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setApplicationContext(this);
        NEExceptionHandler.getInstance().init(this);
    }
}
