/*
 * Saves a call record to a server endpoint with Volley. saveCallRecord builds a JSON body from a
 * CallRequest, posts it to a portal URL that holds the current user's id, and queues it on the
 * application's request queue. The two listener factories turn the outcome into one
 * ApiCallbacks.ResponseCallback. A reply whose "success" flag is true goes to onSuccess; a false
 * flag sends the server's "msg" to onFailure, and a network error sends the decoded error body to
 * onFailure.
 */
package com.pelmenix.webrtcclient.p2pcall;

import com.orhanobut.logger.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallApi {

    /**
     * Logger tag shared by both response listeners.
     */
    private static String apiTag = "p2pCallApi";

    /**
     * Builds the error listener. It decodes the error body as UTF-8 when the server sent one; with
     * no network response or no data it passes an empty string. A null callback means the failure
     * is only logged.
     */
    private static Response.ErrorListener createStringResponseListener(final ApiCallbacks.ResponseCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String response = "";
                if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                    try {
                        response = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Logger.t(apiTag).d(response);
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        };
    }

    /**
     * The URL comes from a format string resource with the current user id put in, so the user
     * info must be loaded before this is called. The callback may be null; both listeners check it
     * before each call.
     */
    public static void saveCallRecord(CallRequest record, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        String userid = app.getUserInfo().getUserId();
        String url = String.format(app.buildPortalUrl(R.string.api_p2p_save), userid);
        ProgressHelper.show();
        Logger.t("apiP2PCallSve url ").d(url);

        JSONObject json = new JSONObject();

        // If a put throws, the exception is printed and the request is still sent with the fields
        // added up to that point.
        try {
            json.put("callType", record.getCallType());
            json.put("callTime", record.getCallTime());
            json.put("callResult", record.getCallResult());
            json.put("telphone", record.getTelphone());
            json.put("name",record.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiP2PCallSve json").d(json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,
                json,
                createJsonResponseListener(callback),
                createStringResponseListener(callback)) {
            // Sets the JSON content type and UTF-8 charset headers for each attempt of this
            // request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Each attempt times out after 30000 ms, with one retry and Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets callers cancel this request on the shared queue by the name
        // "p2PCallSveRequest".
        app.getRequestQueue().add(request).setTag("p2PCallSveRequest");
    }

    /**
     * Builds the success listener. getBoolean("success") throws JSONException when the key is
     * missing or not a boolean; the exception is caught and printed, and no callback method runs.
     * On a false flag, a missing "msg" also ends in the catch without calling onFailure.
     */
    private static Response.Listener<JSONObject> createJsonResponseListener(final ApiCallbacks.ResponseCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.t(apiTag).d(response.toString());
                    boolean isSuccess = response.getBoolean("success");
                    if (isSuccess) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else {
                        if (callback != null) {
                            String msg = response.getString("msg");
                            callback.onFailure(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


}
