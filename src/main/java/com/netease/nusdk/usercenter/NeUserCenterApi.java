/*
 * Fetches the app's remote configuration at startup, saves the signed-in user's profile edits, and
 * decides from saved preferences whether the agreement dialog or the announcement should be shown.
 * init sends the app and channel ids and reads the reply field by field into the static fields
 * below. It copies them into the NEOnlineAppConfig singleton, then reports success or fail through
 * callBackToMainThread, which also sets the initialized flag and closes the loading dialog.
 * showInstruction and shouldShowAnnouncement read only NEOnlineAppConfig, so they reflect server
 * values only after init has stored them. editProfileInfo relies on the user and token already
 * held by DeviceInfo2.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.Utils;
import com.netease.npsdk.usercenter.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心api.
 */
public class NeUserCenterApi {
    /**
     * Message codes passed to ComReq.request as the request type and the expected response type;
     * each response code is its request code plus one.
     */
    public static int APP_CONFIG_REQ = 0x204; //516
    public static int APP_CONFIG_RESP = 0x205; //517
    public static int HEAD_PORTRAIT_REQ = 0x206; //518
    public static int HEAD_PORTRAIT_RESP = 0x207; //519
    public static int SAVE_USER_REQ = 0x208; //520
    public static int SAVE_USER_RESP = 0x209; //521
    /**
     * Copies of the last configuration reply. init overwrites them and then pushes them into
     * NEOnlineAppConfig, which is what the other methods and NeUserHelpActivity read.
     */
    static String USER_AGREEMENT_URL = "";
    static String PRIVACY_POLICY_URL = "";
    static String CHILDREN_PRIVACY_URL = "";
    static String THIRDSDK_LIST_URL = "";
    static int THIRDSDK_LIST_FLAG = 0;
    static int AGREEMENT_POPUP_FLAG = 0;
    static int CLOSE_ACCOUNT_FLAG = 0;
    static int USER_AGREEMENT_VERSION = 0;
    static int PRIVACY_POLICY_VERSION = 0;
    static int CHILDREN_PRIVACY_VERSION = 0;
    /**
     * Filled from the announcement JSON in the reply, not read directly from the stream like the
     * fields above.
     */
    static int announcementVersion = 0;
    static int announcementType = 0;
    static String announcementUrl = "";
    static int PERSONAL_AD_FLAG = 0;
    static String TAG = "NUSDK_UserCenterApi";
    /**
     * Read and written only through the synchronized accessors below; callBackToMainThread is the
     * only writer in this class.
     */
    private static boolean initialized = false;
    /**
     * Held from init until callBackToMainThread dismisses it and sets it back to null, so a given
     * dialog is dismissed at most once.
     */
    private static LoadingDialog loadingDialog = null;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whichever thread
     * delivers the network response.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Shows a loading dialog, then requests the app configuration keyed by app id and channel id,
     * both written as length-prefixed strings with the same width argument 2 that the reply is
     * read with.
     */
    public static void init(final Activity activity, final NEOnlineInitListener listener) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        try {
            IPW writer = new IPW();
            writer.writeUTF8WithLength(Utils.getAppId(activity), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            // Every outcome handled in this callback ends in callBackToMainThread with "success"
            // or "fail"; the message passed on is always empty, and the server message only
            // reaches the log.
            new ComReq().request(activity, writer, APP_CONFIG_REQ, APP_CONFIG_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String data) {
                    if(result) {
                        // The reply starts with a one-byte state and a status message; only state
                        // 0 is followed by the configuration fields.
                        int state = (int) reader.readU8();
                        String message = reader.readUTF8AsStringWithLength(2);

                        if(state == 0) {
                            // The reader is sequential, so these reads must keep exactly this
                            // order; reordering or skipping one shifts every later value,
                            // including the ad flag read after the announcement string.
                            PRIVACY_POLICY_URL = reader.readUTF8AsStringWithLength(2);
                            USER_AGREEMENT_URL = reader.readUTF8AsStringWithLength(2);
                            CHILDREN_PRIVACY_URL = reader.readUTF8AsStringWithLength(2);
                            AGREEMENT_POPUP_FLAG = (int) reader.readU8();
                            CLOSE_ACCOUNT_FLAG = (int) reader.readU8();
                            PRIVACY_POLICY_VERSION = (int) reader.readU8();
                            USER_AGREEMENT_VERSION = (int) reader.readU8();
                            CHILDREN_PRIVACY_VERSION = (int) reader.readU8();
                            THIRDSDK_LIST_FLAG = (int) reader.readU8();
                            THIRDSDK_LIST_URL = reader.readUTF8AsStringWithLength(2);
                            String announcementString = reader.readUTF8AsStringWithLength(2);
                            PERSONAL_AD_FLAG = (int) reader.readU8();
                            // The announcement is a JSON string: for example
                            // {"type":1,"version":3} gives url "", type 1 and version 3, since
                            // missing keys fall back to "" or 0.
                            if(!announcementString.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(announcementString);
                                    announcementUrl = jsonObject.optString("url", "");
                                    announcementType = jsonObject.optInt("type", 0);
                                    announcementVersion = jsonObject.optInt("version", 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e(TAG, "announcement config is empty!!!");
                            }

                            Log.e(TAG, "Get initial configuration success:");
                            Log.e(TAG, "privacyUrl = " + PRIVACY_POLICY_URL);
                            Log.e(TAG, "agreementUrl = " + USER_AGREEMENT_URL);
                            Log.e(TAG, "childrenUrl = " + CHILDREN_PRIVACY_URL);
                            Log.e(TAG, "agreementPopup = " + AGREEMENT_POPUP_FLAG);
                            Log.e(TAG, "closeAccount = " + CLOSE_ACCOUNT_FLAG);
                            Log.e(TAG, "privacyVersion = " + PRIVACY_POLICY_VERSION);
                            Log.e(TAG, "agreementVersion = " + USER_AGREEMENT_VERSION);
                            Log.e(TAG, "childrenVersion = " + CHILDREN_PRIVACY_VERSION);
                            Log.e(TAG, "thirdsdkFlag = " + THIRDSDK_LIST_FLAG);
                            Log.e(TAG, "thirdsdkUrl = " + THIRDSDK_LIST_URL);
                            Log.e(TAG, "announcementVersion = " + announcementVersion);
                            Log.e(TAG, "announcementUrl = " + announcementUrl);
                            Log.e(TAG, "announcementType = " + announcementType);
                            Log.e(TAG, "personalAdFlag = " + PERSONAL_AD_FLAG);

                            // From here on NEOnlineAppConfig holds the server values that
                            // showInstruction, shouldShowAnnouncement and NeUserHelpActivity use.
                            NEOnlineAppConfig.getInstance().setPrivacyUrl(PRIVACY_POLICY_URL);
                            NEOnlineAppConfig.getInstance().setAgreementUrl(USER_AGREEMENT_URL);
                            NEOnlineAppConfig.getInstance().setChildrenUrl(CHILDREN_PRIVACY_URL);
                            NEOnlineAppConfig.getInstance().setAgreementPopupFlag(AGREEMENT_POPUP_FLAG);
                            NEOnlineAppConfig.getInstance().setCloseAccountFlag(CLOSE_ACCOUNT_FLAG);
                            NEOnlineAppConfig.getInstance().setPrivacyVersion(PRIVACY_POLICY_VERSION);
                            NEOnlineAppConfig.getInstance().setAgreementVersion(USER_AGREEMENT_VERSION);
                            NEOnlineAppConfig.getInstance().setChildrenVersion(CHILDREN_PRIVACY_VERSION);
                            NEOnlineAppConfig.getInstance().setThirdSdkListFlag(THIRDSDK_LIST_FLAG);
                            NEOnlineAppConfig.getInstance().setThirdSdkListUrl(THIRDSDK_LIST_URL);
                            NEOnlineAppConfig.getInstance().setAnnouncementVersion(announcementVersion);
                            NEOnlineAppConfig.getInstance().setAnnouncementType(announcementType);
                            NEOnlineAppConfig.getInstance().setAnnouncementUrl(announcementUrl);
                            NEOnlineAppConfig.getInstance().setPersonalAdFlag(PERSONAL_AD_FLAG);

                            callBackToMainThread("success", "", listener);
                        } else {
                            // A nonzero state leaves the static fields and NEOnlineAppConfig as
                            // they were before this call.
                            callBackToMainThread("fail", "", listener);
                            Log.e(TAG, "Get initial configuration failed: state = " + state + " message = " + message);
                        }
                    } else {
                        callBackToMainThread("fail", "", listener);
                        Log.e(TAG, "Get initial configuration failed: result = false.");
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or starting the request, and reports them
            // as a plain failure.
            callBackToMainThread("fail", "", listener);
            Log.e(TAG, "Get initial configuration failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * Marks the SDK initialized only when result equals "success" ignoring case, closes the
     * loading dialog on the calling thread, and posts the listener call to the main thread. With a
     * null listener nothing is notified, but the flag and the dialog are still updated.
     */
    static void callBackToMainThread(final String result, final String message, final NEOnlineInitListener listener) {
        setInitialized(result.equalsIgnoreCase("success") ? true : false);
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitCallback(result, message);
                }
            });
        }
    }

    /**
     * Sends app id, channel id, channel user id, token, nickname and avatar in that order, so
     * DeviceInfo2 must already hold a user. Local user data changes only after the server returns
     * state 0; the success toast is then shown and the passed activity is finished.
     */
    public static void editProfileInfo(final Activity activity, final String nickname, final String userAvatar) {
        Log.e(TAG, "editProfileInfo: appId = " + Utils.getAppId(activity)
                + " channelId = " + Utils.getChannelId(activity)
                + " userId = " + DeviceInfo2.getInstance().user.getChannelUserId()
                + " nickname  = " + nickname
                + " userAvatar = " + userAvatar);
        try {
            IPW writer = new IPW();
            writer.writeUTF8WithLength(Utils.getAppId(activity), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            writer.writeUTF8WithLength(DeviceInfo2.getInstance().user.getChannelUserId(), 2);
            writer.writeUTF8WithLength(DeviceInfo2.getInstance().user.getToken(), 2);
            writer.writeUTF8WithLength(nickname, 2);
            writer.writeUTF8WithLength(userAvatar, 2);
            new ComReq().request(activity, writer, SAVE_USER_REQ, SAVE_USER_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String data) {
                    if(result) {
                        // The reply begins with the same state byte and message as the
                        // configuration reply; state 0 means saved.
                        int state = (int) reader.readU8();
                        String message = reader.readUTF8AsStringWithLength(2);
                        if(state == 0) {
                            Log.e(TAG, "editProfileInfo success: nickname  = "
                                    + nickname + " userAvatar = " + userAvatar);
                            DeviceInfo2.getInstance().user.setNickName(nickname);
                            DeviceInfo2.getInstance().user.setUserAvatar(userAvatar);
                            // Resource names are looked up at run time through ResourceUtils,
                            // which also stores this activity as its shared context.
                            Toast.makeText(activity, ResourceUtils.getString(activity, "nu_a_toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        } else {
                            Log.e(TAG, "editProfileInfo failed: state = " + state + " message = " + message);
                            // A failure with an empty server message shows no toast; only the log
                            // records it.
                            if(!TextUtils.isEmpty(message)) {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "editProfileInfo failed: result = false.");
                        // A false result is shown to the user as a network error, without reading
                        // the reply.
                        Toast.makeText(activity, ResourceUtils.getString(activity, "nu_a_toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged; the user sees no
            // toast.
            Log.e(TAG, "editProfileInfo failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the agreement dialog should be shown: the popup flag is 1, at least one of
     * the three document URLs is non-empty, and the user has not agreed or any saved document
     * version differs from the server's. Example: flag 1, privacy URL set, agreed earlier with
     * privacy version 2 while the server now sends 3, so uiChange is true and the result is true.
     */
    public static boolean showInstruction(Activity activity) {
        SharedPreferences readPrefs;
        boolean isAgreed = false;   //是否已同意协议
        // After a successful init the server versions come from readU8 and so lie in 0 to 255,
        // never -10000; a version that was never saved therefore always counts as changed.
        int localPrivacyVersion = -10000;
        int localAgreementVersion = -10000;
        int localChildrenVersion = -10000;
        boolean uiChange = false;
        boolean isUrlInvalid = false;

        // This method only reads the "AgreeUserProtocol" file; nothing here writes the agreement
        // flag or the saved versions.
        readPrefs = ((Activity) activity).getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        isAgreed = readPrefs.getBoolean("isAgreed", false);
        localPrivacyVersion = readPrefs.getInt("localPrivacyVersion", -10000);
        localAgreementVersion = readPrefs.getInt("localAgreementVersion", -10000);
        localChildrenVersion = readPrefs.getInt("localChildrenVersion", -10000);

        uiChange = NEOnlineAppConfig.getInstance().getPrivacyVersion() != localPrivacyVersion
                || NEOnlineAppConfig.getInstance().getAgreementVersion() != localAgreementVersion
                || NEOnlineAppConfig.getInstance().getChildrenVersion() != localChildrenVersion;
        // The dialog is suppressed only when all three URLs are empty; one usable URL is enough to
        // show it.
        isUrlInvalid = TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl())
                && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl())
                && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl());

        if (NEOnlineAppConfig.getInstance().getAgreementPopupFlag() != 1) {
            return false;
        } else if (isUrlInvalid) {
            return false;
        } else if (isAgreed && !uiChange) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides by announcement type: 1 shows when no time is saved or Utils.isToday rejects the
     * saved time, 2 always shows, 3 shows only while no time is saved, and any other type never
     * shows. This method never writes "nuAnnouncementTime" itself.
     */
    public static boolean shouldShowAnnouncement(Activity activity) {
        boolean flag = false;
        SharedPreferences readPrefs = activity.getSharedPreferences("nuAnnouncement", activity.MODE_PRIVATE);
        SharedPreferences.Editor writePrefs = readPrefs.edit();

        // When the saved version differs from the server's, the whole file is cleared, which also
        // drops the saved time, so a new version shows again even for types 1 and 3. Example:
        // saved 4, server 5, type 3 gives cleared, 5 saved, true.
        if (readPrefs.contains("nuAnnouncementVersion")) {
            int localVersion = readPrefs.getInt("nuAnnouncementVersion", 0);
            if (localVersion != NEOnlineAppConfig.getInstance().getAnnouncementVersion()) {
                Log.i(TAG, "localVersion=" + localVersion
                        + "serverVersion=" + NEOnlineAppConfig.getInstance().getAnnouncementVersion());
                writePrefs.clear();
                writePrefs.commit();
            }
        }
        // Written on every call, so the first call only records the version, with nothing to
        // clear.
        writePrefs.putInt("nuAnnouncementVersion", NEOnlineAppConfig.getInstance().getAnnouncementVersion());
        writePrefs.commit();
        switch (NEOnlineAppConfig.getInstance().getAnnouncementType()) {
            case 1:
                if (readPrefs.contains("nuAnnouncementTime")) {
                    String time = readPrefs.getString("nuAnnouncementTime", "");
                    if (!Utils.isToday(time)) {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
                break;
            case 2:
                flag = true;
                break;
            case 3:
                if (!readPrefs.contains("nuAnnouncementTime")) {
                    flag = true;
                }
                break;
        }
        return flag;
    }
}
