/*
 * Queries the CAIS service once, turns the reply into a CaisResult, acts on it, and then passes it
 * to the callback. It signs the shared static openId and posts it with appId and launcherId.
 * Status 140007 is treated as success (200) but keeps its message and carries no time data. On
 * 200, the heartbeat timer starts with a refresh task built from this task. On 140009 or 140010, a
 * user dialog is shown through a fragment transaction on CaisWorker.context. Other statuses,
 * including -1 for an empty, "error" or unparsable reply, reach only the callback.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.device.RequestState;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryCaisTask implements Runnable {
    /**
     * Package-visible so the refresh timer can be started on this worker once the query succeeds.
     */
    CaisWorker controller;
    private final ResultCallback resultCallback;

    QueryCaisTask(CaisWorker controller, ResultCallback resultCallback) {
        this.controller = controller;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/queryCais";
        JSONObject json = new JSONObject();
        try {
            json.put("openId", CaisWorker.openId);
            json.put("appId", CaisWorker.appId);
            json.put("launcherId", CaisWorker.launcherId);
            // Long.valueOf needs openId to be a decimal number; a NumberFormatException escapes
            // run, because only JSONException is caught, and the callback is skipped.
            json.put("appSignature", RequestState.sign(Long.valueOf(CaisWorker.openId), CaisConfig.secretKey));

            String res = CaisHttpUtils.postRequest(url, CaisWorker.openId, CaisWorker.appId, CaisWorker.launcherId, json.toString());

            Log.e(CaisWorker.TAG, "queryHeart args: " + json.toString());
            Log.e(CaisWorker.TAG, "queryHeart result: " + res);

            CaisResult caisResult = new CaisResult();
            if (!TextUtils.isEmpty(res)) {
                if (!res.equalsIgnoreCase("error")) {
                    JSONObject obj = new JSONObject(res);
                    int status = obj.optInt("status");
                    if (status == 200) {
                        caisResult.status = status;
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            caisResult.playedTime = data.optLong("playedTime");
                            caisResult.leftTime = data.optLong("leftTime");
                            caisResult.realName = data.optBoolean("realName");
                        }
                    } else if (status == 140007) {
                        caisResult.status = 200;
                        caisResult.message = obj.optString("message");
                    } else {
                        caisResult.status = status;
                        caisResult.message = obj.optString("message");
                    }
                } else {
                    caisResult.status = -1;
                    caisResult.message = "error";
                }
            } else {
                caisResult.status = -1;
                caisResult.message = "error";
            }
            // The transaction is begun for every parsed reply, even when no dialog follows. The
            // cast throws ClassCastException if context is not an Activity.
            FragmentTransaction fragmentTransaction = ((Activity) CaisWorker.context)
                    .getFragmentManager().beginTransaction();
            switch (caisResult.status) {
                case 200:
                    // The timer receives a new CaisRefreshTask that wraps this task.
                    controller.startHeartTimer(new CaisRefreshTask(this));
                    break;
                case 140009:
                    CaisWorker.showUserFragment(fragmentTransaction,
                            "nusdk_cais_user_cais_time_period_content", false, "NeUserOutTime");
                    break;
                case 140010:
                    // 140010 picks its text by the static inCais flag: the in-CAIS text when it is
                    // set, otherwise the not-real-name text.
                    if (CaisWorker.inCais)
                        CaisWorker.showUserFragment(fragmentTransaction,
                                "nusdk_cais_in_cais_content", false, "NeUserInCais");
                    else
                        CaisWorker.showUserFragment(fragmentTransaction,
                                "nusdk_cais_not_real_name_auth_content", false, "NeUserTimeUp");
                    break;
            }
            // The callback runs only after the timer has started or the dialog has been shown, so
            // it sees the same status that drove those steps.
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
