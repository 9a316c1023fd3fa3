/*
 * Holds app-level settings as plain values (document links, integer flags, version numbers and
 * announcement data) in one lazily created shared instance. Each field is read and written only
 * through its getter and setter, with no validation or persistence here. Until a setter runs, each
 * link reads as an empty string and each flag, version and type reads as 0.
 */
package com.netease.nusdk.helper;

public class NEOnlineAppConfig {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static NEOnlineAppConfig instance = null;

    public static NEOnlineAppConfig getInstance() {
        if (null == instance) {
            instance = new NEOnlineAppConfig();
        }
        return instance;
    }

    /**
     * Link fields start as empty strings rather than null, so callers can read them before any
     * config is applied without a null check.
     */
    private String privacyUrl = "";
    private String agreementUrl = "";
    private String childrenUrl = "";
    private String thirdSdkListUrl = "";

    /**
     * Flags start at 0 until a setter changes them.
     */
    private int thirdSdkListFlag = 0;
    private int agreementPopupFlag = 0;
    private int closeAccountFlag = 0;

    /**
     * Document version numbers, 0 until set; this class never compares them.
     */
    private int privacyVersion = 0;
    private int agreementVersion = 0;
    private int childrenVersion = 0;

    /**
     * Announcement version, type and link are set and read separately, and nothing here keeps the
     * three consistent.
     */
    private int announcementVersion = 0;
    private int announcementType = 0;
    private String announcementUrl ="";

    /**
     * Starts at 0 like the other flags.
     */
    private int personalAdFlag = 0;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String childrenUrl) {
        this.childrenUrl = childrenUrl;
    }

    public String getThirdSdkListUrl() {
        return thirdSdkListUrl;
    }

    public void setThirdSdkListUrl(String thirdSdkListUrl) {
        this.thirdSdkListUrl = thirdSdkListUrl;
    }

    public int getThirdSdkListFlag() {
        return thirdSdkListFlag;
    }

    public void setThirdSdkListFlag(int thirdSdkListFlag) {
        this.thirdSdkListFlag = thirdSdkListFlag;
    }

    public int getAgreementPopupFlag() {
        return agreementPopupFlag;
    }

    public void setAgreementPopupFlag(int agreementPopupFlag) {
        this.agreementPopupFlag = agreementPopupFlag;
    }

    public int getCloseAccountFlag() {
        return closeAccountFlag;
    }

    public void setCloseAccountFlag(int closeAccountFlag) {
        this.closeAccountFlag = closeAccountFlag;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public int getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(int agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public int getChildrenVersion() {
        return childrenVersion;
    }

    public void setChildrenVersion(int childrenVersion) {
        this.childrenVersion = childrenVersion;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public int getAnnouncementVersion() {
        return announcementVersion;
    }

    public void setAnnouncementVersion(int announcementVersion) {
        this.announcementVersion = announcementVersion;
    }

    public int getAnnouncementType() {
        return announcementType;
    }

    public void setAnnouncementType(int announcementType) {
        this.announcementType = announcementType;
    }

    public int getPersonalAdFlag() {
        return personalAdFlag;
    }

    public void setPersonalAdFlag(int personalAdFlag) {
        this.personalAdFlag = personalAdFlag;
    }
}
