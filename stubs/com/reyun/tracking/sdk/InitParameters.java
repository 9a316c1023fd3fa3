// Stands in for the Reyun tracking SDK: its start parameters.
package com.reyun.tracking.sdk;

/**
 * App key, channel, certificate asset name and OAID library name.
 */
public class InitParameters {
    public String appKey;
    public String channelId;
    public String assetFileName;
    public String oaidLibraryString;
}
