package com.netease.nusdk.helper;

/**
 * Result of an account step (NPL auth, CAIS check) with the current account it produced.
 */
public interface NEOnlineUserListener {

    void onResponse(int state, String msg, NEOnlineCurrentAccount current);
}
