/*
 * Sends a broadcast with the given action, which setPackage limits to receivers in the activity's
 * own application package.
 */
package com.netease.npsdk.sh.tool;

import android.app.Activity;
import android.content.Intent;

public class BroadcastUtils {

    public final static void send(Activity activity, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
