package com.pelmenix.webrtcclient.common.util;

import android.content.pm.ApplicationInfo;

import com.pelmenix.webrtcclient.MyApplication;

/** Whether this is a debug build of the app. */
public class DebugUtils {

    public static boolean isDebuggable() {
        ApplicationInfo info = MyApplication.getInstance().getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
