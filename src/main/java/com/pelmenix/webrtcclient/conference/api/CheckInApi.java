/*
 * Fetches one conference's check-in list with a GET whose URL carries the conference id and token,
 * and whose headers repeat the token. The progress indicator is shown first, and the reply goes to
 * the shared ApiCallbacks listeners.
 */
package com.pelmenix.webrtcclient.conference.api;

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

public class CheckInApi {
    public static void getCheckInList(final String conferenceId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // The URL resource must take the conference id and then the token, in that order.
        String url = String.format(ctx.buildPortalUrl(R.string.api_get_check_in), conferenceId, token);
        Logger.t("apiGetConfCheckInList").d(url);
        ProgressHelper.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (org.json.JSONObject) null,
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
        // One retry with backoff 1: the first try waits 30 s and the retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        ctx.getRequestQueue().add(request).setTag("apiGetConfCheckInList");
    }

}
