package com.netease.npsdk.usercenter;

/**
 * 实名注册回调接口. realNameRegister is deprecated and reports nothing, so this declares no callback.
 */
public interface NPRealNameRegListener {
}
