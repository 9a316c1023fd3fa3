// Stands in for the carrier SDK's SDKManager that ships with quick login: only its debug switch.
package com.sdk.base.module.manager;

/**
 * Process-wide settings of the carrier SDK.
 */
public class SDKManager {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        SDKManager.debug = debug;
    }
}
