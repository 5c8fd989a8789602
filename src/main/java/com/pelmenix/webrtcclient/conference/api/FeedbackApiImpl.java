/*
 * Implements the feedback calls as token-authenticated Volley requests on the application queue.
 * Each method formats a portal URL template with its ids and the user's token, attaches the token
 * as a header, disables caching, allows one 30-second attempt and queues the request under its own
 * tag. Replies go only to the caller's ResponseCallback. The three readers use Volley's
 * method-less constructor with a null body, which makes them GET requests, while putUserFeedback
 * sends its JSON with PUT.
 */
package com.pelmenix.webrtcclient.conference.api;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackApiImpl implements FeedbackApi {
    @Override
    public void getFeedbackNum(String confId, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String getFeedbackNumUrl = String.format(app.buildPortalUrl(R.string.api_query_feedback_confid), confId, token);
        JsonObjectRequest getFeedbackNumRequest = new JsonObjectRequest(
                getFeedbackNumUrl, null,
                ApiCallbacks.successListener(listener), ApiCallbacks.errorListener(listener)) {
            // getHeaders replaces the request's default empty header map, so the token header is
            // the only header added here.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        getFeedbackNumRequest.setShouldCache(false);
        // Zero retries with a 30000 ms timeout gives exactly one attempt; a timeout goes straight
        // to the error listener.
        getFeedbackNumRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(getFeedbackNumRequest).setTag("apiGetFeedbackNum");
    }

    @Override
    public void getFeedbackByStatus(String confId, String feedbackStatus, int pageNo, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Arguments fill the template in the order confId, feedbackStatus, token, so the
        // template's placeholders have to follow that order.
        String url = String.format(app.buildPortalUrl(R.string.api_notice_feedback_status),
                confId, feedbackStatus, token);
        JsonObjectRequest getFeedbackStatusRequest = new JsonObjectRequest(
                url, null, ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        getFeedbackStatusRequest.setShouldCache(false);
        getFeedbackStatusRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(getFeedbackStatusRequest).setTag("apiGetFeedbackByStatus");
    }

    @Override
    public void getUserFeedbackStatus(String confId, String userId, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // The template receives confId, userId and token, in that order.
        String userFeedbackUrl = String.format(app.buildPortalUrl(R.string.api_query_user_notice_feedback),
                confId, userId, token);
        Log.d("apiGetUserFeedbackStatus", "url  " + userFeedbackUrl);
        JsonObjectRequest userFeedbackRequest = new JsonObjectRequest(
                userFeedbackUrl, null, ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        userFeedbackRequest.setShouldCache(false);
        userFeedbackRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(userFeedbackRequest).setTag("apiGetUserFeedbackStatus");
    }

    @Override
    public void putUserFeedback(String confId, JSONObject result, ApiCallbacks.ResponseCallback listener) {
        // result is logged first, so a null result throws NullPointerException before any request
        // is built or queued.
        Log.d("apiPutUserFeedback  json", result.toString());
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String putUserFeedbackUrl = String.format(app.buildPortalUrl(R.string.api_user_notice_feedback), confId, token);
        // PUT sends result unchanged as the body, so its contents are entirely up to the caller.
        JsonObjectRequest putUserFeedbackRequest = new JsonObjectRequest
                (Request.Method.PUT, putUserFeedbackUrl, result, ApiCallbacks.successListener(listener), ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        putUserFeedbackRequest.setShouldCache(false);
        putUserFeedbackRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        // Each request type has its own tag, so callers can cancel one kind with the queue's
        // cancelAll without touching the others.
        app.getRequestQueue().add(putUserFeedbackRequest).setTag("apiPutUserFeedback");
    }
}
