/*
 * Wraps the portal calls behind the home page: fetching the current user, changing one user field,
 * sending feedback, changing VMR settings, requesting and verifying a validation code, and
 * fetching a WeChat QR code. Each call follows the same sequence. It reads the session token,
 * formats it into the endpoint URL, shows the progress indicator, and builds a Volley request with
 * a 30 s timeout and one retry. It then adds the request to the shared queue under a tag of its
 * own, and cancelRequests cancels by those tags. Results reach the ResponseCallback either through
 * local listeners that read "success", "msg" and "data", or through the shared ApiCallbacks
 * listeners.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageApi {

    /**
     * cancelAll matches tags by equality, so each string must equal the one passed to setTag
     * exactly. For example, "changeuserInfoRequest" has a lowercase u.
     */
    public static void cancelRequests() {

        MyApplication app = MyApplication.getInstance();

        app.getRequestQueue().cancelAll("getCurrUserInfoRequest");
        app.getRequestQueue().cancelAll("changeVMRRequest");
        app.getRequestQueue().cancelAll("feedbackRequest");
        app.getRequestQueue().cancelAll("changeuserInfoRequest");
        app.getRequestQueue().cancelAll("updateNotificationRequest");
        app.getRequestQueue().cancelAll("getWechatQRCodeRequest");
        app.getRequestQueue().cancelAll("getValidateRequest");
        app.getRequestQueue().cancelAll("verifyValidateRequest");
    }

    /**
     * On "success" the local listener unwraps the nested "data" object and passes it, not the
     * whole reply, to onSuccess. Otherwise it passes "msg" to onFailure. A missing key falls into
     * the catch, which sends the full reply text.
     */
    public static void getCurrUserInfo(final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_curuserinfo), userId);
        ProgressHelper.show();

        Log.d("apiGetCurrUserInfo url ", url);

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("apiGetCurrUserInfo response ", jsonObject.toString());
                try {
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if(callback != null){
                            callback.onSuccess(jsonData);
                        }
                    }else{
                        if(callback != null){
                            String errorMsg = jsonObject.getString("msg");
                            callback.onFailure(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(jsonObject.toString());
                    }
                }
            }
        };

        // The (JSONObject) null cast selects the constructor that takes a JSON body, and null
        // means the GET carries none. The getHeaders override supplies the charset and
        // content-type headers.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response, ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset","utf-8");
                headers.put("Accept-Charset","utf-8");
                headers.put("Content-Type","application/json; charset=UTF-8");
                return headers;
            }
        };

        // DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry. The first
        // attempt waits 30000 ms, and the single retry waits 30000 + 30000 × 1 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("getCurrUserInfoRequest");
    }

    /**
     * Only the field or fields picked by modifyType go into the body. Result handling is left to
     * the shared ApiCallbacks listeners.
     */
    public static void changeUserInfo(final ContactForm form , final int modifyType , final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_change_user_info), userId);
        ProgressHelper.show();
        Log.d("apiChangeUserInfo url ", url);

        // modifyType selects which user field is sent: 1 name, 2 phone, 3 email, 4 display name, 5 notification flags
        JSONObject jsonObject = new JSONObject();
        try {
            switch (modifyType){
                case 1:
                    jsonObject.put("name", form.getName());
                    break;
                case 2:
                    jsonObject.put("phone", form.getPhone());
                    break;
                case 3:
                    jsonObject.put("email", form.getEmail());
                    break;
                case 4:
                    jsonObject.put("displayName", form.getDisplayName());
                    break;
                case 5:
                    jsonObject.put("emailNotice", form.isEmailNotice());
                    jsonObject.put("smsNotice", form.isSmsNotice());
                    jsonObject.put("wechatNotice", form.isWechatNotice());
                    break;
                // Any other modifyType leaves the object empty, and the request is still POSTed
                // with the body {}.
                default:
                    break;
            }

            // Pretty-prints the outgoing body under the log tag "apiChangeUserInfo".
            Logger.t("apiChangeUserInfo").json(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("changeuserInfoRequest");
    }

    /**
     * Sends the title and content plus the email and userId taken from form. On success the
     * reply's "msg" goes to onSuccess.
     */
    public static void sendFeedback(final ContactForm form , String title, String content, final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_feedback), userId);
        ProgressHelper.show();
        Log.d("apiapiFeedback url ", url);
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("apiapiFeedback response ", jsonObject.toString());
                try {
                    if (jsonObject.getBoolean("success")) {
                        String msg = jsonObject.getString("msg");
                        if(callback != null){
                            callback.onSuccess(msg);
                        }
                    }else {
                        if(callback != null){
                            String errorMsg = jsonObject.getString("msg");
                            callback.onFailure(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(jsonObject.toString());
                    }
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("email", form.getEmail());
            // Every feedback body carries the same fixed "source" value.
            jsonObject.put("source", "CloudMeeting");
            jsonObject.put("userId", form.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response, ApiCallbacks.errorListener(callback)){
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("feedbackRequest");
    }

    /**
     * When isChangePersonVMR is true, only the name is sent. When it is false, pin and guestPin
     * are sent instead. The number goes in both cases, and the request uses PUT.
     */
    public static void changeVmrInfo(VmrInfo vmrInfo, boolean isChangePersonVMR, final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_change_vmr_info), userId);
        ProgressHelper.show();
        Log.d("apiChangePersonalVMRInfo url ", url);

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("apiChangePersonalVMRInfo response ", jsonObject.toString());
                try {
                    if (jsonObject.getBoolean("success")) {
                        String msg = jsonObject.getString("msg");
                        if(callback != null){
                            callback.onSuccess(msg);
                        }
                    } else {
                        if(callback != null){
                            String errorMsg = jsonObject.getString("msg");
                            callback.onFailure(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(jsonObject.toString());
                    }
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            if (isChangePersonVMR) {
                jsonObject.put("name", vmrInfo.getName());
            } else {
                jsonObject.put("pin", vmrInfo.getPin());
                jsonObject.put("guestPin", vmrInfo.getGuestPin());
            }
            jsonObject.put("number", vmrInfo.getNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, jsonObject, response, ApiCallbacks.errorListener(callback)){
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("changeVMRRequest");
    }

    /**
     * Volley sends the getParams map as a form-encoded POST body. type is converted to decimal
     * text, so type 2 becomes "2".
     */
    public static void getValidate(final String number, final int type, final ResponseCallback callback){
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_get_validate), userId);
        ProgressHelper.show();
        Log.d("apiGetValidate url ", url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", number);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("number",number);
                params.put("type",String.valueOf(type));
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("getValidateRequest");
    }

    /**
     * A plain GET with no body. The reply goes straight to the shared ApiCallbacks listeners.
     */
    public static void getWechatQrCode(final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_wechat_qrcode), userId);
        ProgressHelper.show();
        Log.d("apiGetWechatQRCode url ", url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("getWechatQRCodeRequest");
    }

    /**
     * Follows the same flow as getValidate but sends "code" in place of "number", under its own
     * cancel tag.
     */
    public static void verifyValidate(final String code, final int type, final ResponseCallback callback){
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_verify_validate), userId);
        ProgressHelper.show();

        Log.d("apiGetValidate url ", url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code",code);
                params.put("type",String.valueOf(type));
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1f));
        app.getRequestQueue().add(request).setTag("verifyValidateRequest");
    }
}
