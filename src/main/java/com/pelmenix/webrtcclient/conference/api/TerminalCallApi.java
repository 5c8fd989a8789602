/*
 * Posts a caller-built JSON object to the portal's terminal-call endpoint. The token fills the URL
 * template and is sent twice as headers, as token and as jsessionid. The request is logged, shown
 * with progress, queued uncached with one retry, and answered through the given callback's
 * ApiCallbacks listeners.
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

import org.json.JSONObject;

public class TerminalCallApi {
    public static void callTerminal(JSONObject object, ApiCallbacks.ResponseCallback
            callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String callTerminalUrl = String.format(app.buildPortalUrl(R.string.api_call_terminal), token);
        Logger.t("apiCallTerminal").d(callTerminalUrl);
        // object is logged before the request is built and is posted unchanged as the body.
        Logger.t("apiCallTerminal").d(object);
        ProgressHelper.show();
        JsonObjectRequest callTerminalRequest = new JsonObjectRequest(Request.Method.POST,
                callTerminalUrl, object, ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                headers.put("jsessionid", token);
                return headers;
            }
        };
        callTerminalRequest.setShouldCache(false);
        // One retry: the first attempt times out at 30000 ms and the retry at 60000 ms.
        callTerminalRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(callTerminalRequest).setTag("apiCallTerminal");

    }
}
