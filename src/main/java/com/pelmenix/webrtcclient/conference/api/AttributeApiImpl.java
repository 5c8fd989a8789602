/*
 * Sends the two attribute flags to the portal as a one-shot POST through the shared Volley queue.
 * The method reads the user's token and passes it both to the URL template and to a token header.
 * It then shows progress, builds the JSON body and queues the request. The outcome reaches the
 * caller only through the ApiCallbacks success and error listeners.
 */
package com.pelmenix.webrtcclient.conference.api;

import android.util.Log;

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

public class AttributeApiImpl implements AttributeApi {

    @Override
    public void saveAttribute(boolean needHost, boolean autoCall, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String saveAttributeUrl = String.format(app.
                buildPortalUrl(R.string.api_save_attribute), token);
        // Progress is shown before the body is built, so it is already up even if building the
        // JSON fails.
        ProgressHelper.show();
        JSONObject attributeObj = new JSONObject();
        try {
            attributeObj.put("needHost", needHost);
            attributeObj.put("autoCall", autoCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("apiSaveAttribute Json", attributeObj.toString());
        Log.d("apiSaveAttribute url", saveAttributeUrl);
        JsonObjectRequest saveAttributeRequest = new JsonObjectRequest(Request.Method.POST, saveAttributeUrl, attributeObj,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }

        };
        saveAttributeRequest.setShouldCache(false);
        // A 30000 ms timeout with zero retries means a single attempt; a timeout goes straight to
        // the error listener.
        saveAttributeRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        app.getRequestQueue().add(saveAttributeRequest).setTag("apiSaveAttribute");
    }
}
