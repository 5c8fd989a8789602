/*
 * Handles runtime permission requests. requestPermission answers at once when every permission is
 * already held; otherwise it stores the callback, the permissions and the rationale in static
 * fields and starts this activity, which asks the system. Only one request can wait at a time: a
 * second call before the result arrives replaces the first callback. The result handler reads and
 * clears the stored fields, splits the permissions into granted and denied, reports through the
 * callback and closes the activity.
 */
package com.pelmenix.webrtcclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 运行时权限申请：已授权时直接回调，否则打开本页面向系统申请，结果回调给调用者
 */
public class PermissionActivity extends Activity {

    public interface PermissionCallback {
        void onGranted(String... permissions);

        default void onDenied(String... permissions) {
        }

        default void onNeverAskAgain(String... permissions) {
        }

        default void onRationale(String... permissions) {
        }
    }

    private static final int REQUEST_CODE = 1;
    private static PermissionCallback pendingCallback;
    private static String[] pendingPermissions;
    private static String pendingRationale;

    public static void requestPermission(Context context, String rationale, String permission, PermissionCallback callback) {
        requestPermission(context, rationale, new String[]{permission}, callback);
    }

    public static void requestPermission(Context context, String rationale, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // The loop checks every permission; a single missing one makes the result false, and
            // an empty array counts as granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            // Called synchronously on the caller's thread before requestPermission returns.
            callback.onGranted(permissions);
            return;
        }
        pendingCallback = callback;
        pendingPermissions = permissions;
        pendingRationale = rationale;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored request, the activity closes without asking the system.
        if (pendingPermissions == null) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, pendingPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored fields are cleared before any callback runs, so a callback can start a new
        // request without it being wiped.
        PermissionCallback callback = pendingCallback;
        String rationale = pendingRationale;
        String[] requested = pendingPermissions;
        pendingCallback = null;
        pendingPermissions = null;
        pendingRationale = null;
        ArrayList<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // If the system offers no rationale for any one denied permission, the whole
                // result is reported as never-ask-again.
                neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // An empty result, as happens when the request is interrupted, marks every requested
        // permission as denied.
        if (grantResults.length == 0 && requested != null) {
            Collections.addAll(denied, requested);
        }
        if (callback != null) {
            if (denied.isEmpty()) {
                callback.onGranted(permissions);
            } else {
                // The rationale is shown as a toast on any denial, before the callback runs.
                AppUtils.showToast(this, rationale);
                String[] deniedArray = denied.toArray(new String[0]);
                // Never-ask-again takes precedence over a plain denial; either way the callback
                // receives only the denied permissions.
                if (neverAsk) {
                    callback.onNeverAskAgain(deniedArray);
                } else {
                    callback.onDenied(deniedArray);
                }
            }
        }
        finish();
    }
}
