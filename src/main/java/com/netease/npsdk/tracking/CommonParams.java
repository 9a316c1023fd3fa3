package com.netease.npsdk.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters that every tracked event carries. TrackingUtils fills them at init and login.
 */
public class CommonParams {
    public static long appid;
    public static long subChannel;
    public static String npVer = "";
    public static long openid;
    public static String usertag = "";

    /**
     * A fresh object on each call, so an event's own keys never leak into the next event.
     */
    public static JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", appid);
            json.put("sub_channel", subChannel);
            json.put("np_ver", npVer);
            json.put("openid", openid);
            json.put("usertag", usertag);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
