/*
 * Looks up a terminal account on the portal with a GET request. The account and token fill the URL
 * template. The account is also wrapped in a JSON object that is logged and handed to the request,
 * and the token is sent as a header. The uncached request is queued with one retry and answers
 * through the ApiCallbacks listeners.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalAccountApi {
    public static void getTerminalAccount(String account, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String getTerminalAccountUrl = String.format(app.buildPortalUrl(R.string.api_get_terminal_account), account, token);
        Logger.t("apiGetTerminalAccount").d(getTerminalAccountUrl);
        ProgressHelper.show();
        JSONObject requestJson = new JSONObject();
        try {
            // put fails only on a null key, so the catch does not run for this literal; a null
            // account removes the key and leaves an empty object.
            requestJson.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiGetTerminalAccount").d(requestJson);
        JsonObjectRequest getTerminalAccount = new JsonObjectRequest(Request.Method.GET,
                getTerminalAccountUrl, requestJson, ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };
        getTerminalAccount.setShouldCache(false);
        // One retry: 30000 ms for the first attempt, then 60000 ms after the 1.0 backoff.
        getTerminalAccount.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(getTerminalAccount).setTag("apiGetTerminalAccount");
    }
}
