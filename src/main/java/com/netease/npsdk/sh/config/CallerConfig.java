/*
 * Holds a caller-supplied country code and language tag and maps the tag to a LanguageEnum. Values
 * are fixed at construction, either directly or through Builder, since the class has no setters.
 */
package com.netease.npsdk.sh.config;

import android.text.TextUtils;

/**
 * 业务相关的其他参数，比如地区、语言等
 */

public class CallerConfig {

    /**
     * 地区。比如 CN、US等
     */
    private String countryCode;
    /**
     * 语言。统一采用 IETF BCP47标准。比如：zh-CN，zh-TW
     */
    private String language;

    public CallerConfig(String countryCode, String language) {
        this.countryCode = countryCode;
        this.language = language;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Empty or null gives UNKNOWN. The four Chinese tags match ignoring case, for example "ZH-tw"
     * gives TW. Any other tag must start with lowercase "en": "en-US" gives EN, but "EN-US" and
     * "zh-SG" give UNKNOWN.
     */
    public LanguageEnum getLanguageEnum() {
        if (TextUtils.isEmpty(language)) {
            return LanguageEnum.UNKNOWN;
        }
        if ("zh-HK".equalsIgnoreCase(language)) {
            return LanguageEnum.HK;
        } else if ("zh-TW".equalsIgnoreCase(language)) {
            return LanguageEnum.TW;
        } else if ("zh-MO".equalsIgnoreCase(language)) {
            return LanguageEnum.MO;
        } else if ("zh-CN".equalsIgnoreCase(language)) {
            return LanguageEnum.CN;
        } else if (language.startsWith("en")) {
            return LanguageEnum.EN;
        } else {
            return LanguageEnum.UNKNOWN;
        }
    }

    public static class Builder {
        /**
         * Both fields default to empty, so a build without setLanguage yields UNKNOWN from
         * getLanguageEnum.
         */
        private String countryCode = "";
        private String language = "";

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }


        public CallerConfig build() {
            return new CallerConfig(countryCode, language);
        }
    }
}
