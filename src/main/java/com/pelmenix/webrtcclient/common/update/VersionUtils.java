package com.pelmenix.webrtcclient.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;

/**
 * Where the version check asks, and this app's own version. UpdateChecker GETs getServerUrl() + getVersionPath()
 * and reads a JSON object {"verCode", "verName", "apkname", "verDesc", "lastForceVerCode"} from it.
 */
public class VersionUtils {

    private static final String TAG = "VersionUtils";

    /** Path of the version file on the server (starts with "/": the server address ends without one). */
    private static final String VERSION_PATH = "/version.json";

    /** The portal server, which also serves the version file. */
    public static String getServerUrl() {
        return MyApplication.getInstance().getString(R.string.newportalserver_tmp);
    }

    public static String getVersionPath() {
        return VERSION_PATH;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
            return null;
        }
    }
}
