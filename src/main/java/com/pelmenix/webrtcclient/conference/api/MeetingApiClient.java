/*
 * Implements ConferenceApi with five Volley requests against portal endpoints, each answered
 * through the shared ApiCallbacks listeners. Every method formats a URL template with the user's
 * token, shows progress and queues one JsonObjectRequest on the application queue under its own
 * tag. The methods differ in body, HTTP method and headers: one adds a token header, one sends
 * charset headers, and three add none. None of these requests turns off Volley caching.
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
import com.pelmenix.webrtcclient.myhomepage.VmrInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingApiClient implements ConferenceApi {

    @Override
    public void cancelRequests(ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String recordPermissionUrl = String.format(app.
                buildPortalUrl(R.string.api_record_result), token);
        ProgressHelper.show();
        Log.d("apiRecordPermission url ", recordPermissionUrl);

        // POST with a null body, so the request carries no JSON and everything it sends is in the
        // URL.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, recordPermissionUrl,
                (JSONObject) null,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            // These headers replace the default ones and include no token, so the token reaches
            // the server only if the URL template uses it.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Charset", "utf-8");
                map.put("Accept-Charset", "utf-8");
                map.put("Content-Type", "application/json; charset=UTF-8");
                return map;
            }

        };
        // One retry with backoff multiplier 1.0: the first attempt waits 30000 ms, the retry 30000
        // + 30000 × 1.0 = 60000 ms, and then the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
        app.getRequestQueue().add(stringRequest).setTag("recordPermissionRequest");

    }

    @Override
    public void submitMeeting(VmrInfo vmrInfo, boolean booleanValue, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();

        String apiGetMeetingUrl = String.format(app.
                buildPortalUrl(R.string.api_change_vmr_info), token);
        ProgressHelper.show();

        // Either the room name or the host and guest PINs are changed
        JSONObject settingObj = new JSONObject();
        try {
            // Both branches overwrite these defaults, so the initial values never reach the body.
            String settingKey = "name";
            String settingValue = "";
            // Worked example: booleanValue true yields {"name": name, "number": number}; false
            // yields {"pin": pin, "guestPin": guestPin, "number": number}.
            if (booleanValue) {
                settingValue = vmrInfo.getName();
                settingKey = "name";
            } else {
                settingObj.put("pin", vmrInfo.getPin());
                settingValue = vmrInfo.getGuestPin();
                settingKey = "guestPin";
            }
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // name or guest PIN leaves that field out of the body.
            settingObj.put(settingKey, settingValue);
            settingObj.put("number", vmrInfo.getNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty anonymous body overrides nothing, so default headers apply and no token header
        // is sent.
        JsonObjectRequest changeVMRRequest = new JsonObjectRequest(
                Request.Method.PUT,
                apiGetMeetingUrl,
                settingObj,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
        };
        changeVMRRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
        app.getRequestQueue().add(changeVMRRequest).setTag("changeVMRRequest");
    }

    @Override
    public void saveAttribute(JSONObject result, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Uses the same createmeeting template as queryAttribute, but this one adds a token
        // header.
        String createmeetingUrl = String.format(app.
                buildPortalUrl(R.string.api_createmeeting), token);
        ProgressHelper.show();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, createmeetingUrl,
                result,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }

        };
        // Zero retries: a single 30-second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        app.getRequestQueue().add(stringRequest).setTag("apiEditMeeting");
    }

    @Override
    public void queryAttribute(JSONObject jsonObject, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String createMeetingUrl = String.format(app.
                buildPortalUrl(R.string.api_createmeeting), token);
        ProgressHelper.show();
        Log.d("apiCreateMeeting url", createMeetingUrl);
        // The plain constructor keeps Volley's default headers; jsonObject is posted as given.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                createMeetingUrl,
                jsonObject,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener));

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        app.getRequestQueue().add(stringRequest).setTag("apiCreateMeeting");
    }

    @Override
    public void startLive(JSONObject jsonObject, ApiCallbacks.ResponseCallback listener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String noticeMethodUrl = String.format(app.
                buildPortalUrl(R.string.api_meeting_notice_method), token);
        ProgressHelper.show();
        Log.d("apiGetNoticeMethod url", noticeMethodUrl);
        // jsonObject.toString() runs before the request exists, so a null jsonObject throws
        // NullPointerException here.
        Log.d("apiGetNoticeMethod", jsonObject.toString());
        JsonObjectRequest noticeMethodRequest = new JsonObjectRequest(Request.Method.POST,
                noticeMethodUrl,
                jsonObject,
                ApiCallbacks.successListener(listener),
                ApiCallbacks.errorListener(listener));
        noticeMethodRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        // Cancelling through cancelAll needs this exact tag, which differs from the log tag
        // apiGetNoticeMethod.
        app.getRequestQueue().add(noticeMethodRequest).setTag
                ("apiGetMeetingMemberNoticeMethod");

    }
}
