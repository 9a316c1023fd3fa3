/*
 * Reports whether the host build has the init-listener interface by trying to load that class
 * through the context's class loader; if loading fails, it logs at debug level and returns false.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;
import android.util.Log;

public class Utils {

    public static String TAG = "NUSDK_npsdk_internal";   

    private static final String STRING_NAME_1 = "com.netease.nusdk.base.IInitListener";

    public static boolean isInitListenerSupport(Context ctx) {
        try {
            Class<?> cl = ctx.getClassLoader().loadClass(STRING_NAME_1);
            if (cl != null) {
                Log.e(TAG, "isInitListenerSupport true");
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, STRING_NAME_1 + " not found");
        }

        return false;
    }
    
}
