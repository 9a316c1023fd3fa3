package com.netease.npsdk.pay.channel.webpay;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.npsdk.utils.MD5Util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The result a web pay page hands back through the JS bridge.
 * <p>
 * Format: URL-safe Base64 of the UTF-8 JSON object {payId, timestamp, sign}, where sign is the
 * lower-case hex MD5 of payId + "&amp;" + timestamp + "&amp;" + key. Without a key the sign cannot be
 * computed, and the result is refused.
 */
public class SuccessParameters {
    public int payId = -1;
    public long timestamp;

    /**
     * Reads payId and timestamp, and returns true only when the sign matches the one computed
     * with key.
     */
    public boolean parseWithSign(String base64Sign64, String key) {
        if (TextUtils.isEmpty(base64Sign64)) {
            return false;
        }
        try {
            byte[] data = Base64.decode(base64Sign64, Base64.URL_SAFE | Base64.NO_WRAP);
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            payId = json.getInt("payId");
            timestamp = json.getLong("timestamp");
            String sign = json.optString("sign");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(sign)) {
                return false;
            }
            return sign.equalsIgnoreCase(MD5Util.MD5LowerCase(payId + "&" + timestamp + "&" + key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
