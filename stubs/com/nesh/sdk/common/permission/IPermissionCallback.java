// Stands in for the maker's common permission helper: the answer for each asked permission.
package com.nesh.sdk.common.permission;

/**
 * One call per permission (granted, denied, or a rationale should be shown), then onAllPermissionsGranted
 * when none is missing.
 */
public interface IPermissionCallback {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void shouldShowRational(String permission);

    void onAllPermissionsGranted();
}
