/*
 * Each method shows the progress indicator, then sends one request through
 * ApiCallbacks.sendWithToken. Each request has its own method, path resource and log tag, and the
 * reply goes to the caller's callback.
 */
package com.pelmenix.webrtcclient.conference;

import com.android.volley.Request;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室呼叫会议室：发起呼叫、挂断、会议室（终端）列表
 */
public class P2pCallApi {

    /** 呼叫会议室 address，会议名称 meetingName */
    public static void call(String address, String meetingName, ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        JSONObject json = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // put.
        try {
            json.put("address", address);
            json.put("name", meetingName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCallbacks.sendWithToken(Request.Method.POST, R.string.api_p2p_call, json, 0, "apiP2pCall", callback);
    }

    /** 挂断会议室 host 的呼叫 */
    public static void hangup(String host, ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        // The body is null here; host is passed as a trailing argument after the callback.
        ApiCallbacks.sendWithToken(Request.Method.POST, R.string.api_p2p_hangup, null, 0,
                "apiP2pHangup", callback, host);
    }

    /** 会议室列表第 page 页 (total, rows[name, account]) */
    public static void getTerminalList(int page, ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        ApiCallbacks.sendWithToken(Request.Method.GET, R.string.api_p2p_terminal_list, null, 1,
                "apiP2pTerminalList", callback, page);
    }
}
