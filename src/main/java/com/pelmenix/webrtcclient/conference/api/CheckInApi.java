package com.pelmenix.webrtcclient.conference.api;

import com.a.a.e_2;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.api.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

public class CheckInApi {
    public static void getCheckInList(final String conferenceId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getSessionId();
        String url = String.format(ctx.buildPortalUrl(R.string.api_get_check_in), conferenceId, token);
        e_2.a("apiGetConfCheckInList").b(url);
        ProgressHelper.show();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        ctx.getRequestQueue().add(request).setTag("apiGetConfCheckInList");
    }

}
