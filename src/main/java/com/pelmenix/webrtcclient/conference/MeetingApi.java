/*
 * Wraps the portal's meeting-control endpoints as static calls. Each call formats a URL from a
 * string resource, shows the progress indicator, logs, optionally builds a JSON body, and enqueues
 * a Volley request on the application's shared queue under a string tag. Results go to the
 * caller's ResponseCallback through ApiCallbacks.successListener and errorListener. Most control
 * calls take a conference id and a session id as format arguments. They also send headers from
 * ApiCallbacks.buildHeaders, with the token read at the moment Volley asks for headers.
 * cancelRequests drops pending work by those tags.
 */
package com.pelmenix.webrtcclient.conference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.orhanobut.logger.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingApi {

    /**
     * Cancels by tag: Volley marks every queued or in-flight request whose tag equals the string,
     * and it does not deliver their responses, so the callbacks of cancelled calls do not fire. A
     * tag with no matching request is a no-op.
     */
    public static void cancelRequests() {
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().cancelAll("getMeetingSessionIdRequest");
        app.getRequestQueue().cancelAll("apiNoAccountQueryMeetById");
        app.getRequestQueue().cancelAll("apiSwitchSilenceStateByToken");
        app.getRequestQueue().cancelAll("apiScreenModeByToken");
        app.getRequestQueue().cancelAll("apiSwitchMuteAllByToken");
        app.getRequestQueue().cancelAll("apiStartRecordByToken");
        app.getRequestQueue().cancelAll("apiEndRecordByToken");
        app.getRequestQueue().cancelAll("apiCancelSpeakerByToken");
        app.getRequestQueue().cancelAll("apiSetSpeakerByToken");
        app.getRequestQueue().cancelAll("apiCallTerminalByToken");
        app.getRequestQueue().cancelAll("apiExtendConfTimeByToken");
        app.getRequestQueue().cancelAll("apiSwitchLockByToken");
        app.getRequestQueue().cancelAll("apiStartOrEndMeetingByToken");
        app.getRequestQueue().cancelAll("apiSwitchAudioByToken");
        app.getRequestQueue().cancelAll("apiNoticeTerminalByToken");
        app.getRequestQueue().cancelAll("apiDeleteTerminalByToken");
        app.getRequestQueue().cancelAll("apiInviteTerminalByToken");
        app.getRequestQueue().cancelAll("apiHangupTerminalByToken");
        app.getRequestQueue().cancelAll("apiSetHostByToken");

        // These are the tags of the speaking-request calls: applySpeaking, getApplicantList and
        // handleSpeakingApply.
        app.getRequestQueue().cancelAll("apiSpeakingApplyByToken");
        app.getRequestQueue().cancelAll("apiGetApplicantListByToken");
        app.getRequestQueue().cancelAll("apiHandleApplyByToken");
        app.getRequestQueue().cancelAll("apiSpeakingApplyByToken");
        app.getRequestQueue().cancelAll("apiSpeakingApplyByToken");
        app.getRequestQueue().cancelAll("apiSpeakingApplyByToken");
    }

    /**
     * Looks a meeting up by number with a GET that has no body. The template takes the trimmed
     * conference number first and the id second, and buildHeaders receives the same id.
     */
    public static void queryMeetingById(String trimConfNum, final String alookForConfId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_queryMeetById), trimConfNum, alookForConfId);
        ProgressHelper.show();
        Logger.t("apiQueryMeetByIdAndToken url").d(url);
        // The (JSONObject) null cast selects the JSONObject-body constructor among Volley's
        // overloads, so the GET carries no body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                // headers are built from the second argument, not from the cached account
                return ApiCallbacks.buildHeaders(alookForConfId);
            }
        };
        // The policy is a 30 s timeout, one retry and multiplier 1.0. DefaultRetryPolicy adds
        // timeout × multiplier on each retry, so the retry waits 60 s and an unresponsive server
        // is reported after about 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiNoAccountQueryMeetById");
    }

    /**
     * Posts the conference number, password and SIP user name to obtain a meeting session. Unlike
     * the control calls below, this method reads the token once here and reuses it for both the
     * URL and the headers, so a token refreshed afterwards is not seen by this request.
     */
    public static void getMeetingSessionId(String trimConfNum, String confPassword, String sipUname, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_get_meeting_sessionid), token);
        Logger.t("apiGetMeetingSessionId url").d(url);
        ProgressHelper.show();
        JSONObject json = new JSONObject();
        try {
            json.put("number", trimConfNum);
            json.put("password", confPassword);
            json.put("participantId", sipUname);

            // userName is added only after a refreshed login; otherwise the body holds just
            // number, password and participantId.
            if (app.getLoginRefreshed())
                json.put("userName", app.getUserInfo().getUserName());

        } catch (JSONException e) {
            // org.json's put with a null value removes the key instead of throwing, so a null
            // password just leaves out "password". An exception here is only printed, and the
            // request is still sent with whatever fields were already put.
            e.printStackTrace();
        }
        // This is logged after the try block, so the log shows the body as it will be sent,
        // including any fields put before a failure.
        Logger.t("apiGetMeetingSessionId json").d(json);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The tag is the one cancelRequests uses to drop this call while it is pending.
        app.getRequestQueue().add(request).setTag("getMeetingSessionIdRequest");
    }

    /**
     * Mutes or unmutes audio for the session. The flag is sent unchanged, so audioChecked true
     * posts {"mute":true}.
     */
    public static void switchSilenceState(String conferenceId, String sessionId, boolean audioChecked, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_meeting_mute), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiSwitchSilenceStateByToken").d(url);
        JSONObject json = new JSONObject();
        try {
            json.put("mute", audioChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                // getHeaders runs when Volley prepares the request, so the token is read then, not
                // when switchSilenceState was called. A token replaced in between is the one that
                // gets sent.
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSwitchSilenceStateByToken");
    }

    /**
     * Makes the given account's address the speaker with a PUT that has no body. The address goes
     * unencoded into the URL as the second format argument, between conferenceId and sessionId.
     */
    public static void setSpeaker(String conferenceId, final SipAccount mSipAccount, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String terminal = mSipAccount.getAddress();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_setaspeaker), conferenceId, terminal, sessionId);
        ProgressHelper.show();
        Logger.t("apiSetSpeaker url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        // With zero retries there is one 30 s attempt, after which errorListener reports the
        // timeout instead of the PUT being sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSetSpeakerByToken");
    }

    public static void extendConferenceTime(String conferenceId, int addMinutes, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        // addMinutes is boxed to an Integer for String.format, so the template's second
        // placeholder must accept an integer; with %d or %s, 15 formats as "15".
        String url = String.format(app.buildPortalUrl(R.string.api_noaccount_meeting_extendtime), conferenceId, addMinutes, sessionId);
        ProgressHelper.show();
        Logger.t("apiExtendConfTimeByToken").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        // There is no retry here either, so each call posts the extension at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiExtendConfTimeByToken");
    }

    /**
     * The caller chooses the template resource, which must take conferenceId and then sessionId.
     * The request is a POST with no body.
     */
    public static void switchLock(int resId, String conferenceId, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(resId), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiSwitchLockByToken").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSwitchLock");
    }

    /**
     * Same shape as switchLock: the caller's resource id selects the endpoint, and the POST has no
     * body and is not retried.
     */
    public static void startOrEndMeeting(int resId, String conferenceId, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(resId), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiStartOrEndMeetingByToken").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiStartOrEndMeetingByToken");
    }

    /**
     * Hangs up one terminal by posting the one-element array [{"address": address}]. An array body
     * needs the project's own JsonObjectRequest, because Volley's class of that name only accepts
     * a JSONObject body.
     */
    public static void hangupTerminal(String conferenceId, SipAccount mSipAccount, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_hangup), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiHangupTerminalByToken url ").d(url);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", mSipAccount.getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is appended even if the put failed, so the array always has exactly one
        // element.
        jsonArray.put(jsonObject);
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(Request.Method.POST, url, jsonArray, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        // Allows one retry, with DefaultRetryPolicy's 30 s and then 60 s timeouts.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiHangupTerminalByToken");
    }

    /**
     * Starts recording with a POST that has no body; conferenceId and sessionId fill the template
     * in that order.
     */
    public static void startRecord(String conferenceId, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_record_start), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiStartRecord url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiStartRecordByToken");
    }

    /**
     * Sets the screen layout. screenSplitMode is the third format argument and goes unencoded into
     * the URL after conferenceId and sessionId.
     */
    public static void setScreenMode(String conferenceId, String sessionId, String screenSplitMode, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_screenmode), conferenceId, sessionId, screenSplitMode);
        ProgressHelper.show();
        Logger.t("apiScreenModeByToken url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiScreenModeByToken");
    }

    /**
     * The flag is inverted before sending: btnType true posts {"mute":false}, and false posts
     * {"mute":true}.
     */
    public static void switchMuteAll(String conferenceId, String sessionId, boolean btnType, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mc_muteall), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiSwitchMuteAllByToken url ").d(url);
        JSONObject json = new JSONObject();
        try {
            json.put("mute", !btnType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSwitchMuteAllByToken");
    }

    /**
     * Posts the caller's array unchanged as the whole body, so the caller owns its shape. It goes
     * through the project's JsonObjectRequest because the body is an array.
     */
    public static void switchAudio(String conferenceId, JSONArray array, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_muteaudio), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiSwitchAudioByToken url ").d(url);
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(Request.Method.POST, url, array, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSwitchAudioByToken");
    }

    /**
     * Removes a terminal by putting its raw address into the URL between conferenceId and
     * sessionId; the POST has no body.
     */
    public static void deleteTerminal(String conferenceId, SipAccount mSipAccount, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String terminal = mSipAccount.getAddress();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_deleteterminal), conferenceId, terminal, sessionId);
        ProgressHelper.show();
        Logger.t("apiDeleteTerminalByToken url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiDeleteTerminalByToken");
    }

    /**
     * Ends recording, as the counterpart of startRecord, with the same argument order and one
     * retry.
     */
    public static void endRecord(String conferenceId, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_record_end), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiEndRecord url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiEndRecordByToken");
    }

    /**
     * Dials the terminals listed in array. The URL and the array's JSON text are logged together
     * at info level.
     */
    public static void callTerminals(String conferenceId, JSONArray array, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_member_call), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiCallTerminalByToken ").i("url: " + url + "\nterminalArray:" + array);
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(Request.Method.POST, url, array, ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiCallTerminalByToken");
    }

    /**
     * Posts {"participants":[{"address":a,"guest":g}]} for one account, where g is the negation of
     * isGuest(). An account whose isGuest() is true is therefore sent with guest false.
     */
    public static void setHost(String conferenceId, SipAccount mSipAccount, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_setashost), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiSetHostByToken url ").d(url);
        final JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", mSipAccount.getAddress());
            jsonObject.put("guest", !mSipAccount.isGuest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The one-element array is wrapped under "participants", so the body is an object and
        // Volley's own JsonObjectRequest can carry it.
        jsonArray.put(jsonObject);
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("participants", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiSetHostByToken url ").d(jobject.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jobject, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        // Without retries, the host change is posted once per call.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSetHostByToken");
    }

    /**
     * Sends a notice to the users in array; mail, sms and webChat are always set to true in the
     * body.
     */
    public static void noticeTerminals(String conferenceId, JSONArray array, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_notice), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiNoticeTerminalByToken url ").d(url);
        JSONObject json = new JSONObject();
        try {
            json.put("users", array);
            json.put("mail", true);
            json.put("sms", true);
            json.put("webChat", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiNoticeTerminalByToken url ").d(json);
        // Volley's JsonObjectRequest turns the body into its string form when it is constructed,
        // so later changes to json or array do not reach this request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiNoticeTerminalByToken");
    }

    /**
     * Invites the terminals in array; as in callTerminals, the array is posted as the whole body.
     */
    public static void inviteTerminals(String conferenceId, JSONArray array, String sessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_invite), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiInviteTerminalByToken url ").d(url);
        com.pelmenix.webrtcclient.common.util.JsonObjectRequest request = new com.pelmenix.webrtcclient.common.util.JsonObjectRequest(Request.Method.POST, url, array, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiInviteTerminalByToken");
    }

    /**
     * Clears the speaker with a PUT that has no body; unlike setSpeaker, no terminal address goes
     * into the URL.
     */
    public static void cancelSpeaker(String conferenceId, String sessionId, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_mcmember_cancelspeaker), conferenceId, sessionId);
        ProgressHelper.show();
        Logger.t("apiCancelSpeakerByToken url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, (JSONObject) null, ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiCancelSpeakerByToken");
    }


    /**
     * Asks to speak for the given account, posting its address as participantAddress and its name
     * as participantName.
     */
    public static void applySpeaking(String mConferenceId, SipAccount mSipAccount, String mSessionId, final ApiCallbacks
            .ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_speaking_apply), mConferenceId, mSessionId);

        ProgressHelper.show();
        Logger.t("apiSpeakingApplyByToken url ").d(url);

        JSONObject json = new JSONObject();
        try {
            json.put("participantAddress", mSipAccount.getAddress());
            json.put("participantName", mSipAccount.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiSpeakingApplyByToken JSONObject ").d(json.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks
                .errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        // This is the longest timeout in this class. DefaultRetryPolicy gives 90 s and then 180 s
        // on the one retry, so an unresponsive server is reported after about 270 s.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiSpeakingApplyByToken");
    }

    /**
     * Reads the pending speaking requests for the conference and session with a GET that has no
     * body.
     */
    public static void getApplicantList(String mConferenceId, String mSessionId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_get_speaking_list), mConferenceId, mSessionId);
        ProgressHelper.show();
        Logger.t("apiGetApplicantListByToken url ").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiGetApplicantListByToken");
    }

    /**
     * Answers speaking requests by sending the caller's array as conferenceSpeakings next to the
     * status string, both passed through unchanged.
     */
    public static void handleSpeakingApply(String mConferenceId, JSONArray conferenceSpeakings, String status, String mSessionId, final ApiCallbacks
            .ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String url = String.format(app.buildPortalUrl(R.string.api_noaccount_apply_handle), mConferenceId, mSessionId);

        ProgressHelper.show();
        Logger.t("apiHandleApplyByToken url ").d(url);
        JSONObject json = new JSONObject();
        try {
            json.put("conferenceSpeakings", conferenceSpeakings);
            // status goes out exactly as given; this method does not check its value.
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiHandleApply url ").d(json.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, ApiCallbacks.successListener(callback), ApiCallbacks
                .errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(app.getUserInfo().getToken());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiHandleApplyByToken");
    }
}
