/*
 * Sends meeting requests to the portal server through the app's shared Volley queue. Each public
 * method reads the user token from MyApplication and formats it, with any ids, into a URL built
 * from a string resource. It then calls ProgressHelper.show() and queues a JsonObjectRequest with
 * a 30 second timeout. Results reach the ApiCallbacks callback through successListener and
 * errorListener, which hand over the raw JSONObject or the decoded error body. Requests are tagged
 * after queueing, so cancelRequests can drop pending ones by tag; none of these methods hides the
 * progress indicator.
 */
package com.pelmenix.webrtcclient.conference;

import android.util.Log;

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

public class MeetingApi2 {
    /**
     * Wraps the callback so that a null callback ignores the response. The JSONObject is passed on
     * unparsed.
     */
    private static Response.Listener<JSONObject> successListener(
            final ApiCallbacks.ResponseCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
    }

    /**
     * Builds the failure path: the server's error body is decoded as UTF-8 and passed to
     * onFailure. When there is no network response, as on a timeout or a lost connection, the
     * message is the empty string.
     */
    private static Response.ErrorListener errorListener(
            final ApiCallbacks.ResponseCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String strErrResp = "";

                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        // UTF-8 is a charset that every Java platform must support, so this decode
                        // does not fail on the charset name.
                        strErrResp = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("error", strErrResp);

                if (callback != null) {
                    callback.onFailure(strErrResp);
                }
            }
        };
    }

    /**
     * Cancels pending requests by tag, so only requests whose tag appears in this list are
     * affected. A response already delivered is not undone.
     */
    public static void cancelRequests() {
        final MyApplication application = MyApplication.getInstance();
        application.getRequestQueue().cancelAll("apiGetHistoryMeetings");
        application.getRequestQueue().cancelAll("apiCreateMeeting");
        application.getRequestQueue().cancelAll("apiGetFreeVmr");
        application.getRequestQueue().cancelAll("apiCancelMeeting");
        application.getRequestQueue().cancelAll("apiEditMeeting");
        application.getRequestQueue().cancelAll("apiJoinMeeting");
        application.getRequestQueue().cancelAll("apiStartOrEndMeeting");
        application.getRequestQueue().cancelAll("apiQueryMeetList");
        application.getRequestQueue().cancelAll("apiQueryMeetByIdAndToken");
        application.getRequestQueue().cancelAll("apiExtendConfTime");
        application.getRequestQueue().cancelAll("apiReadMeeting");
        application.getRequestQueue().cancelAll("apiGetConferenceUuid");
        application.getRequestQueue().cancelAll("apiSwitchLock");
        application.getRequestQueue().cancelAll("apiQueryVideoListByFileKey");
        application.getRequestQueue().cancelAll("apiQueryRecordFile");
        application.getRequestQueue().cancelAll("queryConferenceRequest");
        application.getRequestQueue().cancelAll("apiSwitchSilenceState");
        application.getRequestQueue().cancelAll("commonModeRequest");
    }

    /**
     * Posts a page request for past meetings, with ten rows per page and summaries only (detail is
     * false). The URL resource takes one placeholder, the token.
     */
    public static void getHistoryMeetings(int pageIndex, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(application.buildPortalUrl(R.string.api_historymeeting), token);

        ProgressHelper.show();
        Logger.t("apiGetHistoryMeetings").d(apiUrl);

        JSONObject params = new JSONObject();
        try {
            params.put("rows",10);
            params.put("page",pageIndex);
            params.put("detail", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("apiGetHistoryMeetings Json", params.toString());
        Log.d("apiGetHistoryMeetings url", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, params, successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is sent twice, in the URL and in this header. It is captured when the
                // method runs, so a later token change does not affect a request already queued.
                headers.put("token", token);
                return headers;
            }
        };
        // Caching is turned off, so every page comes from the server rather than from Volley's
        // cache.
        request.setShouldCache(false);
        // The policy sets a 30000 ms timeout, no retry and a backoff multiplier of 1. A timed-out
        // call fails once and reaches onFailure with an empty message.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));

        // add returns the queued request, and the tag set on it is what cancelRequests matches.
        application.getRequestQueue()
                .add(request)
                .setTag("apiGetHistoryMeetings");
    }

    /**
     * The caller picks the URL resource through urlId. That resource must take the meeting id and
     * then the token.
     */
    public static void startOrEndMeeting(int urlId, String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(urlId), id, token);

        ProgressHelper.show();

        Log.d("apiStartOrEndMeetingUrl", apiUrl);

        // No body is sent, so the action is carried by the URL alone.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiStartOrEndMeeting");
    }

    /**
     * The URL receives the id, the minutes and the token in that order, so the resource's
     * placeholders must follow the same order.
     */
    public static void extendMeetingTime(String id, int minutes, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_meeting_extendtime), id, minutes, token);

        ProgressHelper.show();

        Log.d("apiExtendConfTime", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiExtendConfTime");
    }

    /**
     * Requests a meeting's recording files. seq is sent only when startSeq is positive, size is
     * fixed at 99999, and recordId and snid (sent as sid) are sent only when non-empty. Both must
     * be non-null, since isEmpty is called on them.
     */
    public static void queryRecordFiles(String id,int startSeq,String recordId,String snid, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_query_recordfile), id,token);
        Log.d("url:",apiUrl);
        final JSONObject params = new JSONObject();
        try {
            if(startSeq > 0) {
                params.put("seq", startSeq);
            }

            params.put("size",99999);

            if(!recordId.isEmpty()) {
                params.put("recordId",recordId);
            }

            if(!snid.isEmpty()) {
                params.put("sid",snid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("apiQueryRecordFile  json", params.toString());

        ProgressHelper.show();

        Log.d("apiQueryRecordFile", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, params, successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        // One retry is allowed. Volley's DefaultRetryPolicy grows the timeout by timeout times
        // multiplier, so the second attempt waits 60000 ms after a first wait of 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiQueryRecordFile");
    }

    /**
     * Uses HTTP DELETE with no body; the meeting id and the token are in the URL.
     */
    public static void cancelMeeting(String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_cancel_meeting), id, token);

        ProgressHelper.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiCancelMeeting");
    }

    /**
     * Posts {"mute": newState} with the boolean sent as given. Unlike most calls here, its headers
     * carry charset and content type but no token header, so the token travels only in the URL.
     */
    public static void switchSilence(String id, boolean newState, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_meeting_mute), id, token);

        ProgressHelper.show();

        Log.d("apiSwitchSilenceState", apiUrl);

        JSONObject params = new JSONObject();
        try {
            params.put("mute", newState);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, params, successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiSwitchSilenceState");
    }

    /**
     * The caller builds the whole meeting JSON. No header override is made here, so the token is
     * sent only inside the URL.
     */
    public static void createMeeting(JSONObject newMeeting, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_createmeeting), token);

        ProgressHelper.show();

        Log.d("apiCreateMeeting url", apiUrl);

        // Passing newMeeting as the body makes Volley serialise it as the JSON request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, newMeeting, successListener(callback), errorListener(callback));

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiCreateMeeting");
    }

    /**
     * Searches meetings by key, one page at a time, and asks the server to sort by startTime.
     */
    public static void queryMeetList(int page, String key, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_queryMeetList), token);

        Log.i("searchUrl", apiUrl);

        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // A null key leaves the field out, since JSONObject.put with a null value removes the
            // mapping.
            params.put("key", key);
            params.put("sort", "startTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("apiQueryMeetList  json", params.toString());

        ProgressHelper.show();

        Log.d("apiQueryMeetListUrl", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, params, successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiQueryMeetList");
    }

    /**
     * Sends a GET for the given meeting id, and the response JSON goes to the callback unchanged.
     * The id is also logged, so it is expected to be non-null.
     */
    public static void readMeeting(String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_meeting_read), id, token);

        ProgressHelper.show();

        Log.d("apiReadMeeting url", apiUrl);
        Log.d("apiReadMeeting id", id);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiReadMeeting");
    }

    /**
     * A GET by id with one retry, as in queryRecordFiles, so a silent server can keep the caller
     * waiting up to 30 + 60 = 90 seconds.
     */
    public static void queryMeetById(String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_queryMeetById), id, token);

        ProgressHelper.show();

        Log.d("apiQueryMeetByIdAndToken url", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiQueryMeetByIdAndToken");
    }

    /**
     * As with startOrEndMeeting, urlId chooses the resource, which must take the id and then the
     * token.
     */
    public static void switchLock(int urlId, String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(urlId), id, token);

        ProgressHelper.show();

        Log.d("apiSwitchLock", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiSwitchLock");
    }

    /**
     * POSTs with no body for the status of the given meeting. The token goes in both the URL and
     * the header.
     */
    public static void queryMeetStatusById(String id, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication application = MyApplication.getInstance();
        final String token = application.getUserInfo().getToken();
        final String apiUrl = String.format(
                application.buildPortalUrl(R.string.api_queryMeetStatusById), id, token);

        ProgressHelper.show();

        Log.d("apiQueryMeetStatusById", apiUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                apiUrl, (JSONObject) null, successListener(callback), errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        application.getRequestQueue()
                .add(request)
                .setTag("apiQueryMeetStatusById");
    }
}
