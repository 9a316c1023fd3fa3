package com.netease.nusdk.base;

/**
 * Channel constants. VERSION is a hidden string read through IUtils.bytesToString: the array stays
 * empty.
 */
public class NEChannelConst {
    public static final byte[] VERSION = new byte[] {};
}
