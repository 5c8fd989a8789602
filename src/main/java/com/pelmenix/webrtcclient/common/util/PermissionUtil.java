/*
 * Wraps runtime permission checks and requests. It finds which permissions in a set are not yet
 * granted and, through PermissionCallback, tells the caller that everything is granted, that a
 * request should be made, or that a rationale applies. The rationale and request helpers cast the
 * context to Activity, so they need an activity context, while hasPermission and
 * getDeniedPermissions work with any context. openAppSettings opens the app's system details page
 * so the user can grant permissions by hand.
 */
package com.pelmenix.webrtcclient.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final String[] CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    public static final String[] CAMERA_AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requested together as one set; read calendar appears only in CALENDAR_PERMISSIONS, and this
     * set holds only write calendar.
     */
    public static final String[] ALL_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE
    };

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order and returns an empty list when all permissions are granted or the
     * array is empty.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * Checks only the first result, so for a multi-permission request it reports on the first
     * permission alone; an empty array, as when the request is interrupted, counts as not granted.
     */
    public static boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Goes to onRationale as soon as any denied permission shows no rationale, and to onRequest
     * only when every denied one still shows one. Both receive the full input array, already
     * granted permissions included.
     */
    public static void requestPermissionsChecked(Context context, String[] permissions,
                                                 PermissionCallback callback) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callback.onGranted();
            return;
        }
        // true once a denied permission no longer shows a rationale
        boolean rationaleMissing = false;
        for (int i = 0, size = deniedPermissions.size(); i < size; i++) {
            if (!shouldShowRationale(context, deniedPermissions.get(i))) {
                rationaleMissing = true;
                break;
            }
        }
        if (rationaleMissing)
            callback.onRationale(permissions);
        else
            callback.onRequest(permissions);
    }

    public static boolean shouldShowRationale(Context context, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    public static void requestPermission(Context context, String permission, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
                requestCode);
    }

    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /**
     * Uses the reverse branch rule: if any denied permission has a rationale, onRequest receives
     * the denied ones, and if none has a rationale they go to onRationale. Unlike
     * requestPermissionsChecked, only the denied permissions are passed on.
     */
    public static void requestWithRationale(Context context, String[] permissions,
                                            PermissionCallback callback) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callback.onGranted();
            return;
        }
        boolean shouldShowRationale = false;
        for (int i = 0, size = deniedPermissions.size(); i < size; i++) {
            if (shouldShowRationale(context, deniedPermissions.get(i))) {
                shouldShowRationale = true;
                break;
            }
        }
        String[] tempPermissions =
                deniedPermissions.toArray(new String[deniedPermissions.size()]);
        if (shouldShowRationale) {
            callback.onRequest(tempPermissions);
        } else {
            callback.onRationale(tempPermissions);
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API level 9 and up opens the app details page by action and package URI, while level 8
        // and below uses the older settings activity with a package-name extra; every level falls
        // into one of the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Each call to requestPermissionsChecked or requestWithRationale invokes exactly one of these
     * methods: onGranted when nothing is denied, otherwise onRequest or onRationale with the
     * permissions to act on.
     */
    public interface PermissionCallback {
        void onGranted();

        void onRequest(String... permissions);

        void onRationale(String... permissions);
    }
}
