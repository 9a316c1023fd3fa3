package com.netease.nusdk.base;

/**
 * nusdk's name for npsdk's IUtils (bytesToString and the rest).
 */
public class IUtils extends com.netease.npsdk.utils.IUtils {
}
