package com.netease.nusdk.helper;

import com.netease.nusdk.base.IInitListener;

/**
 * The game's init listener. onResponse (from IInitListener) gets the channel SDK's init result,
 * onInitCallback the result of the app configuration request; both give "success" or "fail".
 */
public interface NEOnlineInitListener extends IInitListener {

    void onInitCallback(String code, String msg);
}
