/*
 * Looks up a conference by number and code with a GET request, which is the default method of this
 * StringRequest constructor. It shows progress first and passes the raw reply text to
 * ApiCallbacks.
 */
package com.pelmenix.webrtcclient.conference.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

public class ConfQueryApi {
    public static void queryConfByNumAndPin(String confNum, String confCode, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        // Placeholders are filled as number, then code, then token.
        String url = String.format(ctx.buildPortalUrl(R.string.api_queryconf_bynumandpin), confNum, confCode, token);
        ProgressHelper.show();
        StringRequest request = new StringRequest(url,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setShouldCache(false);
        // No retry: a single attempt that times out after 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiQueryConfByNumAndPin");
    }
}
