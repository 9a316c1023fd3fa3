package com.netease.nusdk.npsdk.stub;

import com.netease.npsdk.utils.MD5Util;

/**
 * Request signing: the lower-case hex MD5 of data followed by secretKey.
 */
public class MD5 {

    public static String sign(String data, String secretKey) {
        return MD5Util.MD5LowerCase(data + secretKey);
    }
}
