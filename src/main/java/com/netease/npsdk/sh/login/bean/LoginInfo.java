/*
 * Holds no state or behavior; its private constructor blocks creating instances.
 */
package com.netease.npsdk.sh.login.bean;

public class LoginInfo {
    private LoginInfo() {
    }
}
