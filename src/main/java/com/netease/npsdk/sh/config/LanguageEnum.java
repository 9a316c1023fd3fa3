/*
 * Supported SDK languages, each holding a LanguageUtils code, while UNKNOWN holds an empty string.
 * getLanguage and getValue return the same field.
 */
package com.netease.npsdk.sh.config;

import com.netease.npsdk.sh.tool.LanguageUtils;

public enum LanguageEnum {
    UNKNOWN(""),
    CN(LanguageUtils.LANG_CN),
    HK(LanguageUtils.LANG_HK),  //繁体中文-香港
    TW(LanguageUtils.LANG_TW),  //繁体中文-台湾
    MO(LanguageUtils.LANG_MO),  //繁体中文-澳门
    EN(LanguageUtils.LANG_EN),  //英文
    ;

    String language;

    LanguageEnum(String value) {
        language = value;
    }

    public String getLanguage() {
        return language;
    }

    public String getValue() {
        return language;
    }
}
