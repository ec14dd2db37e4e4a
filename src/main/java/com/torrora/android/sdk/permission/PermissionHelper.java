/*
 * Requests Android runtime permissions for an Activity or support Fragment host taken from
 * PermissionCallback.getHost, asking only for those not yet granted. Below Android M, or when all
 * are already held, onPermissionsGranted fires at once with the request code. Otherwise the host's
 * requestPermissions is called, and the host must pass its result to onRequestPermissionsResult,
 * which reports granted only when every entry was granted. asActivity turns a Fragment into its
 * attached activity for the self-permission check.
 */
package com.torrora.android.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static void requestPermissions(PermissionCallback callback, int requestCode, String ... permissions) {
        requestMissingPermissions(callback,requestCode, permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestMissingPermissions(PermissionCallback callback, int requestCode, String ... permissions) {
        // Before Android M permissions are granted at install time, so no check or dialog is
        // needed.
        if (!isRuntimePermissionNeeded()) {
            callback.onPermissionsGranted(requestCode);
            return;
        }

        // For example, with two permissions of which one is already held, only the other is
        // requested. A detached fragment yields a null activity, which makes every permission
        // count as denied.
        List<String> deniedPermissions = getDeniedPermissions(asActivity(callback.getHost()), permissions);
        if (deniedPermissions.size() > 0) {
            if(callback.getHost() instanceof  Activity){
                ((Activity)callback.getHost()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if(callback.getHost() instanceof Fragment){
                ((Fragment)callback.getHost()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                // Reached only when something is missing; an empty permissions list reports
                // granted for any host type.
                throw new IllegalArgumentException(callback.getHost().getClass().getName() + " is not supported!");
            }
        } else {
            callback.onPermissionsGranted(requestCode);

        }
    }

    public static void onRequestPermissionsResult(PermissionCallback callback,int requestCode, String[] permissions,
                                           int[] grantResults) {
        // requestCode is not filtered; it passes straight through so the callback can tell
        // requests apart.
        List<String> deniedPermissions = new ArrayList<>();
        // A single non-granted entry turns the whole request into a denial; so does an empty
        // grantResults array (interrupted request), where nothing was granted.
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Indexes permissions in step with grantResults, as the system delivers them as
                // parallel arrays.
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0 || grantResults.length == 0) {
            callback.onPermissionsDenied(requestCode);
        } else {
            callback.onPermissionsGranted(requestCode);
        }
    }

    public static boolean isRuntimePermissionNeeded() {
        // True on API 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String ... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Without an activity nothing counts as held, so an unsupported host reaches the type check.
            if (activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    /**
     * Returns null for null, for unsupported types, and for a fragment whose getActivity is null.
     */
    public static Activity asActivity(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        } else if (obj instanceof Activity) {
            return (Activity) obj;
        } else {
            return null;
        }
    }
}
