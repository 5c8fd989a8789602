package com.pelmenix.webrtcclient.conference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室呼叫会议室：发起呼叫、挂断、会议室（终端）列表
 */
public class P2pCallApi {

    /** 呼叫会议室 address，会议名称 meetingName */
    public static void call(String address, String meetingName, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_p2p_call), token);
        ProgressHelper.show();
        Logger.t("apiP2pCall url").d(url);
        JSONObject json = new JSONObject();
        try {
            json.put("address", address);
            json.put("name", meetingName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiP2pCall");
    }

    /** 挂断会议室 host 的呼叫 */
    public static void hangup(String host, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_p2p_hangup), host, token);
        ProgressHelper.show();
        Logger.t("apiP2pHangup url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiP2pHangup");
    }

    /** 会议室列表第 page 页 (total, rows[name, account]) */
    public static void getTerminalList(int page, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_p2p_terminal_list), page, token);
        ProgressHelper.show();
        Logger.t("apiP2pTerminalList url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiP2pTerminalList");
    }
}
