package com.netease.nusdk.example;

import com.netease.nusdk.helper.NEExceptionHandler;
import com.netease.nusdk.helper.NEOnlineApplication;

/**
 * The game's Application: the SDK's own (third-party init and data tracking) plus its crash
 * capture, the two start-up parts the SDK offers.
 */
public class GameApplication extends NEOnlineApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        NEExceptionHandler.getInstance().init(this);
    }
}
