/*
 * Logs a debug line when a request starts; nothing is shown on screen.
 */
package com.pelmenix.webrtcclient;

import android.util.Log;

/**
 * 每个接口请求发出前调用：记录请求开始
 */
public class ProgressHelper {

    public static void show() {
        Log.d("ProgressHelper", "request start");
    }
}
