package com.torrora.android.sdk.permission;

/**
 * The asker of a PermissionHelper request: its host (an Activity or a support Fragment) and the
 * one outcome per request code.
 */
public interface PermissionCallback {

    Object getHost();

    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}
