package com.netease.npsdk.sh.login.bean;

/**
 * One pay entry of the post-login config: the type code (2 Alipay, 5 WeChat, 17/18 QR code, ...),
 * its name and icon, and its parameters: the same fields as a login entry.
 */
public class PayType extends LoginType {
}
