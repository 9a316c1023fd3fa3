package com.netease.nusdk.npsdk.resource;

/**
 * Channel data set by the game at run time: notifyURL is the pay callback URL given with
 * setData("setChannelCallbackURL"), passed on with every NPSDK payment.
 */
public class NpSDKData {

    private static NpSDKData instance;

    public String notifyURL = "";

    public static NpSDKData instance() {
        if (instance == null) {
            instance = new NpSDKData();
        }
        return instance;
    }
}
