/*
 * Returns the name of the visitor-login selector resource for the device locale. Every Chinese
 * locale, whatever its country, gets the base name, and every other language gets the _en variant.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;

import com.netease.npsdk.utils.LanguageUtil;

import java.util.Locale;

public class ResourceWrapper {
    public static String getVisitorResString(Context context){
        Locale locale= LanguageUtil.getLanguage(context);
        if("zh".equalsIgnoreCase(locale.getLanguage())){
            if("CN".equalsIgnoreCase(locale.getCountry())){
                return "ne_sh_selector_icon_login_visitor";
            }else {
                return "ne_sh_selector_icon_login_visitor";
            }
        }else {
            return "ne_sh_selector_icon_login_visitor_en";
        }
    }
}
