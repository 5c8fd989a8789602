/*
 * Sends conference-control commands to the portal server as JSON HTTP requests and turns the
 * replies into ResponseCallback calls. Each public method follows the same path. It reads the
 * current user's token from the MyApplication singleton and fills a portal URL template from a
 * string resource with the conference id, any terminal id and the token. It then shows the
 * progress indicator, builds a JSON body when one is needed, attaches headers and a retry policy,
 * and adds the request to the application's shared request queue under a tag. Replies pass through
 * responseListener and errorListener, except in handleApply, which takes its listeners from
 * ApiCallbacks. cancelPendingRequests uses those tags to drop outstanding work.
 */
package com.pelmenix.webrtcclient.conference;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.model.SipAccount;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so all shared state (token, queue, URL building) comes
 * from MyApplication. Every method dereferences getUserInfo() at once, so it must return a user
 * before any call.
 */
public class ConferenceApi {

    /**
     * Hangs up one terminal. The terminal is named in the body, not the URL: its address is
     * wrapped as a one-element array of the form [{"address": ...}] and posted.
     */
    public static void hangupTerminal(String conferenceId,
                                      SipAccount terminal, ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        // String.format fills the template's placeholders in argument order, here conference id
        // then token. A template asking for more arguments than given makes String.format throw
        // before any request is built.
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_hangup), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("apiHangupTerminal url ", url);
        JSONArray terminalArray = new JSONArray();
        JSONObject jsonTerminal = new JSONObject();
        // With Android's org.json, putting a null value removes the key, so a terminal whose
        // getAddress() returns null is sent as an empty object {} inside the array.
        try {
            jsonTerminal.put("address", terminal.getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        terminalArray.put(jsonTerminal);
        // The project's own JsonObjectRequest class is used wherever the body is a JSONArray. The
        // reply is still handled by responseListener as a JSONObject.
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(
                Request.Method.POST,
                url,
                terminalArray,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            // The headers carry only charset and JSON content settings. In this method the token
            // travels in the URL alone, not in a header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Charset", "utf-8");
                map.put("Accept-Charset", "utf-8");
                map.put("Accept", "application/json");
                map.put("Content-Type", "application/json; charset=UTF-8");
                return map;
            }
        };
        // The timeout is 30 seconds with one retry. With a 1.0 backoff multiplier, the retried
        // attempt's timeout grows to 60 seconds, so a failing call can take about 90 seconds to
        // reach errorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // add() returns the same request, so the tag lands on the queued object. The string must
        // match the one listed in cancelPendingRequests for cancellation to reach it.
        app.getRequestQueue().add(request).setTag((Object) "hangupTerminalRequest");
    }

