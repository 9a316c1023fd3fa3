/*
 * Application base class that, after the platform's own onCreate, stores itself as the shared
 * context and then runs the utility and third-party SDK initialization, in that order.
 */
package com.netease.nusdk.helper;

import androidx.multidex.MultiDexApplication;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.utils.Utils;

public class NEOnlineApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setApplicationContext(this);
        IUtils.init(this);
        NPSDKHelper.initThirdParty(this);
    }
}
