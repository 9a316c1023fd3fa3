/*
 * Layers a pre-login configuration over a post-login one: each getter overridden here returns
 * preLogin's value when preLogin is set, and falls back to this object's own field otherwise.
 * Getters that are not overridden, such as the agreement, privacy, payment and user-center ones,
 * always read this object's fields. Setters are inherited unchanged, so while preLogin is set,
 * calling setCmccUrl on this object changes its field but not what getCmccUrl returns.
 */
package com.netease.npsdk.sh.config.bean;

import com.netease.npsdk.sh.login.bean.LoginType;

import java.util.List;

/**
 * The inherited toString reads fields directly, so it prints this object's own values even where
 * these getters would return preLogin's.
 */
public class PostLoginRegionConfig extends RegionConfig {
    /**
     * Null until setPreLogin runs; setting it back to null restores the fallback to the inherited
     * fields.
     */
    PreLoginRegionConfig preLogin;

    public void setPreLogin(PreLoginRegionConfig preLogin) {
        this.preLogin = preLogin;
    }

    @Override
    public String getCmccUrl() {
        // Example: if preLogin holds one URL and this object holds another, the preLogin URL is
        // returned; with preLogin null, this object's own URL is returned.
        return preLogin != null ? preLogin.getCmccUrl() : super.getCmccUrl();
    }

    @Override
    public String getCtccUrl() {
        return preLogin != null ? preLogin.getCtccUrl() : super.getCtccUrl();
    }

    @Override
    public String getCuccUrl() {
        return preLogin != null ? preLogin.getCuccUrl() : super.getCuccUrl();
    }

    @Override
    public int getNoticeFlag() {
        return preLogin != null ? preLogin.getNoticeFlag() : super.getNoticeFlag();
    }

    @Override
    public int getNoticeVersion() {
        return preLogin != null ? preLogin.getNoticeVersion() : super.getNoticeVersion();
    }

    @Override
    public String getNoticeUrl() {
        return preLogin != null ? preLogin.getNoticeUrl() : super.getNoticeUrl();
    }

    @Override
    public int getNoticeType() {
        return preLogin != null ? preLogin.getNoticeType() : super.getNoticeType();
    }

    @Override
    public int getLoginStyle() {
        return preLogin != null ? preLogin.getLoginStyle() : super.getLoginStyle();
    }

    @Override
    public boolean isMailAuthEnable() {
        return preLogin != null ? preLogin.isMailAuthEnable() : super.isMailAuthEnable();
    }

    @Override
    public int getUiType() {
        return preLogin != null ? preLogin.getUiType() : super.getUiType();
    }

    @Override
    public String getTipsLang() {
        return preLogin != null ? preLogin.getTipsLang() : super.getTipsLang();
    }

    @Override
    public int getTipsVersion() {
        return preLogin != null ? preLogin.getTipsVersion() : super.getTipsVersion();
    }

    @Override
    public String getTipsUrl() {
        return preLogin != null ? preLogin.getTipsUrl() : super.getTipsUrl();
    }

    @Override
    public int getSwitchAccountEnable() {
        return preLogin != null ? preLogin.getSwitchAccountEnable()
                : super.getSwitchAccountEnable();
    }

    @Override
    public List<LoginType> getLoginTypes() {
        // Returns whatever list preLogin's getter gives, not a merge with this object's own
        // loginTypes.
        return preLogin != null ? preLogin.getLoginTypes() : super.getLoginTypes();
    }

    @Override
    public int getWestern() {
        return preLogin != null ? preLogin.getWestern() : super.getWestern();
    }

    @Override
    public String getPhoneCode() {
        return preLogin != null ? preLogin.getPhoneCode() : super.getPhoneCode();
    }

    @Override
    public List<LoginType> getOriginLoginTypes() {
        return preLogin != null ? preLogin.getOriginLoginTypes() : super.getOriginLoginTypes();
    }

    @Override
    public String getYdRegisterTag() {
        return preLogin != null ? preLogin.getYdRegisterTag() : super.getYdRegisterTag();
    }

    @Override
    public String getYdloginTag() {
        return preLogin != null ? preLogin.getYdloginTag() : super.getYdloginTag();
    }
}
