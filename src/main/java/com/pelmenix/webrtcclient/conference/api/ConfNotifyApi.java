/*
 * Asks the portal, with a GET, to notify a conference again. The conference id and token fill the
 * URL template, and the token also goes in a token header. The request is queued uncached with one
 * 30-second attempt, and results come back through the ApiCallbacks listeners.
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

public class ConfNotifyApi {
    public static void notifyAgain(String confId, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String notifyAgainUrl = String.format(app.buildPortalUrl(R.string.api_conf_notify_again), confId, token);
        Log.d("apiNotifyAgain", "url    " + notifyAgainUrl);
        JsonObjectRequest stringRequest = new JsonObjectRequest(
                Request.Method.GET,
                notifyAgainUrl,
                (org.json.JSONObject) null,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        // The tag lets callers cancel this request through the queue's cancelAll with
        // "apiNotifyAgain".
        app.getRequestQueue().add(stringRequest).setTag("apiNotifyAgain");
    }
}
