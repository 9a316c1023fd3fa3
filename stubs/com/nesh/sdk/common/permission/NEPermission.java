// Stands in for the maker's common permission helper. It answers from the app's real permission state
// (checkSelfPermission) and shows no system dialog.
package com.nesh.sdk.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * NEPermission.with(activity).permission(names).callback(cb).requestOnlyOnce().
 */
public class NEPermission {
    private final Activity activity;
    private String[] permissions = new String[0];
    private IPermissionCallback callback;

    private NEPermission(Activity activity) {
        this.activity = activity;
    }

    public static NEPermission with(Activity activity) {
        return new NEPermission(activity);
    }

    public NEPermission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public NEPermission callback(IPermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Answers each permission once, right away: granted, or else a rationale when the system asks for one,
     * or else denied. onAllPermissionsGranted follows when every permission is granted.
     */
    public void requestOnlyOnce() {
        if (callback == null) {
            return;
        }
        boolean all = true;
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(p);
            } else {
                all = false;
                if (activity.shouldShowRequestPermissionRationale(p)) {
                    callback.shouldShowRational(p);
                } else {
                    callback.onPermissionDenied(p);
                }
            }
        }
        if (all) {
            callback.onAllPermissionsGranted();
        }
    }
}
