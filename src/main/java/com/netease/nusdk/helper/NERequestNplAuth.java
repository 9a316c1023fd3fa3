/*
 * Builds binary requests for an NPL auth service, sends each through ComReq with a paired request
 * and response code, and parses the reply later in an IHttpListener callback. doRequestNplAuth
 * fills the account held by the DeviceInfo2 singleton from the reply and broadcasts the result. On
 * a first login it also starts heartbeat stats and an age check before answering the listener.
 * doReactivateNpl reads that stored account, so it depends on doRequestNplAuth having filled it
 * first. doNucaisNplAuth reports only through a broadcast. getNuUserInfo updates the given user
 * and then passes it to the login listener for login types 0 and 1, whether or not the fetch
 * worked.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.plugin.cais.CaisCheckCallback;
import com.netease.nusdk.plugin.cais.CaisConfig;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.cais.NeCaisUtils;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NERequestNplAuth {
    static String TAG = "NUSDK_NERequestNplAuth";
    /**
     * Codes come in request/response pairs that are passed together to ComReq.request. In each
     * pair the response code is one above the request code.
     */
    private static int GET_CAISTICKET_REQ = 0x01CE;
    private static int GET_CAISTICKET_RESP = 0x01CF;
    private static int FRIEND_AUTH_REQ = 0x01D4;
    private static int FRIEND_AUTH_RESP = 0x01D5;
    private static int NPL_AUTH_REQ = 0x01D6;
    private static int NPL_AUTH_RESP = 0x01D7;
    private static int NPL_ACTIVE_REQ = 0x01D8;
    private static int NPL_ACTIVE_RESP = 0x01D9;

    /**
     * Authenticates the user and records the resulting ids on the shared current account. The
     * listener gets code 0 on success and -1 on any failure. The tag string "doRequestNplAuth" or
     * "caisCheck" shows which stage produced the answer.
     */
    public static void doRequestNplAuth(Context context, NEOnlineUser user, boolean isFirstLogin, NEOnlineUserListener listener){
        Log.e(TAG, "doRequestNplAuth>>>");
        final DeviceInfo2 d2 = DeviceInfo2.getInstance();
        d2.user = user;
        // The account is replaced with placeholder ids of -1 and empty strings before anything is
        // sent. Failure callbacks then still hand the listener a non-null account, and no ids from
        // an earlier login remain.
        d2.currentAccount = new NEOnlineCurrentAccount(user, -1, -1, -1, -1, "", "");
        final NEOnlineCurrentAccount currentAccount = d2.currentAccount;
        try {
            IPW w = new IPW();
            // The field order is the wire layout. The two empty strings hold positions in that
            // layout, and each string carries a ULEB128 length prefix.
            w.writeUTF8WithULEB128Length(user.getChannelUserId());
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length(user.getToken());
            w.writeUTF8WithULEB128Length(user.getCaisInfo());
            // A trailing flag byte marks a first login: 1 when true, 0 when false. The same flag
            // later decides whether heartbeat and the age check run.
            if (isFirstLogin) {
                w.writeU8(1);
            } else {
                w.writeU8(0);
            }

            IHttpListener listener1 = new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String dataPath) {
                    if (result) {
                        // Reads must follow the reply layout exactly: a state byte, then a
                        // message. The ids and info strings follow only when the state is 0, so
                        // they are read only inside that branch.
                        int state = ipr.readU8();
                        String message = ipr.readUTF8AsStringWithULEB128Length();
                        if (state == 0){
                            long playerId = ipr.readI64();
                            long openId = ipr.readI64();
                            int pubId = ipr.readI32();
                            int launcherId = ipr.readI32();
                            String playerInfo = ipr.readUTF8AsStringWithULEB128Length();
                            String openInfo = ipr.readUTF8AsStringWithULEB128Length();
                            Log.e(TAG, "doRequestNplAuth success: openId = " + openId + " playerId = " + playerId +
                                    " pubId = " + pubId + " launcherId = " + launcherId + " playerInfo = " + playerInfo + " openInfo = " + openInfo);
                            // Nickname and avatar come from openInfo. They fall back to playerInfo
                            // only when both are empty. For example, openInfo {"nickname":"A"}
                            // gives nickname "A" and avatar "", with no fallback. If the openInfo
                            // JSON fails to parse, both stay "" and playerInfo is not tried.
                            String nickName = "";
                            String userAvatar = "";
                            try {
                                JSONObject jsonObject = new JSONObject(openInfo);
                                nickName = jsonObject.optString("nickname");
                                userAvatar = jsonObject.optString("avatar");
                                if (nickName.isEmpty() && userAvatar.isEmpty()){
                                    jsonObject = new JSONObject(playerInfo);
                                    nickName = jsonObject.optString("nickname");
                                    userAvatar = jsonObject.optString("avatar");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            user.setNickName(nickName);
                            user.setUserAvatar(userAvatar);
                            Log.e(TAG, "doRequestNplAuth success: nickName = " + user.getNickName() + " userAvatar = " + user.getUserAvatar());
                            // currentAccount is the object stored in DeviceInfo2 at the start of
                            // this call. These setters therefore change the shared account that
                            // doReactivateNpl later reads.
                            currentAccount.setOnlineUser(user);
                            currentAccount.setPlayerId(playerId);
                            currentAccount.setOpenId(openId);
                            currentAccount.setPubId(pubId);
                            currentAccount.setLauncherId(launcherId);
                            currentAccount.setPlayerInfo(playerInfo);
                            currentAccount.setOpenInfo(openInfo);
                            Log.e(TAG, "doRequestNplAuth sendBroadcast." );
                            // setPackage limits delivery to receivers in this app. This action has
                            // no app or channel suffix, unlike the other broadcasts in this class.
                            Intent intent = new Intent();
                            intent.setAction("nefriend.nplauth");
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("channelUserId", user.getChannelUserId());
                            intent.putExtra("playerId", playerId);
                            intent.putExtra("openId", openId);
                            intent.putExtra("pubId", pubId);
                            intent.putExtra("launcherId", launcherId);
                            intent.putExtra("token", user.getToken());
                            context.sendBroadcast(intent);
                            // Only a first login runs heartbeat preparation and the age check. Any
                            // other login answers the listener at once with the "doRequestNplAuth"
                            // tag.
                            if (isFirstLogin) {
                                StatsManager.getInstance().prepareHeartbeat(context.getApplicationContext());
                                Log.e(TAG, "doRequestNplAuth caisCheck.");
                                CaisManager caisManager = CaisManager.getInstance();
                                Log.e(CaisManager.TAG, "caisCheck");
                                CaisManager.context = context;
                                // The account is fetched again from DeviceInfo2 rather than taken
                                // from the captured currentAccount. It is the same object unless
                                // another call has replaced it in the meantime.
                                NEOnlineCurrentAccount account = DeviceInfo2.getInstance().currentAccount;
                                // With the feature off, the listener gets success (0) under the
                                // "caisCheck" tag and no age check is done.
                                if (!NeCaisUtils.isCaisTurnOn(context)) {
                                    Log.e(CaisManager.TAG, "cais function is not turned on.");
                                    if (listener != null) {
                                        listener.onResponse(0, "caisCheck", account);
                                    }
                                } else {
                                    // The birthday is the realBirthday field of the user's
                                    // caisInfo JSON. If that JSON fails to parse, the empty string
                                    // is passed to isAdult.
                                    String caisInfo = account.getOnlineUser().getCaisInfo();
                                    String birthday = "";
                                    try {
                                        birthday = new JSONObject(caisInfo).optString("realBirthday");
                                    } catch (JSONException e) {
                                        Log.e(CaisManager.TAG, "fail to get birthday info.");
                                        e.printStackTrace();
                                    }
                                    if (!NeCaisUtils.isAdult(birthday)) {
                                        // under-age users go through the CAIS flow
                                        Log.e(CaisManager.TAG, "current user is not adult.");
                                        // A new CaisWorker is created for each check and stored on
                                        // the manager. Its current account and the static fields
                                        // on CaisWorker and CaisConfig are all set before start is
                                        // called.
                                        caisManager.worker = new CaisWorker(CaisManager.context);
                                        CaisWorker worker = caisManager.worker;
                                        Log.e(CaisWorker.TAG, "nusdkCais>>>");
                                        worker.currentAccount = DeviceInfo2.getInstance().currentAccount;
                                        String workerCaisInfo = worker.currentAccount.getOnlineUser().getCaisInfo();
                                        String realBirthday = "";
                                        try {
                                            realBirthday = new JSONObject(workerCaisInfo).optString("realBirthday");
                                        } catch (JSONException e) {
                                            Log.e(CaisWorker.TAG, "fail to get birthday info.");
                                            e.printStackTrace();
                                        }
                                        // inCais is true only when caisInfo holds a non-empty
                                        // realBirthday. For example, {"realBirthday":""} or
                                        // invalid JSON gives false.
                                        CaisWorker.inCais = !realBirthday.isEmpty();
                                        CaisWorker.openId = worker.currentAccount.getOpenId();
                                        CaisWorker.launcherId = worker.currentAccount.getLauncherId();
                                        CaisWorker.appId = worker.currentAccount.getPubId();
                                        CaisConfig.token = worker.currentAccount.getOnlineUser().getToken();
                                        // From here the listener is answered through
                                        // CaisCheckCallback, which holds both the worker and the
                                        // listener, not by this method.
                                        worker.start(new CaisCheckCallback(worker, listener));
                                    } else if (listener != null) {
                                        listener.onResponse(0, "caisCheck", account);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResponse(0, "doRequestNplAuth", currentAccount);
                                }
                            }
                        } else {
                            // A non-zero state means the server refused. Only state and message
                            // were read, so the account keeps its placeholder ids.
                            Log.e(TAG, "doRequestNplAuth failed: state = " + state + " message = " + message);
                            if (listener != null) {
                                listener.onResponse(-1, "doRequestNplAuth", currentAccount);
                            }
                        }
                    } else {
                        Log.e(TAG, "doRequestNplAuth failed: result = false.");
                        if (listener != null) {
                            listener.onResponse(-1, "doRequestNplAuth", currentAccount);
                        }
                    }
                }
            };
            // The request completes asynchronously. The catch below covers only exceptions thrown
            // while building or sending, and it reports -1 with the placeholder account.
            ComReq req = new ComReq();
            req.request(context, w, NPL_AUTH_REQ, NPL_AUTH_RESP, listener1);
        } catch (Exception e) {
            Log.e(TAG, "doRequestNplAuth failed: " + e.toString());
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(-1, "doRequestNplAuth", currentAccount);
            }
        }
    }

    /**
     * Asks the server to reactivate the stored account. Every path ends in one broadcast whose
     * boolean "result" extra carries the outcome; there is no listener.
     */
    public static void doReactivateNpl(Context context) {
        Log.e(TAG, "doReactivateNpl>>>");
        // The intent is built before the try so the catch block can also send it. Its action
        // carries the app id and channel id as suffixes.
        final Intent nplReactivateIntent = new Intent();
        nplReactivateIntent.setAction("nefriend.nplreactivate." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
        try {
            // If no account has been stored yet, the calls below throw. The catch then broadcasts
            // result false.
            NEOnlineCurrentAccount currentAccount = DeviceInfo2.getInstance().currentAccount;
            IPW w = new IPW();
            // Player id is written as 64 bits and launcher id as 32 bits, followed by the
            // length-prefixed token, in the order the server expects.
            w.writeU64(currentAccount.getPlayerId());
            w.writeU32(currentAccount.getLauncherId());
            w.writeUTF8WithULEB128Length(currentAccount.getOnlineUser().getToken());
            ComReq req = new ComReq();
            req.request(context, w, NPL_ACTIVE_REQ, NPL_ACTIVE_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String dataPath) {
                    if (result) {
                        // State is read as 16 bits here, unlike the 8-bit state in the other
                        // responses. The broadcast result is true only when the state is 0.
                        int state = ipr.readU16();
                        String message = ipr.readUTF8AsStringWithULEB128Length();
                        Log.e(TAG, "doReactivateNpl failed: state = " + state + " message = " + message);
                        nplReactivateIntent.putExtra("result", state == 0);
                        context.sendBroadcast(nplReactivateIntent);
                    } else {
                        Log.e(TAG, "doReactivateNpl failed: result = false.");
                        nplReactivateIntent.putExtra("result", false);
                        context.sendBroadcast(nplReactivateIntent);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doReactivateNpl failed: throw exception.");
            e.printStackTrace();
            nplReactivateIntent.putExtra("result", false);
            context.sendBroadcast(nplReactivateIntent);
        }
    }

    /**
     * Sends a ticket-based auth. A successful reply is rebroadcast with all parsed fields plus the
     * caller's token, and failures are only logged. Nothing is stored in DeviceInfo2 and no
     * listener is called.
     */
    public static void doNucaisNplAuth(final Context context, String ticketId, String uid, String channelUid, String token) {
        Log.e(TAG, "doNucaisNplAuth>>>");
        try {
            IPW w = new IPW();
            // Strings here use writeUTF8WithLength with width argument 2, not the ULEB128 prefix
            // used by doRequestNplAuth. The reply is read back with the matching
            // readUTF8AsStringWithLength(2).
            w.writeUTF8WithLength(channelUid, 2);
            w.writeUTF8WithLength(ticketId, 2);
            w.writeUTF8WithLength(uid, 2);
            w.writeUTF8WithLength(token, 2);
            ComReq req = new ComReq();
            req.request(context, w, FRIEND_AUTH_REQ, FRIEND_AUTH_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String dataPath) {
                    if (result) {
                        // The state byte and message come first. The remaining fields exist only
                        // when the state is 0.
                        int state = ipr.readU8();
                        String msg = ipr.readUTF8AsStringWithLength(2);
                        if (state == 0) {
                            final long openId = ipr.readI64();
                            final String ticket = ipr.readUTF8AsStringWithLength(2);
                            // channelId, pubId and developerId are read here as signed 16-bit
                            // values. getNuUserInfo reads the same three fields with readU16.
                            final int channelId = ipr.readI16();
                            final int pubId = ipr.readI16();
                            final int developerId = ipr.readI16();
                            final long playerId = ipr.readU64();
                            final String accToken = ipr.readUTF8AsStringWithLength(2);
                            final String playerTicket = ipr.readUTF8AsStringWithLength(2);
                            Log.e(TAG, "doNucaisNplAuth success: openId = " + openId + " channelId = " + channelId + " pubId = " + pubId +
                                    " developerId = " + developerId + " playerId = " + playerId);
                            Log.e(TAG, "doNucaisNplAuth sendBroadcast.");
                            Intent intent = new Intent();
                            // The action carries app id and channel id suffixes, and setPackage
                            // keeps the broadcast inside this app.
                            intent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("openId", openId);
                            intent.putExtra("ticket", ticket);
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("pubId", pubId);
                            intent.putExtra("developerId", developerId);
                            intent.putExtra("playerId", playerId);
                            intent.putExtra("accToken", accToken);
                            intent.putExtra("playerTicket", playerTicket);
                            // This token is the one passed in by the caller, not a value taken
                            // from the reply.
                            intent.putExtra("token", token);
                            context.sendBroadcast(intent);
                        } else {
                            Log.e(TAG, "doNucaisNplAuth failed: state = " + state + " message = " + msg);
                        }
                    } else {
                        Log.e(TAG, "doNucaisNplAuth failed: result = false.");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doNucaisNplAuth failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * Fetches nickname and avatar for a newly logged-in user and then continues the login.
     * loginType 0 leads to onLoginSuccess and 1 to onSwitchAccount; any other value produces no
     * callback.
     */
    public static void getNuUserInfo(final Context context, final NEOnlineUser user, final Object customParams, final NEOnlineLoginListener listener, final int loginType){
        Log.e(TAG, "getNuUserInfo>>>");
        try {
            IPW w = new IPW();
            // Empty strings and the two writeU16(-1) values fill positions in the request layout
            // that this call does not use. Only the channel user id and token carry data.
            w.writeUTF8WithLength("", 2);
            w.writeUTF8WithLength(user.getChannelUserId(), 2);
            w.writeUTF8WithLength("", 2);
            w.writeUTF8WithLength(user.getToken(), 2);
            w.writeUTF8WithLength("", 2);
            w.writeU16(-1);
            w.writeU16(-1);
            ComReq req = new ComReq();
            req.request(context, w, GET_CAISTICKET_REQ, GET_CAISTICKET_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String dataPath) {
                    if (result) {
                        // The message string is read only after a zero state. A non-zero reply is
                        // therefore not parsed beyond its state byte.
                        int state = ipr.readU8();
                        if (state == 0) {
                            String msg = ipr.readUTF8AsStringWithLength(2);
                            long openId = ipr.readU64();
                            String ticket = ipr.readUTF8AsStringWithLength(2);
                            int channelId = ipr.readU16();
                            int pubId = ipr.readU16();
                            int developerId = ipr.readU16();
                            String nickName = ipr.readUTF8AsStringWithLength(2);
                            String userAvatar = ipr.readUTF8AsStringWithLength(2);
                            Log.e(TAG, "getNuUserInfo result: msg = " + msg + " openId = " + openId +
                                    " channelId = " + channelId + " pubId = " + pubId + " developerId = " + developerId + " nickName = " + nickName + " userAvatar = " + userAvatar);
                            // The user object is changed only on success. On any failure it keeps
                            // whatever nickname and avatar it already had.
                            user.setNickName(nickName);
                            user.setUserAvatar(userAvatar);
                        } else {
                            Log.e(TAG, "getNuUserInfo result failed. state = " + String.valueOf(state));
                        }
                    } else {
                        Log.e(TAG, "getNuUserInfo result: ComReq error.");
                    }
                    // The dispatch runs after every response outcome. A failed lookup therefore
                    // does not block login; the user simply lacks the fetched profile fields.
                    switch (loginType) {
                        case 0:
                            listener.onLoginSuccess(user, customParams);
                            break;
                        case 1:
                            listener.onSwitchAccount(user, customParams);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getNuUserInfo result: get auth ticket exception.");
            e.printStackTrace();
            // The same dispatch runs when building or sending the request throws, so the login
            // listener is still called for types 0 and 1.
            switch (loginType) {
                case 0:
                    listener.onLoginSuccess(user, customParams);
                    break;
                case 1:
                    listener.onSwitchAccount(user, customParams);
                    break;
                default:
                    break;
            }
        }
    }

}
