/*
 * A singleton client that sends anti-addiction requests to the server and turns each JSON reply
 * into a response bean passed to an AntiAddictionCallback; the requests are real-name
 * registration, online check-in, real-name status query, heartbeat and payment check. Each reply
 * is read for a top-level status and message. Status 200 with a data object usually goes to
 * onSuccess, other replies to onFailure, and network failures to onError. Several methods also
 * copy the verified, real-check-status and adult values into UserInfo. The heartbeat and payCheck
 * requests take their identity headers from whatever OnlineResponse AntiAddictionCenter holds,
 * which its userOnline replaces on success.
 */
package com.netease.npsdk.sh.heartbeat;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.heartbeat.bean.HeartbeatResponse;
import com.netease.npsdk.sh.heartbeat.bean.OnlineResponse;
import com.netease.npsdk.sh.heartbeat.bean.PayCheckResponse;
import com.netease.npsdk.sh.heartbeat.bean.RealCheckResponse;
import com.netease.npsdk.sh.heartbeat.bean.RealnameResponse;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionApi {

    /**
     * The only instance lives in InnerClass and is created when instance() first loads that holder
     * class, which the JVM's class initialisation does once and thread-safely.
     */
    private AntiAddictionApi() {

    }

    public static AntiAddictionApi instance() {
        return AntiAddictionApi.InnerClass.INSTANCE;
    }

    /**
     * Sends the name and ID number with syncFlag 1. The callback is a raw AntiAddictionCallback,
     * so the RealnameResponse reaches whatever bean type the caller declared, unchecked.
     */
    public void realnameAuth(String name, String idCard, final AntiAddictionCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("idCard", idCard);
            json.put("syncFlag", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One response object per call, declared final so the anonymous HttpCallback can fill it
        // in and hand it to any of the three callback methods.
        final RealnameResponse response = new RealnameResponse();

        HttpUtils.acAgentHttpPost("/admin/AntiAddiction/userAuth", json.toString(),
                new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String result) {
                        try {
                            JSONObject body = new JSONObject(result);
                            // optInt returns 0 when status is missing or not numeric, so such a
                            // reply takes the onFailure path.
                            int status = body.optInt("status");
                            String message = body.optString("message");
                            // Status and message are stored before the 200 check, so onFailure
                            // also carries the server's own status and message.
                            response.setStatus(status);
                            response.setMessage(message);
                            if (status == 200) {
                                JSONObject data = body.optJSONObject("data");
                                if (data != null) {
                                    String userId = data.optString("userId");
                                    int appId = data.optInt("appId");
                                    int channelId = data.optInt("channelId");
                                    int realCheckStatus = data.optInt("realCheckStatus");
                                    boolean adult = data.optBoolean("adult");
                                    boolean visitor = data.optBoolean("visitor");
                                    response.setUserId(userId);
                                    response.setAppId(appId);
                                    response.setChannelId(channelId);
                                    response.setRealCheckStatus(realCheckStatus);
                                    response.setAdult(adult);
                                    response.setVisitor(visitor);

                                    // On success the user is marked verified (1), and the
                                    // real-check status and adult flag (stored as 1/0) are written
                                    // to UserInfo before the callback runs, so callers see
                                    // UserInfo already updated.
                                    UserInfo.setVerified(1);
                                    UserInfo.setRealCheckStatus(response.getRealCheckStatus());
                                    UserInfo.setAdult(response.isAdult() ? 1 : 0);

                                    callback.onSuccess(response);
                                } else {
                                    callback.onFailure(response);
                                }
                            } else {
                                callback.onFailure(response);
                            }
                        } catch (Exception e) {
                            callback.onFailure(response);
                        }
                    }

                    @Override
                    public void onNetworkFailure(String errorMsg) {
                        // Status -3 marks a transport error, and it goes to onError rather than
                        // onFailure so callers can tell it apart from a server rejection.
                        response.setStatus(-3);
                        callback.onError(response);
                    }
                });
    }

    public void userOnline(final AntiAddictionCallback<OnlineResponse> callback) {
        final OnlineResponse response = new OnlineResponse();
        // Posts an empty JSON object. This method is the only one that replaces the reply status
        // with the value derived from the data's type field.
        HttpUtils.acAgentHttpPost("/admin/AntiAddiction/online", "{}", new HttpCallback() {
            @Override
            public void onNetworkSuccess(String result) {
                try {
                    JSONObject body = new JSONObject(result);
                    int status = body.optInt("status");
                    LogHelper.log("online status:" + status);
                    response.setStatus(status);
                    if (status == 200) {
                        JSONObject data = body.optJSONObject("data");
                        if (data != null) {
                            int ver = data.optInt("ver");
                            int appId = data.optInt("appId");
                            int channelId = data.optInt("channelId");
                            String userId = data.optString("userId");
                            String token = data.optString("token");
                            // optDouble yields NaN when playedTime or leftTime is absent, so both
                            // fields can hold NaN.
                            double playedTime = data.optDouble("playedTime");
                            double leftTime = data.optDouble("leftTime");
                            boolean realName = data.optBoolean("realName");
                            boolean adult = data.optBoolean("adult");
                            int realCheckStatus = data.optInt("realCheckStatus");
                            boolean appAccessFlag = data.optBoolean("appAccessFlag");
                            int type = data.optInt("type");
                            response.setAppId(appId);
                            response.setUserId(userId);
                            response.setChannelId(channelId);
                            response.setToken(token);
                            response.setVer(ver);
                            response.setPlayedTime(playedTime);
                            response.setLeftTime(leftTime);
                            response.setRealCheckStatus(realCheckStatus);
                            response.setType(type);
                            response.setAppAccessFlag(appAccessFlag);

                            LogHelper.log("online type:" + type);

                            // Unlike realnameAuth, the verified flag follows the server's realName
                            // field here, so it can drop back to 0.
                            UserInfo.setVerified(realName ? 1 : 0);
                            UserInfo.setRealCheckStatus(realCheckStatus);
                            UserInfo.setAdult(adult ? 1 : 0);

                            // Type 0 becomes status 200, and any other type is copied into status
                            // while onSuccess is still called. For example, type 3 reaches
                            // onSuccess with status 3, so callers must check the status.
                            if (type == 0) {
                                response.setStatus(200);
                            } else {
                                response.setStatus(type);
                            }
                            callback.onSuccess(response);
                        } else {
                            // Overwrites the server status stored above, so a reply with status
                            // 401, or a 200 reply without data, both reach onFailure as -3.
                            response.setStatus(-3);
                            callback.onFailure(response);
                        }
                    } else {
                        response.setStatus(-3);
                        callback.onFailure(response);
                    }
                } catch (JSONException e) {
                    response.setStatus(-3);
                    callback.onFailure(response);
                }
            }

            @Override
            public void onNetworkFailure(String errorMsg) {
                response.setStatus(-3);
                // Network failure sets status -3 and the literal message "user_center", as
                // realStatusQuery also does.
                response.setMessage("user_center");
                callback.onError(response);
            }
        });
    }

    /**
     * Same reply handling as realnameAuth, except that UserInfo's verified flag is left alone.
     * Only the real-check status and adult flag are refreshed.
     */
    public void realStatusQuery(final AntiAddictionCallback<RealCheckResponse> callback) {
        final RealCheckResponse response = new RealCheckResponse();
        HttpUtils.acAgentHttpPost("/admin/AntiAddiction/realStatusQuery", "{}",
                new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String result) {
                        try {
                            JSONObject body = new JSONObject(result);
                            int status = body.optInt("status");
                            String message = body.optString("message");
                            response.setStatus(status);
                            response.setMessage(message);
                            if (status == 200) {
                                JSONObject data = body.optJSONObject("data");
                                if (data != null) {
                                    String userId = data.optString("userId");
                                    int appId = data.optInt("appId");
                                    int channelId = data.optInt("channelId");
                                    int realCheckStatus = data.optInt("realCheckStatus");
                                    boolean adult = data.optBoolean("adult");
                                    boolean visitor = data.optBoolean("visitor");
                                    response.setUserId(userId);
                                    response.setAppId(appId);
                                    response.setChannelId(channelId);
                                    response.setRealCheckStatus(realCheckStatus);
                                    response.setAdult(adult);
                                    response.setVisitor(visitor);

                                    UserInfo.setRealCheckStatus(response.getRealCheckStatus());
                                    UserInfo.setAdult(response.isAdult() ? 1 : 0);

                                    callback.onSuccess(response);
                                } else {
                                    callback.onFailure(response);
                                }
                            } else {
                                callback.onFailure(response);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(response);
                        }
                    }

                    @Override
                    public void onNetworkFailure(String errorMsg) {
                        response.setStatus(-3);
                        response.setMessage("user_center");
                        callback.onError(response);
                    }
                });
    }

    public void heartbeat(final AntiAddictionCallback<HeartbeatResponse> callback) {
        Map<String, String> headers = new HashMap<>();
        // The headers come from the bean stored by AntiAddictionCenter. Before a successful
        // userOnline that bean is an empty OnlineResponse.
        OnlineResponse value = AntiAddictionCenter.instance().getOnlineBean();
        headers.put("userId", value.getUserId());
        headers.put("appId", String.valueOf(value.getAppId()));
        headers.put("channelId", String.valueOf(value.getChannelId()));
        headers.put("token", String.valueOf(value.getToken()));
        // Builds a full URL from NPConst.NPL_BASE_URL and sends explicit headers through
        // httpPostAsync, where the earlier methods pass a relative path to acAgentHttpPost.
        String url = NPConst.NPL_BASE_URL + "AntiAddiction/heartBeat";
        HttpUtils.httpPostAsync(url, headers, "{}", new HttpCallback() {
            @Override
            public void onNetworkSuccess(String result) {
                // A fresh HeartbeatResponse per reply, so each outcome carries its own object.
                HeartbeatResponse response = new HeartbeatResponse();
                try {
                    JSONObject body = new JSONObject(result);
                    int status = body.optInt("status");
                    String message = body.optString("message");
                    response.setStatus(status);
                    response.setMessage(message);
                    if (status == 200) {
                        JSONObject data = body.optJSONObject("data");
                        if (data != null) {
                            String userId = data.optString("userId");
                            int appId = data.optInt("appId");
                            int channelId = data.optInt("channelId");
                            String token = data.optString("token");
                            double playedTime = data.optDouble("playedTime");
                            double leftTime = data.optDouble("leftTime");
                            boolean realName = data.optBoolean("realName");
                            // Defaults to 1 when realCheckStatus is absent, where the other
                            // methods default to 0. A heartbeat reply without the field therefore
                            // stores 1 in UserInfo.
                            int realCheckStatus = data.optInt("realCheckStatus", 1);
                            boolean adult = data.optBoolean("adult");
                            boolean appAccessFlag = data.optBoolean("appAccessFlag");
                            response.setUserId(userId);
                            response.setAppId(appId);
                            response.setChannelId(channelId);
                            response.setToken(token);
                            response.setPlayedTime(playedTime);
                            response.setLeftTime(leftTime);
                            response.setAdult(adult);
                            response.setRealName(realName);
                            response.setAppAccessFlag(appAccessFlag);
                            response.setRealCheckStatus(realCheckStatus);
                            // Heartbeat refreshes only the real-check status and adult flag in
                            // UserInfo, not the verified flag.
                            UserInfo.setRealCheckStatus(response.getRealCheckStatus());

                            UserInfo.setAdult(response.isAdult() ? 1 : 0);

                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    } else {
                        callback.onFailure(response);
                    }
                } catch (Exception e) {
                    // Unlike the other methods, a parse error here goes to onError with -3, the
                    // same as a network failure.
                    response.setStatus(-3);
                    callback.onError(response);
                }
            }

            @Override
            public void onNetworkFailure(String errorMsg) {
                HeartbeatResponse response = new HeartbeatResponse();
                response.setStatus(-3);
                callback.onError(response);
            }
        });
    }

    /**
     * Asks the server whether a payment of price may go ahead, using the same identity headers as
     * heartbeat.
     */
    public void payCheck(float price, final AntiAddictionCallback<PayCheckResponse> callback) {
        Map<String, String> headers = new HashMap<>();
        OnlineResponse value = AntiAddictionCenter.instance().getOnlineBean();
        headers.put("userId", value.getUserId());
        headers.put("appId", String.valueOf(value.getAppId()));
        headers.put("channelId", String.valueOf(value.getChannelId()));
        headers.put("token", String.valueOf(value.getToken()));

        final PayCheckResponse response = new PayCheckResponse();
        try {
            String url = NPConst.NPL_BASE_URL + "AntiAddiction/payCheck";
            JSONObject json = new JSONObject();
            // The float widens to double when stored. For example, 6.0f is sent as 6.0, but 0.1f
            // is sent as 0.10000000149011612.
            json.put("payAmount", price);
            HttpUtils.httpPostAsync(url, headers, json.toString(), new HttpCallback() {
                @Override
                public void onNetworkSuccess(String result) {
                    try {
                        JSONObject body = new JSONObject(result);
                        int status = body.optInt("status");
                        String message = body.optString("message");
                        response.setStatus(status);
                        response.setMessage(message);
                        // The data block is read whatever the status, so a rejected payment still
                        // gives onFailure the age, paid amount, monthly allowance and flags.
                        JSONObject data = body.optJSONObject("data");
                        if (data != null) {
                            int age = data.optInt("age");
                            double paidAmount = data.optDouble("paidAmount");
                            double monthCanPayAmount = data.optDouble("monthCanPayAmount");
                            boolean visitor = data.optBoolean("visitor");
                            // appAccessFlag defaults to true when absent. The other fields fall
                            // back to 0, NaN or false.
                            boolean appAccessFlag = data.optBoolean("appAccessFlag", true);
                            int realCheckStatus = data.optInt("realCheckStatus");
                            response.setAge(age);
                            response.setPaidAmount(paidAmount);
                            response.setMonthCanPayAmount(monthCanPayAmount);
                            response.setVisitor(visitor);
                            response.setRealCheckStatus(realCheckStatus);
                            response.setAppAccessFlag(appAccessFlag);
                        }

                        if (status == 200) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    } catch (JSONException e) {
                        callback.onFailure(response);
                    }
                }

                @Override
                public void onNetworkFailure(String errorMsg) {
                    // No status is set on network failure here, so onError receives whatever
                    // status the bean holds by default.
                    callback.onError(response);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A holder class for the lazily created singleton used by instance().
     */
    private static class InnerClass {
        private static AntiAddictionApi INSTANCE = new AntiAddictionApi();
    }
}
