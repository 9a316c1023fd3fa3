package com.netease.npsdk.utils;

/**
 * npsdk's name for nusdk's ResourceUtils: every static lookup by name resolves through it.
 */
public class ResourceUtils extends com.netease.nusdk.usercenter.ResourceUtils {
}
