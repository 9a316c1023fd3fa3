/*
 * Posts one heartbeat request to the CAIS service and hands the parsed outcome to the callback.
 * The request uses CaisWorker's shared static openId, appId and launcherId, plus a signature built
 * from openId and the configured secret key. With status 200, played time, left time and the
 * real-name flag are copied from the data object. Any other status carries the server's message
 * instead. A JSONException while building or parsing also yields status -1 with message "error".
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.device.RequestState;

import org.json.JSONException;
import org.json.JSONObject;

final class HeartBeatTask implements Runnable {
    private final ResultCallback resultCallback;
    private CaisWorker controller;

    HeartBeatTask(CaisWorker controller, ResultCallback resultCallback) {
        this.controller = controller;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/heartBeat";
        JSONObject json = new JSONObject();
        try {
            json.put("openId", CaisWorker.openId);
            json.put("appId", CaisWorker.appId);
            json.put("launcherId", CaisWorker.launcherId);
            // Long.valueOf needs openId to be a decimal number; otherwise a NumberFormatException
            // leaves run, which catches only JSONException, and no result reaches the callback.
            json.put("appSignature", RequestState.sign(Long.valueOf(CaisWorker.openId), CaisConfig.secretKey));

            String res = CaisHttpUtils.postRequest(url, CaisWorker.openId, CaisWorker.appId, CaisWorker.launcherId, json.toString());

            Log.e(CaisWorker.TAG, "heartBeat args: " + json.toString());
            Log.e(CaisWorker.TAG, "heartBeat result: " + res);

            CaisResult caisResult = new CaisResult();
            // An empty or "error" response is still reported, as status -1 with message "error".
            if (!TextUtils.isEmpty(res) && !res.equalsIgnoreCase("error")) {
                JSONObject obj = new JSONObject(res);
                // optInt returns 0 when status is missing or not numeric, so such a reply is
                // passed on as status 0 with its message.
                int status = obj.optInt("status");
                if (status == 200) {
                    caisResult.status = status;
                    JSONObject data = obj.optJSONObject("data");
                    // Without a data object the time and real-name fields are not set here, and a
                    // 200 result is still delivered.
                    if (data != null) {
                        caisResult.playedTime = data.optLong("playedTime");
                        caisResult.leftTime = data.optLong("leftTime");
                        caisResult.realName = data.optBoolean("realName");
                    }
                } else {
                    caisResult.status = status;
                    caisResult.message = obj.optString("message");
                }
            } else {
                caisResult.status = -1;
                caisResult.message = "error";
            }
            resultCallback.onResult(caisResult);
        } catch (JSONException e) {
            e.printStackTrace();
            CaisResult errorResult = new CaisResult();
            errorResult.status = -1;
            errorResult.message = "error";
            resultCallback.onResult(errorResult);
        }
    }
}
