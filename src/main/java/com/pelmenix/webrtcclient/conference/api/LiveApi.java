/*
 * Sends live-streaming calls to the portal on the shared Volley queue: changing a conference's
 * status, querying and saving its attributes, and posting an RTMP URL and code. Every request
 * carries the user token in a "token" header, bypasses Volley's cache and reports through the
 * ApiCallbacks listeners. Each request also gets a tag, so cancelLiveRequests can drop any that
 * are still pending. None of these calls shows the progress indicator.
 */
package com.pelmenix.webrtcclient.conference.api;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveApi {
    /**
     * Cancels every queued or running request that has any of these seven tags, including the four
     * set in this class; Volley then delivers no response to their listeners.
     */
    public static void cancelLiveRequests() {
        MyApplication ctx = MyApplication.getInstance();

        ctx.getRequestQueue().cancelAll("apiSaveLiveAttribute");
        ctx.getRequestQueue().cancelAll("apiQueryLiveAttribute");
        ctx.getRequestQueue().cancelAll("apiDeleteLiveAttribute");
        ctx.getRequestQueue().cancelAll("apiSuspendLive");
        ctx.getRequestQueue().cancelAll("apiStartLive");
        ctx.getRequestQueue().cancelAll("apiChangeLiveStatus");
        ctx.getRequestQueue().cancelAll("apiThirdLive");
    }

    /**
     * resId selects the portal endpoint; its format string must take the conference id and then
     * the token.
     */
    public static void changeLiveStatus(int resId, String confId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        String url = String.format(ctx.buildPortalUrl(resId), confId, token);

        // POST with no body; the id and token travel in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        // No retry: a single 30 s attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiChangeLiveStatus");
    }

    public static void queryLiveAttribute(String confId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // Uses the same placeholder order as changeLiveStatus, but is sent as a GET.
        String url = String.format(ctx.buildPortalUrl(R.string.api_live_attribute_query), confId, token);

        Log.d("apiQueryLiveAttributel", "url    " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiQueryLiveAttribute");
    }

    public static void startThirdLive(String conferenceId, String rtmpUrl, String rtmpCode, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // Only the token goes into this URL; the conference id and RTMP values go in the JSON
        // body.
        String url = String.format(ctx.buildPortalUrl(R.string.api_third_live), token);
        Logger.t("url").d(url);

        // A null argument leaves its key out of the body, because JSONObject.put with a null value
        // removes that name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conferenceId", conferenceId);
            jsonObject.put("rtmpUrl", rtmpUrl);
            jsonObject.put("rtmpCode", rtmpCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        // Two retries with backoff 1 give timeouts of 30, 60 and 120 s, so up to 210 s pass before
        // the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 1f));
        ctx.getRequestQueue().add(request).setTag("apiThirdLive");
    }

    public static void saveLiveAttribute(JSONObject liveJson, final ApiCallbacks.ResponseCallback callback) {
        // liveJson must not be null, since it is logged before anything else happens.
        Log.d("apiSaveLiveAttribute", "liveJson   "+ liveJson.toString());
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        String url = String.format(ctx.buildPortalUrl(R.string.api_live_attribute_save), token);

        // The caller's JSON is sent as the body unchanged.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, liveJson,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiSaveLiveAttribute");
    }
}