    /**
     * Calls the terminals described in the caller-built terminalArray. The array is posted
     * unchanged, so the shape of its elements is up to the caller.
     */
    public static void callTerminal(String conferenceId, JSONArray terminalArray,
                                    ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();

        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_call), conferenceId, myAccount);
        ProgressHelper.show();
        com.orhanobut.logger.Logger.t("apiCallTerminalByToken ").i("url: " + url + "\n" + "terminalArray:" + terminalArray);
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(
                Request.Method.POST,
                url,
                terminalArray,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // Same policy as hangupTerminal: one retry after a 30-second timeout, with the retry
        // allowed up to 60 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "callTerminalRequest");
    }

    /**
     * Changes the screen layout of a conference. The division id travels only in the URL and the
     * POST has no body, so everything the server needs sits in the formatted path.
     */
    public static void setScreenMode(final String conferenceId, String divisionId,
                                     ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        final String myAccount = app.getUserInfo().getToken();
        // This template takes three arguments, filled in order: conference id, division id, then
        // token. Reordering the resource placeholders would swap them silently.
        String url = String.format(app.buildPortalUrl(R.string.api_screenmode), conferenceId, divisionId, myAccount);
        ProgressHelper.show();
        Log.d("apiScreenMode url ", url);
        // The library's JsonObjectRequest is used because there is no array body. The (JSONObject)
        // cast tells the compiler which constructor overload a null body belongs to.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                (JSONObject) null,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json; charset=UTF-8");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // Zero retries: a single 30-second attempt. A timeout is reported once through
        // errorListener, and the command is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "apiScreenMode");
    }

    /**
     * Cancels by tag every request this class can have queued or in flight. A cancelled request
     * delivers to neither listener, so its callback never fires, and nothing in this class
     * dismisses the progress indicator shown when it was sent. Every tag set by a method here
     * appears in this list, so a new or renamed tag must be added too.
     */
    public static void cancelPendingRequests() {
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().cancelAll("callTerminalRequest");
        app.getRequestQueue().cancelAll("cancelSpeakerRequest");
        app.getRequestQueue().cancelAll("deleteTerminalRequest");
        app.getRequestQueue().cancelAll("hangupTerminalRequest");
        // This one tag covers both inviteTerminal and noticeTerminal, because both queue under
        // "inviteRequest".
        app.getRequestQueue().cancelAll("inviteRequest");
        app.getRequestQueue().cancelAll("apiScreenMode");
        app.getRequestQueue().cancelAll("apiSwitchAudio");
        app.getRequestQueue().cancelAll("setSpeakerRequest");
        app.getRequestQueue().cancelAll("muteTerminalRequest");
        app.getRequestQueue().cancelAll("apiSwitchMuteAll");
        app.getRequestQueue().cancelAll("setHostRequest");
        app.getRequestQueue().cancelAll("apiGetApplicantList");
        app.getRequestQueue().cancelAll("apiSpeakingApply");
        app.getRequestQueue().cancelAll("apiHandleApply");

    }

    /**
     * Invites the terminals listed in terminalArray. The caller-built array is posted as-is, and
     * its contents are only logged here.
     */
    public static void inviteTerminal(String conferenceId, JSONArray terminalArray,
                                      ApiCallbacks.ResponseCallback responseCallback ) {
        MyApplication app = MyApplication.getInstance();
        String myAccount =app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_invite), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("apiInviteTerminal url ", url);
        Log.d("apiInviteTerminal data ", terminalArray.toString());
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(
                Request.Method.POST,
                url,
                terminalArray,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "inviteRequest");
    }

    /**
     * Removes one terminal from the conference. The terminal's address serves as its id in the
     * URL, and the POST carries no body.
     */
    public static void deleteTerminal(String conferenceId, SipAccount terminal,
                                      ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        String terminalId = terminal.getAddress();
        // Arguments are conference id, terminal address, then token. String.format does no URL
        // encoding, so the address is inserted into the path exactly as stored.
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_deleteterminal), conferenceId, terminalId, myAccount);
        com.orhanobut.logger.Logger.t("apiDeleteTerminal").d(terminalId);
        ProgressHelper.show();
        Log.d("apiDeleteTerminal url ", url);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                (JSONObject) null,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // One retry after a 30-second timeout, as for hangup and invite.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "deleteTerminalRequest");
    }

    /**
     * Posts the caller-built terminalArray to the muteaudio endpoint template. Which audio state
     * each terminal should get is encoded by the caller inside the array, not decided here.
     */
    public static void switchAudio(final String conferenceId, JSONArray terminalArray,
                                   final ApiCallbacks.ResponseCallback responseCallback ) {
        MyApplication app = MyApplication.getInstance();
        final String myAccount = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_muteaudio), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("apiSwitchAudio url ", url);
        Log.d("apiSwitchAudio url ", terminalArray.toString());
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(
                Request.Method.POST,
                url,
                terminalArray,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // One retry, and the tag matches the "apiSwitchAudio" entry in cancelPendingRequests.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "apiSwitchAudio");
    }

    /**
     * Makes one terminal the speaker. It uses PUT with no body, and the terminal's address goes
     * into the path after the conference id.
     */
    public static void setSpeaker(String conferenceId, SipAccount terminal,
                                  ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        String terminalId = terminal.getAddress();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_setaspeaker), conferenceId, terminalId, myAccount);
        ProgressHelper.show();
        Log.d("apiSetSpeaker url ", url);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                (JSONObject) null,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // No retries here, unlike cancelSpeaker, so a timed-out setSpeaker is reported once and
        // never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "setSpeakerRequest");
    }

    /**
     * Clears the speaker. Only the conference id and token are needed, since no terminal is named;
     * it uses PUT with no body and allows one retry.
     */
    public static void cancelSpeaker(String conferenceId, ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_cancelspeaker), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("apiCancelSpeaker url ", url);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                (JSONObject) null,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "cancelSpeakerRequest");
    }

    /**
     * Mutes or unmutes all members through a body of the form {"mute": ...}. The value sent is the
     * negation of muteState, which is the value being switched away from.
     */
    public static void switchMuteAll(String conferenceId, boolean muteState, ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_mc_muteall), conferenceId, myAccount);
        ProgressHelper.show();
        JSONObject json = new JSONObject();
        try {
            // Example: switchMuteAll(id, true, cb) sends {"mute": false}, and switchMuteAll(id,
            // false, cb) sends {"mute": true}.
            json.put("mute", !muteState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.orhanobut.logger.Logger.t("apiSwitchMuteAll url ").d(url + "--||--" + json);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "apiSwitchMuteAll");
    }

    /**
     * Sends a decision on speaking requests as {"conferenceSpeakings": speakingArray, "status":
     * status}. Unlike the other methods, its listeners and headers come from ApiCallbacks. The
     * token is placed in the URL and also handed to buildHeaders.
     */
    public static void handleApply(String conferenceId, JSONArray speakingArray, String status,
                                   ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        // Declared final because the anonymous request's getHeaders reads it when the queue asks
        // for headers.
        final String myAccount = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_apply_handle), conferenceId, myAccount);
        ProgressHelper.show();
        com.orhanobut.logger.Logger.t("apiHandleApply url ").d(url);
        JSONObject json = new JSONObject();
        try {
            // A null speakingArray removes that key under org.json's put rules, leaving a body
            // with only "status".
            json.put("conferenceSpeakings", speakingArray);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.orhanobut.logger.Logger.t("apiHandleApply url ").d(json.toString());
        // The reply goes to ApiCallbacks' listeners, not this class's responseListener and
        // errorListener, so the success/msg handling described below does not apply here.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                ApiCallbacks.successListener(responseCallback),
                ApiCallbacks.errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ApiCallbacks.buildHeaders(myAccount);
            }
        };
        // One retry after a 30-second timeout; the tag is listed in cancelPendingRequests.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "apiHandleApply");
    }

    /**
     * Posts {"participants": [{"address": ..., "guest": ...}]} for a single terminal. The guest
     * value is the negation of isGuest(), so a terminal whose isGuest() is true is sent with
     * "guest": false, and the reverse.
     */
    public static void setAsHost(String conferenceId, SipAccount terminal,
                                 ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        terminal.getAddress();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_setashost), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("setAsHostRequest url ", url);
        JSONArray terminalArray = new JSONArray();
        JSONObject jsonTerminal = new JSONObject();
        try {
            jsonTerminal.put("address", terminal.getAddress());
            jsonTerminal.put("guest", !terminal.isGuest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        terminalArray.put(jsonTerminal);
        JSONObject json = new JSONObject();
        try {
            json.put("participants", terminalArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("setAsHostRequest", json.toString());
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        // No retries, so a timeout surfaces once through errorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag((Object) "setHostRequest");
    }

    /**
     * Asks the server to notify the listed users. The three channel flags, mail, sms and webChat,
     * are always true, so callers cannot choose channels through this method.
     */
    public static void noticeTerminal(String conferenceId, JSONArray userArray,
                                      ApiCallbacks.ResponseCallback responseCallback) {
        MyApplication app = MyApplication.getInstance();
        String myAccount = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_mcmember_notice), conferenceId, myAccount);
        ProgressHelper.show();
        Log.d("apiNoticeTerminal url ", url);
        JSONObject json = new JSONObject();
        try {
            // userArray is embedded unchanged under "users". If it is null, put removes the key,
            // and the body holds only the three flags.
            json.put("users", userArray);
            json.put("mail", true);
            json.put("sms", true);
            json.put("webChat", true);
            com.orhanobut.logger.Logger.t("users").d(userArray.toString());
            com.orhanobut.logger.Logger.t("users").d(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("apiNoticeTerminal", "json   " + json.toString());
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                responseListener(responseCallback),
                errorListener(responseCallback)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers_post = new HashMap<String, String>();
                headers_post.put("Charset", "utf-8");
                headers_post.put("Accept-Charset", "utf-8");
                headers_post.put("Accept", "application/json");
                headers_post.put("Content-Type", "application/json; charset=UTF-8");
                return headers_post;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // Uses the same "inviteRequest" tag as inviteTerminal. cancelPendingRequests therefore
        // cancels pending notices together with pending invites and cannot drop one without the
        // other.
        app.getRequestQueue().add(request).setTag((Object) "inviteRequest");
    }

    /**
     * Unwraps the server's reply envelope. When "success" is true, the whole object goes to
     * onSuccess; when it is false, the "msg" string goes to onFailure. It returns a raw Listener
     * so the same value fits both request classes' constructors.
     */
    private static Response.Listener responseListener(final ApiCallbacks.ResponseCallback responseCallback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws when "success" is missing or cannot be read as a boolean.
                    // The catch below only prints the stack trace, so for such a reply neither
                    // callback is called.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        // A null callback is allowed: the reply is then read and discarded without
                        // notice.
                        if (responseCallback != null) {
                            responseCallback.onSuccess(response);
                        }
                    } else {
                        if (responseCallback != null) {
                            // A false reply without "msg" throws here as well and reaches no
                            // callback. A non-string msg, such as a number, is converted to text
                            // by getString.
                            String errMsg = response.getString("msg");
                            responseCallback.onFailure(errMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reports every transport or HTTP error to onFailure as the raw response body decoded as
     * UTF-8. With no response at all, as on a timeout or no connection, the message is the empty
     * string, so callers cannot tell error kinds apart by text alone.
     */
    private static Response.ErrorListener errorListener(final ApiCallbacks.ResponseCallback responseCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Starts empty so onFailure always gets a non-null string, even when there is no
                // body to decode.
                String responseString = "";
                if (response != null && response.data != null) {
                    try {
                        responseString = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                // With a null callback the error is dropped, matching responseListener's handling.
                if (responseCallback != null) {
                    responseCallback.onFailure(responseString);
                }
            }
        };
    }
}
