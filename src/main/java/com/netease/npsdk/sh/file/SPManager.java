package com.netease.npsdk.sh.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.npsdk.usercenter.info.UserInfo;

/**
 * SharedPreferences store of the login screens' settings: the agreement check box, the agreement
 * versions the user accepted, the guest bind prompt time and the third-party agreement state.
 */
public class SPManager {

    public final static String PERFS_NPSDK_SETTINGS = "npsdk_settings";

    /**
     * Read back while no version was accepted yet; RegionConfig versions are ints, so none equals it.
     */
    private final static long NO_AGREEMENT_VERSION = Long.MIN_VALUE;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PERFS_NPSDK_SETTINGS, Context.MODE_PRIVATE);
    }

    public static boolean getAgreementCheckState(Context context) {
        return getSp(context).getBoolean("agreementCheckState", false);
    }

    public static void setAgreementCheckState(Context context, boolean checked) {
        getSp(context).edit().putBoolean("agreementCheckState", checked).apply();
    }

    public static long getUserAgreement(Context context) {
        return getSp(context).getLong("userAgreementVersion", NO_AGREEMENT_VERSION);
    }

    public static long getPrivacyAgreement(Context context) {
        return getSp(context).getLong("privacyAgreementVersion", NO_AGREEMENT_VERSION);
    }

    public static long getChildAgreement(Context context) {
        return getSp(context).getLong("childAgreementVersion", NO_AGREEMENT_VERSION);
    }

    /**
     * Records the versions of the user agreement, privacy policy and children's policy just accepted.
     */
    public static void addAgreementVersion(Context context, long userVersion, long privacyVersion, long childVersion) {
        getSp(context).edit()
                .putLong("userAgreementVersion", userVersion)
                .putLong("privacyAgreementVersion", privacyVersion)
                .putLong("childAgreementVersion", childVersion)
                .apply();
    }

    /**
     * Time in ms when the guest now logged in was last asked to bind, or -1 if never.
     */
    public static long getVisitorPromptTime(Context context) {
        String uid = getSp(context).getString("visitorPromptUid", "");
        if (!uid.equals(String.valueOf(UserInfo.getUserId()))) {
            return -1;
        }
        return getSp(context).getLong("visitorPromptTime", -1);
    }

    public static void recordVisitorPromptTime(Context context, String uid, long time) {
        getSp(context).edit().putString("visitorPromptUid", uid).putLong("visitorPromptTime", time).apply();
    }

    public static int getThirdPartyAgreementState(Context context, String userTag) {
        return getSp(context).getInt("thirdPartyAgreement_" + userTag, 0);
    }

    public static void setThirdPartyAgreementState(Context context, String userTag, int state) {
        getSp(context).edit().putInt("thirdPartyAgreement_" + userTag, state).apply();
    }

    /**
     * Written to the default SharedPreferences under "personalizedAd", where the personalized-ad
     * switches read it.
     */
    public static void setPersonalizedAdStatus(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("personalizedAd", status).apply();
    }
}
