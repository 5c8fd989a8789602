/*
 * Reads the current point-to-point call for display and keeps no state of its own. get() returns
 * the first item of CallManager's call list, or null when the list is empty. getCallInfo turns an
 * item's talking start time into an elapsed clock string, and getNetStatus reports the type name
 * of the device's connected active network.
 */
package com.pelmenix.webrtcclient.p2pcall.juphone.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelmenix.webrtcclient.MyApplication;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

import java.util.List;
import java.util.Locale;

/**
 * 当前的点对点通话
 */
public class CurrentCall {

    /**
     * 当前通话（最先建立的那个），没有通话时为null
     */
    public static JCCallItem get() {
        List<JCCallItem> items = CallManager.getInstance().call.getCallItems();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * 通话时长，通话中才有
     */
    public static String getCallInfo(JCCallItem item) {
        if (item.getState() != JCCall.STATE_TALKING) {
            return "";
        }
        // The begin time is subtracted from the current epoch second, so it must be in seconds
        // too. For example, 3725 s formats as 1:02:05 and 125 s as 02:05. Below an hour the
        // minutes do not wrap, so 3599 s gives 59:59.
        long seconds = System.currentTimeMillis() / 1000 - item.getTalkingBeginTime();
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 通话所用的网络（WIFI、MOBILE…），没有网络时为空
     */
    public static String getNetStatus(JCCallItem item) {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
