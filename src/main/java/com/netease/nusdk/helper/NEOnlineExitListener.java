package com.netease.nusdk.helper;

/**
 * Exit result: the channel's exit dialog answered, or the channel has none and the game shows its
 * own.
 */
public interface NEOnlineExitListener {

    void onSDKExit(boolean needExit);

    void onNoExiterProvide();
}
