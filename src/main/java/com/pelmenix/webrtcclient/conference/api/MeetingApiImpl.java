/*
 * Implements MeetingApi on the shared Volley queue. Each request method formats a portal URL with
 * the user token, repeats the token in a "token" header, hands the reply to the ApiCallbacks
 * listeners and tags the request so cancelMeetingRequests can drop it. startOrEndMeeting,
 * getGoingMeetings and getMyMeeting all show the progress indicator before enqueueing.
 */
package com.pelmenix.webrtcclient.conference.api;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingApiImpl  implements MeetingApi {

    @Override
    public void cancelMeetingRequests() {
        MyApplication ctx = MyApplication.getInstance();

        ctx.getRequestQueue().cancelAll("apiGetGoingMeetings");
        ctx.getRequestQueue().cancelAll("apiGetReadyMeetings");
        ctx.getRequestQueue().cancelAll("apiStartOrEndMeeting");
        ctx.getRequestQueue().cancelAll("apiGetMyMeeting");
    }

    @Override
    public void startOrEndMeeting(int resId, String confId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // resId selects the endpoint; its format string must take the conference id and then the
        // token.
        String url = String.format(ctx.buildPortalUrl(resId), confId, token);
        ProgressHelper.show();
        Log.d("apiStartOrEndMeetingUrl", url);
        // POST with no body; everything the server needs is in the URL and the header.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }

        };

        // One 30 s attempt with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiStartOrEndMeeting");
    }

    @Override
    public void getGoingMeetings(final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // Only the token fills this URL.
        String url = String.format(ctx.buildPortalUrl(R.string.api_goingmeeting), token);
        Log.d("url", url);
        ProgressHelper.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        // Bypasses Volley's cache, so each call reaches the server.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiGetGoingMeetings");
    }

    @Override
    public void getMyMeeting(final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        String url = String.format(ctx.buildPortalUrl(R.string.api_mymeeting), token);
        Logger.t("apiGetMyMeeting url").d(url);

        // The POST body asks for page 1 with rows 100 and detail false, plus a status array of the
        // strings "1", "2" and "6". A JSONException is only printed, and the request still goes
        // out with whatever was put.
        JSONObject params = new JSONObject();
        JSONArray status = new JSONArray();
        try {
            params.put("rows", 100);
            params.put("page", 1);
            params.put("detail", false);
            status.put("1");
            status.put("2");
            status.put("6");
            params.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiGetMyMeeting").d(params);
        ProgressHelper.show();
        // Unlike startOrEndMeeting, this request sends a JSON body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        // No retry: one 30 s attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiGetMyMeeting");
    }
}
