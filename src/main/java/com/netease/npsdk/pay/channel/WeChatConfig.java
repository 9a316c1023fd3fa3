package com.netease.npsdk.pay.channel;

/**
 * The WeChat settings under the name the login code uses: the static fields are WXfg's own, so
 * WeChatConfig.APPID is always the value the config put into WXfg.APPID.
 */
public class WeChatConfig extends WXfg {
}
