/*
 * Posts the start-game request to the CAIS service and reports the outcome to the callback. It
 * uses the same shared static identifiers and signature as the heartbeat and query tasks, and
 * parses the reply the same way. Status 200 copies played time, left time and the real-name flag
 * from data. Any other status carries the server's message, and an unparsable reply becomes status
 * -1. The task takes no further action on the result.
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.device.RequestState;

import org.json.JSONException;
import org.json.JSONObject;

final class StartGameTask implements Runnable {
    private final ResultCallback resultCallback;
    private CaisWorker controller;

    StartGameTask(CaisWorker controller, ResultCallback resultCallback) {
        this.controller = controller;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/startGame";
        JSONObject json = new JSONObject();
        try {
            json.put("openId", CaisWorker.openId);
            json.put("appId", CaisWorker.appId);
            json.put("launcherId", CaisWorker.launcherId);
            // A non-numeric openId makes Long.valueOf throw NumberFormatException, which the
            // JSONException handler does not catch, so the callback is not reached.
            json.put("appSignature", RequestState.sign(Long.valueOf(CaisWorker.openId), CaisConfig.secretKey));

            String res = CaisHttpUtils.postRequest(url, CaisWorker.openId, CaisWorker.appId, CaisWorker.launcherId, json.toString());

            Log.e(CaisWorker.TAG, "startGameHeart args: " + json.toString());
            Log.e(CaisWorker.TAG, "startGameHeart result: " + res);

            CaisResult caisResult = new CaisResult();
            // An empty or "error" response still reaches the callback, as status -1 with message
            // "error".
            if (!TextUtils.isEmpty(res) && !res.equalsIgnoreCase("error")) {
                JSONObject obj = new JSONObject(res);
                // A reply without a numeric status reads as 0 here and is reported with its
                // message, not as an error.
                int status = obj.optInt("status");
                if (status == 200) {
                    caisResult.status = status;
                    JSONObject data = obj.optJSONObject("data");
                    // Without data, a 200 result reaches the callback with no time or real-name
                    // values set by this method.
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
            CaisResult caisResult = new CaisResult();
            caisResult.status = -1;
            caisResult.message = "error";
            resultCallback.onResult(caisResult);
        }
    }
}
