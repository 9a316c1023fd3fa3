/*
 * Looks up a tip string by key: the downloaded properties are consulted only when their version is
 * higher than the bundled default version, and the default set answers whenever that lookup yields
 * null or an empty value.
 */
package com.netease.npsdk.sh.realname;

import android.text.TextUtils;

import com.netease.npsdk.sh.tool.TipPropertiesUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.Properties;

public class TipsProperties {

    public static String getProperty(String key) {
        String prop = null;
        if (TipPropertiesUtils.getDownloadFileVersion() > TipPropertiesUtils.getDefaultFileVersion()) {
            // A null result here leaves prop null, so the default lookup below supplies the value.
            Properties properties = TipPropertiesUtils.getDownloadProperties(false);
            if (properties != null) {
                prop = properties.getProperty(key);
                LogHelper.log("getProperty :" + key);
            }
        }
        if (TextUtils.isEmpty(prop)) {
            prop = TipPropertiesUtils.getDefaultProperty(key);
            LogHelper.log("getDefaultProperty :" + key);
        }
        return prop;
    }
}
