/*
 * Mutable local state: whether paying is allowed, a havePass integer, and the SDK language. The
 * language defaults to EN and can be set directly or derived from a Locale.
 */
package com.netease.npsdk.sh.config;

import java.util.Locale;

public class LocalConfig {
    private boolean canPay;
    private int havePass = 0;
    private LanguageEnum sdkLanguage = LanguageEnum.EN;

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public int getHavePass() {
        return havePass;
    }

    public void setHavePass(int havePass) {
        this.havePass = havePass;
    }

    public void setLanguageEnum(LanguageEnum languageEnum) {
        sdkLanguage = languageEnum;
    }

    /**
     * A null locale gives EN. For "zh", country CN, HK or MO selects that variant, and any other
     * country selects TW, so Locale("zh","SG") or a bare "zh" gives TW. Any non-Chinese language,
     * such as Locale("fr","FR"), gives EN. Unlike CallerConfig, this never yields UNKNOWN.
     */
    public void setLanguageEnum(Locale locale) {
        if (locale == null) {
            sdkLanguage = LanguageEnum.EN;
            return;
        }
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equalsIgnoreCase(lang)) {
            //中文
            if ("CN".equalsIgnoreCase(country)) {
                //中文-中国大陆
                sdkLanguage = LanguageEnum.CN;
            } else if ("HK".equalsIgnoreCase(country)) {
                //中文-中国香港
                sdkLanguage = LanguageEnum.HK;
            } else if ("MO".equalsIgnoreCase(country)) {
                //中文-中国澳门
                sdkLanguage = LanguageEnum.MO;
            } else {
                //其他中文地区：按中文-中国台湾处理
                sdkLanguage = LanguageEnum.TW;
            }
        } else {
            sdkLanguage = LanguageEnum.EN;
        }
    }

    public LanguageEnum getSdkLanguage() {
        return sdkLanguage;
    }
}
