/*
 * Drives one video conference screen. It holds the local media and audio-route state, turns clicks
 * from the view into SDK calls or REST requests, and pushes the results back to the
 * ConferenceView. The session starts in showLoading: it gets a token and a conference id, then
 * queries the meeting and opens a STOMP connection whose topic messages go to the view. Every
 * meeting snapshot goes through parseConferenceInfo and parseTerminals, which rebuild the
 * participant list and the local SipAccount. A one-second Timer started by refresh runs
 * updateTimer, and a five-second handler task started by resume refreshes whiteboard state.
 * register must be paired with unregister, and release stops STOMP, the timer and, unless the
 * floating window is showing, the call.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ClickLogUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DebugUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.common.util.HeadsetPlugReceiver;
import com.pelmenix.webrtcclient.conference.ConferenceApi;
import com.pelmenix.webrtcclient.conference.ConferenceItem;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.MeetingApi;
import com.pelmenix.webrtcclient.conference.MemberInfo;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceStatus;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.conference.view.ConferenceView;
import com.pelmenix.webrtcclient.conference.view.MyMeetingFragment;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcsdk.CCIWebRTCSdk;
import com.pelmenix.webrtcsdk.Participant;
import com.pelmenix.whiteboard.api.WhiteboardApi;
import com.pelmenix.whiteboard.model.Presentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConferencePresenter as a single mutable state holder. View clicks, API callbacks,
 * broadcast receivers and handler messages all read and write these fields directly, with no
 * locking.
 */
public class VideoPresenter implements ConferencePresenter {


    /**
     * Used as the Logger tag for meeting queries, session lookups and audio switching.
     */
    private static String TAG = "VideoActivity";
    /**
     * Static reference to the hosting activity; within this class only release touches it, setting
     * it back to null.
     */
    private static VideoNewActivity activityInstance;
    private boolean videoMuted = false;
    private boolean selfViewMuted = false;
    private boolean micLocked = false;
    private boolean micMuted = false;
    private boolean sharingPicture = false;
    private boolean audioOnly = false;
    /**
     * True while audio is routed to a bluetooth or wired headset; onHeadsetChanged sets it, and
     * the view can override it through setRouteChanged.
     */
    private boolean routeChanged = false;
    /**
     * Desired loudspeaker state. It starts true, parseIntent may replace it from "MUTESPEAKER",
     * toggleSpeaker flips it, and onHeadsetChanged forces it false when a headset appears, so
     * unplugging later falls back to the receiver.
     */
    private boolean speakerOn = true;
    private boolean recording = false;
    private boolean wiredReady = true;
    private ConferenceView view;
    /**
     * Replaced wholesale by parseIntent with the Conference object from the launching intent;
     * showLoading and parseConferenceInfo later fill in id, pins, start time and flags on that
     * object.
     */
    private Conference conferenceInfo = new Conference();
    private boolean floatWindow = false;
    private String picturePath;
    private String shareTitle = "";
    /**
     * Elapsed call seconds. Seeded from the "ConferenceDuration" extra and incremented once per
     * updateTimer tick.
     */
    private int duration = 0;
    /**
     * Online terminal count as reported by the server in each snapshot; leaveMeeting compares it
     * against connectedCount.
     */
    private int onlineTerminalAmount = 0;
    /**
     * Number of connected non-guest terminals, recounted from zero on every parseTerminals call.
     */
    private int connectedCount = 0;
    private CCIWebRTCSdk sdk = null;
    /**
     * Local participant. Fields are copied from the terminals entry whose participantId equals the
     * SDK UUID, so it stays empty until the first snapshot arrives.
     */
    private SipAccount self = new SipAccount();

    private Context context;
    private MyApplication app;
    private LocalBroadcastManager localBroadcastManager = null;
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Background timer thread used by refresh. release cancels it, and a cancelled java.util.Timer
     * rejects new tasks, so refresh cannot run again on this presenter afterwards.
     */
    private final Timer timer = new Timer();
    /**
     * Moves timer ticks (what == 1) off the Timer thread onto the looper of the thread that built
     * the presenter, where updateTimer then runs.
     */
    private Handler messageHandler = new TimerHandler();

    /**
     * Consecutive STOMP reconnect attempts; an OPENED event resets it to 0, and ERROR events only
     * reconnect while it is below 3.
     */
    private int retryCount = 0;//stomp
    /**
     * Only stored by setApplyPending and read back by isApplyPending.
     */
    private boolean applyPending = false;
    /**
     * Session token from showLoading. While it is empty, canEndMeeting refuses, loadApplicants
     * first re-runs showLoading, and handleBack skips the chairman leave-or-end dialog.
     */
    private String token;
    /**
     * Rebuilt from the "terminals" array of each snapshot. While it stays empty, updateTimer keeps
     * re-requesting the session every fifth second.
     */
    private ArrayList<SipAccount> participants = new ArrayList<>();

    /**
     * The pending speaking request of this device; applyToSpeak sets it when the server answers
     * "undo" and resets it once a decision is found.
     */
    private MemberInfo currentApply = new MemberInfo();

    private File shareFile = null;

    /**
     * Every speaking request from the last parse. Callers clear it before parseApplicants, which
     * only appends.
     */
    private ArrayList<MemberInfo> applicants = new ArrayList<>();
    /**
     * Subset of applicants whose status is "undo" (still waiting); this list drives the
     * raised-hand display.
     */
    private ArrayList<MemberInfo> undoApplicants = new ArrayList<>();

    private boolean connectedOnce = false;

    /**
     * Created in connectStomp; stays null until the first successful session lookup, which is why
     * every use checks for null first.
     */
    private ua.naiksoftware.stomp.client.StompClient stompClient;

    /**
     * Handler on the constructing thread's looper, used only to post and remove refreshTask.
     */
    private Handler handler = new Handler();
    private HeadsetPlugReceiver headsetReceiver = null;

    // true while no wired headset is plugged in
    private boolean noWiredHeadset = true;
    // true while no bluetooth headset is connected
    private boolean noBluetoothHeadset = true;

    /**
     * Self-reposting five-second refresh loop; resume starts it and pause removes it.
     */
    private Runnable refreshTask;

    /**
     * Reused on every speaker broadcast; cleared and refilled each time.
     */
    private ArrayList<SipAccount> speakingParticipants = new ArrayList<SipAccount>();

    /**
     * Reads the current wired and bluetooth headset state at construction, so the first route
     * decision in onHeadsetChanged or setupContext starts from the real device state rather than
     * the field defaults.
     */
    public VideoPresenter(ConferenceView view, Context context) {
        ready = true;
        this.view = view;
        this.context = context;
        app = MyApplication.getInstance();
        sdk = MyApplication.getInstance().getSdk();

        noWiredHeadset = !(((AudioManager) (context.getSystemService(Context.AUDIO_SERVICE))).isWiredHeadsetOn());
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on a device without bluetooth, counts as no headset, as does any
        // headset-profile state other than connected.
        noBluetoothHeadset = (bluetoothAdapter == null || BluetoothProfile.STATE_CONNECTED != bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
        // Every run queries the whiteboard edit permission once an id is known, and refreshes the
        // conference in MyApplication only while a stage or whiteboard is active. It then reposts
        // itself 5000 ms later, so it keeps going until pause removes it.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isEmpty(conferenceInfo.getId())) {
                    queryWhiteboardStatus(conferenceInfo.getId());
                }
                if (app.isStageActive() || app.isWhiteboardActive()) {
                    app.refreshConference(context, conferenceInfo);
                }
                handler.postDelayed(this, 5 * 1000);
            }
        };
    }

    /**
     * Flips micMuted only when the SDK reports success. The view is refreshed either way, so a
     * failed SDK call leaves the button showing the unchanged state.
     */
    private void toggleMic() {
        boolean muted = !micMuted;
        if (sdk.muteSelfMicPhone(muted)) {
            micMuted = muted;
        }
        view.updateMicState();
    }


    /**
     * Same pattern as toggleMic. closeSelfView receives the resulting videoMuted, so a failed mute
     * leaves the self preview as it was.
     */
    private void toggleVideo() {
        boolean muted = !videoMuted;
        if (sdk.muteSelfVideo(muted)) {
            videoMuted = muted;
        }
        sdk.closeSelfView(videoMuted);
        view.updateCameraState();
    }

    /**
     * Ignored while video is muted, so the camera facing only changes with an active local stream;
     * the ACTION_SWITCH_CAMERA broadcast goes through the same check.
     */
    private void switchCamera() {
        if (!videoMuted) {
            sdk.switchCamera();
        }
    }

    private void toggleRecording() {
        if (recording) {
            stopRecord();
        } else {
            startRecord();
        }
    }


    private boolean ready = true;

    /**
     * Picks the audio route by priority: bluetooth headset, then wired headset, then loudspeaker
     * or receiver according to speakerOn. For example, plugging in a wired headset while bluetooth
     * is connected still routes to bluetooth, and both branches clear speakerOn, so after all
     * headsets are removed the last branch chooses the receiver.
     */
    private void onHeadsetChanged() {
        if (!noBluetoothHeadset) {
            routeChanged = true;
            speakerOn = false;
            Logger.t("AudioUtils").d("dealHeadOnEvent changeToHeadset");
            // Passes 2000 to changeToHeadset here, whereas setupContext passes 0 for the same
            // route.
            AudioUtils.changeToHeadset(context, 2000);
        } else if (!noWiredHeadset) {
            routeChanged = true;
            speakerOn = false;
            Logger.t("AudioUtils").d("dealHeadOnEvent changeToReceiver");
            AudioUtils.changeToReceiver(context);
        } else {
            routeChanged = false;
            if (speakerOn) {
                Logger.t("AudioUtils").d("dealHeadOnEvent changeToSpeaker");
                AudioUtils.changeToSpeaker(context);
            } else {
                Logger.t("AudioUtils").d("dealHeadOnEvent changeToReceiver2");
                AudioUtils.changeToReceiver(context);
            }
        }
        view.updateSpeakerState();

    }

    /**
     * Stops media first, then detaches the render view and disconnects signalling, and finally
     * returns the audio mode to normal; release calls it only when the floating window is not
     * showing.
     */
    private void tearDownCall() {
        sdk.disconnectMedia();
        sdk.setVideoView(null);
        sdk.disconnect();
        AudioUtils.changeToNormal(context);
    }

    /**
     * The server reply goes to handleRecordResponse. recording is not set here; it changes only
     * when a later snapshot's "record" field is parsed.
     */
    private void startRecord() {

        MeetingApi.startRecord(conferenceInfo.getId(), token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

                Logger.t("noAccountCallStartRecord").d(result.toString());
                handleRecordResponse(result);

            }

            @Override
            public void onFailure(String message) {
                view.showToast(message);
                Logger.t("noAccountCallStartRecord").d(message.toString());
            }
        });
    }

    /**
     * Cancels any in-flight MeetingApi requests before asking to stop. On success it re-queries
     * the meeting so that recording and the record button update from the server's "record" field,
     * then toasts the server message.
     */
    private void stopRecord() {
        MeetingApi.cancelRequests();
        MeetingApi.endRecord(conferenceInfo.getId(), token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

                Logger.t("noAccountCallEndRecord").d(result.toString());
                queryMeeting(conferenceInfo.getId());
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getBoolean("success")) {
                        String message = jsonObject.getString("msg");
                        view.showToast(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("noAccountCallEndRecord").d(message.toString());
            }
        });
    }

    /**
     * Calls setupContext with the inverted value before flipping speakerOn. setupContext returns
     * early when the AudioManager already matches, but the flag and the view still flip.
     */
    private void toggleSpeaker(View clickedView) {
        setupContext(context, !speakerOn);
        speakerOn = !speakerOn;
        view.refreshSpeakerState();
    }

    /**
     * Casts the reply directly to JSONObject, unlike several other callbacks that re-parse
     * result.toString(). On success it refreshes conference info and roles and re-renders raised
     * hands from undoApplicants, which this call does not reload.
     */
    private void queryMeeting(String conferenceId) {
        MeetingApi.queryMeetingById(conferenceId, token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("apiQueryMeetByIdAndToken request:" + result.toString());
                JSONObject jsonObject = (JSONObject) result;
                try {
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        parseConferenceInfo(data);
                        view.refreshRoleState();
                        view.updateRaisedHands(undoApplicants);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    /**
     * Builds the websocket URL from app resources, connects over the JWS provider with a 10000 ms
     * heartbeat, and observes lifecycle events on the Android main thread so retryCount is only
     * touched there.
     */
    private void connectStomp() {
        MyApplication app = MyApplication.getInstance();
        stompClient = ua.naiksoftware.stomp.Stomp.over(ua.naiksoftware.stomp.Stomp.ConnectionProvider.JWS, app
                .buildWsUrl(R.string.api_websocket));

        Logger.t("stompurl").d(app.buildWsUrl(R.string.api_websocket));

        stompClient.connect();
        stompClient.setHeartbeat(10000);

        stompClient.lifecycle().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(event -> {
            switch (event.getType()) {
                case OPENED:
                    retryCount = 0;
                    Logger.t("stomp").i("Connect: stomp connection opened!");
                    break;
                // Example: three errors in a row each trigger reconnect(); a fourth is only
                // logged, and no further retry happens until an OPENED event resets the counter.
                case ERROR:
                    // reconnect at most three times in a row
                    if (retryCount < 3) {
                        retryCount++;
                        stompClient.reconnect();
                    }
                    Logger.t("stomp").e("Connect: Error occured!", event.getException());

                    break;

                case CLOSED:
                    Logger.t("stomp").i("Connect: stomp connection closed!");
                    break;

            }
        });
    }

    /**
     * Needs stompClient to be non-null and conferenceInfo's id to be set, so it runs right after
     * connectStomp in showLoading. The topic path comes from a format string with the id; payloads
     * that are not valid JSON are logged and dropped, and valid ones go to view.onServerMessage.
     */
    private void subscribeMessages() {
        stompClient.topic(String.format(context.getResources().getString(R.string.api_websocket_message), conferenceInfo.getId())).subscribe(topicMessage -> {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(topicMessage.getPayload());
            } catch (JSONException e) {
                Logger.t("stompMessage").e(e, "Invalid payload");
                return;
            }
            Logger.t("stompMessage").i("Receive: " + jsonObject.toString());
            view.onServerMessage(jsonObject);
        }, throwable -> Logger.t("stompMessage").e(throwable, "Topic error"));
    }

    /**
     * A "data" value of true opens the drawing screen; false shows a hint instead. Both branches
     * first reset the shared whiteboard state, and the edit button is enabled with the inverse of
     * "data". A reply with success false only toasts the server message.
     */
    private void queryResourcePermission() {
        WhiteboardApi.getWhiteBoardResources(R.string.api_get_resource, conferenceInfo.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.d("getResource", "  " + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getBoolean("success")) {
                        if (jsonObject.getBoolean("data")) {
                            resetSessionDefaults();
                            view.openDrawActivity();
                        } else {
                            resetSessionDefaults();
                            view.showToast(context.getString(R.string.str_resource_hint));
                        }
                        view.refreshEditState(!jsonObject.getBoolean("data"));
                    } else {
                        AppUtils.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Runs from refreshTask every five seconds. "data" true disables editing and false enables it;
     * a network failure enables editing, and a malformed reply leaves the state unchanged.
     */
    private void queryWhiteboardStatus(String conferenceId) {
        WhiteboardApi.getWhiteBoardResources(R.string.api_query_status, conferenceId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("getWhiteBoardResources " + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getBoolean("success")) {
                        view.refreshEditState(!jsonObject.getBoolean("data"));
                    } else {
                        AppUtils.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                view.refreshEditState(true);
                Logger.t(TAG).d("getWhiteBoardResources", "  " + message);
            }
        });
    }

    /**
     * Clears the shared presentation, draw history, page (back to 1) and both active flags. With
     * both flags false, refreshTask stops calling refreshConference.
     */
    private void resetSessionDefaults() {
        app.setPresentationBean(new Presentation());
        app.setDrawHistory(new JSONArray());
        app.setPageNumber(1);
        app.setWhiteboardActive(false);
        app.setStageActive(false);
    }

    /**
     * Builds a one-element array with this device's address and the opposite of its current server
     * mute flag. The chairman uses it from the mic button when the server has muted them.
     */
    private void sendSelfMute() {
        JSONArray muteArray = new JSONArray();
        JSONObject muteObject = new JSONObject();
        try {
            muteObject.put("address", self.getAddress());
            muteObject.put("mute", !self.isAudioRxMuted());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        muteArray.put(muteObject);
        unmuteRemote(muteArray);//mute or unmute
    }

    /**
     * Reads the display name, not the address, and drops a leading "sip:": "sip:1001" becomes
     * "1001", and a name without the prefix is returned as is.
     */
    private String stripSipPrefix(SipAccount self) {
        String address = self.getName();
        if (address.startsWith("sip:")) {
            address = address.substring(4);
        }
        return address;
    }

    @Override
    public boolean canEndMeeting() {
        // Without a token no privileged meeting call can be made, so a "getting permission" toast
        // is shown and false is returned. The record and control buttons are gated on this check.
        if (AppUtils.isEmpty(token)) {
            view.showToast(context.getResources().getString(R.string.str_getting_permission));
            return false;
        }

        return true;
    }

    /**
     * A success reply is treated as code 200; otherwise the server's "code" is used. 509 shows the
     * storage error, 510 the permission string, and everything else the server "msg". For example
     * {"success":false,"code":510} shows the permission resource. A failure reply without "code"
     * throws, is caught, and shows nothing.
     */
    private void handleRecordResponse(Object result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            boolean success = jsonObject.getBoolean("success");
            int code = 0;
            if (success) {
                code = 200;
            } else {
                code = jsonObject.getInt("code");
            }
            switch (code) {
                case 200:
                    String message = jsonObject.getString("msg");
                    view.showToast(message);
                    break;
                case 509:
                    view.showRecordMemoryError();
                    break;
                case 510:
                    view.showToastResource(R.string.str_record_permission_error);
                    break;
                default:
                    String message2 = jsonObject.getString("msg");
                    view.showToast(message2);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyToSpeak() {
        // The mic button stays disabled until a success reply with parsable data re-enables it. On
        // a network failure only the member list refreshes.
        view.onIdlePending();
        view.setMicEnabled(false);
        MeetingApi.applySpeaking(conferenceInfo.getId(), self, token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("noAccountCallApiSpeakingApply ").d(result.toString());
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        MemberInfo temp = new MemberInfo();
                        temp.setId(data.getString("id"));
                        temp.setStatus(data.getString("status"));
                        view.setMicEnabled(true);
                        // Final answers ("expried", "refused", "accepted") each refresh members
                        // and toast the outcome and return; "accepted" also re-applies the local
                        // media state and the mic state.
                        if ("expried".equalsIgnoreCase(temp.getStatus())) {
                            //request timeout
                            view.onMembersRefresh();
                            view.showToastResource(R.string.str_apply_expired);
                            return;
                        } else if ("refused".equalsIgnoreCase(temp.getStatus())) {
                            view.onMembersRefresh();
                            view.showToastResource(R.string.str_apply_deny);
                            return;
                        } else if ("accepted".equalsIgnoreCase(temp.getStatus())) {
                            view.applySelfMediaState();
                            view.onMembersRefresh();
                            view.showToastResource(R.string.str_speaking_accept);
                            view.updateMicState();
                            return;

                        } else if ("undo".equalsIgnoreCase(temp.getStatus())) {
                            // Waiting request: it is stored as currentApply, and then applicants
                            // is scanned for the same id. If the already-known list records it as
                            // accepted or refused, currentApply is reset and that outcome is
                            // shown.
                            currentApply = temp;

                            for (MemberInfo item : applicants) {
                                if (item.getId().equalsIgnoreCase(temp.getId())) {
                                    if ("accepted".equalsIgnoreCase(item.getStatus())) {
                                        Logger.t("noAccountCallApiSpeakingApply").d("accepted");
                                        currentApply = new MemberInfo();
                                        view.onMembersRefresh();
                                        view.showToastResource(R.string.str_speaking_accept);
                                        view.updateMicState();
                                    } else if ("refused".equalsIgnoreCase(item.getStatus())) {
                                        Logger.t("noAccountCallApiSpeakingApply").d("refused");
                                        currentApply = new MemberInfo();
                                        view.onMembersRefresh();
                                        view.showToastResource(R.string.str_apply_deny);
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("noAccountCallApiSpeakingApply ").d(message.toString());
                view.onMembersRefresh();
            }
        });
    }

    @Override
    public void handleBack() {
        // Only a chairman holding a token is offered the leave-or-end choice; everyone else goes
        // through leaveMeeting, which may ask to appoint a host first.
        if (app.isChairman() && !AppUtils.isEmpty(token)) {
            view.showLeaveOrEndDialog();
        } else {
            leaveMeeting();
        }
    }

    /**
     * Handles only what == 1, posted once per second by the task from refresh; other codes are
     * ignored.
     */
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateTimer();
                    break;

                default:
                    break;
            }
        }
    }

    public void updateTimer() {

        // Elapsed seconds are formatted as a time of day in GMT so the epoch offset reads as a
        // duration. For example 3725 s gives 3725000 ms and "01:02:05"; 24 hours or more wraps
        // back to "00".
        long durationValue = duration * 1000L;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String time = dateFormat.format(durationValue);
        view.setTimerText(time);
        // On every fifth second (5, 10, …, never 0), and only while STOMP is absent or
        // disconnected, the meeting and applicants are polled instead of waiting for pushed
        // messages.
        if (duration > 0 && duration % 5 == 0) {
            if (!AppUtils.isEmpty(conferenceInfo.getId())) {
                if (stompClient == null || !stompClient.isConnected()) {
                    queryMeeting(conferenceInfo.getId());
                    loadApplicants();//get applicants list
                }
            }
        }
        // An empty participant list after five or more seconds means no snapshot has landed yet,
        // so the session lookup and the applicant list are requested again.
        if (duration > 0 && duration % 5 == 0) {
            if (participants.size() == 0) {
                showLoading();
                loadApplicants();//get applicants list
            }
        }
        view.refreshCallStats();
        // Incremented after rendering, so the first tick shows the value seeded by parseIntent.
        duration++;
    }

    @Override
    public JSONArray toInviteJson(ArrayList<SipAccount> data) {
        JSONArray jsonArray = new JSONArray();
        for (SipAccount item : data) {
            JSONObject addressObject = new JSONObject();
            try {
                addressObject.put("name", item.getName());
                addressObject.put("address", item.getAddress());
                addressObject.put("guest", item.isGuest());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(addressObject);
        }
        return jsonArray;
    }

    @Override
    public void refresh() {
        // Each call adds another one-second task starting immediately, and each task posts what =
        // 1 to messageHandler, so updateTimer runs on the handler's looper and not on the Timer
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessage(message);
            }

        }, 0, 1000);
    }

    @Override
    public void endMeeting(int value) {
        // value is passed straight through to startOrEndMeeting. A successful reply toasts the
        // server "msg"; failures are silent.
        MeetingApi.startOrEndMeeting(value, conferenceInfo.getId(), token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("noAccountStartOrEndMeeting response").d(result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String message = jsonObject.getString("msg");
                    view.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void register(Context context) {
        // Listens on LocalBroadcastManager for the call, chat, presentation, layout, roster,
        // speaker and camera actions, then registers the system headset receiver on the given
        // context. unregister must later get a context that can unregister that receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null)
                    dispatchBroadcast(context, intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_CALL_ERROR);
        intentFilter.addAction(AppConstants.ACTION_CALL_DISCONNECTED);
        intentFilter.addAction(AppConstants.ACTION_CALL_STARTED);
        intentFilter.addAction(AppConstants.ACTION_CALL_ENDED);
        intentFilter.addAction(AppConstants.ACTION_CHAT_MESSAGE);
        intentFilter.addAction(AppConstants.ACTION_VIDEO_CONNECTED);
        intentFilter.addAction(AppConstants.ACTION_PRESENTATION_STARTED);
        intentFilter.addAction(AppConstants.ACTION_PRESENTATION_STOPPED);
        intentFilter.addAction(AppConstants.ACTION_CALL_CONNECTING);
        intentFilter.addAction(AppConstants.ACTION_LAYOUT_CHANGED);
        intentFilter.addAction(AppConstants.ACTION_STAGE_CHANGED);
        intentFilter.addAction(AppConstants.ACTION_CALL_CONNECTED);
        intentFilter.addAction(AppConstants.ACTION_SCREEN_SHARE_CHANGED);
        intentFilter.addAction(AppConstants.ACTION_AUDIO_MODE_CHANGED);
        intentFilter.addAction(AppConstants.ACTION_ROSTER_CHANGED);
        intentFilter.addAction(AppConstants.ACTION_CONFERENCE_ENDED);
        intentFilter.addAction(AppConstants.ACTION_SWITCH_CAMERA);
        intentFilter.addAction(AppConstants.ACTION_SPEAKER_CHANGED);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        registerHeadsetReceiver(context);
    }

    private void registerHeadsetReceiver(Context context) {
        // Each callback stores the new flag and then recomputes the whole route, so wired and
        // bluetooth events share the priority order in onHeadsetChanged.
        headsetReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.HeadsetListener() {
            @Override
            public void onWiredHeadsetPlug(boolean noHeadset) {
                Logger.t("AudioUtils HeadsetPlugReceiver onHeadsetPlug").d(noHeadset);
                noWiredHeadset = noHeadset;
                onHeadsetChanged();
            }

            @Override
            public void onBluetoothAclChange(boolean noAcl) {
                Logger.t("AudioUtils HeadsetPlugReceiver onBluetoothPlug").d(noAcl);
                noBluetoothHeadset = noAcl;
                onHeadsetChanged();
            }
        });
        // Listens for wired plug events and bluetooth ACL connect and disconnect events through
        // the system context, not the local broadcast manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        context.registerReceiver(headsetReceiver, intentFilter);
    }

    protected void dispatchBroadcast(Context context, Intent intent) {
        if (intent != null) {
            // Actions are matched case-insensitively in sequence. Call ended or disconnected and
            // conference ended all close the screen; CALL_CONNECTING, CALL_CONNECTED,
            // LAYOUT_CHANGED, STAGE_CHANGED, CALL_STARTED and ROSTER_CHANGED are received but do
            // nothing.
            if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_ENDED) || intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_DISCONNECTED)) {
                view.finishSelf();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_ERROR)) {
                // An absent "error_code" extra falls back to 0 before the message lookup; the
                // screen closes after the toast.
                int errorCode = intent.getIntExtra("error_code", 0);
                AppUtils.showToast(this.context, ErrorMessages.getErrorMessage(this.context, errorCode));
                view.finishSelf();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CHAT_MESSAGE)) {
                Bundle bundle = intent.getExtras();
                ConferenceItem item = (ConferenceItem) bundle.get("MSG");
                view.addChatMessage(item);
                view.onNewChatMessage();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_VIDEO_CONNECTED)) {
                // Waits 2000 ms after video connects before selecting the display and marking
                // video active, using a new Handler on the receiver's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.selectDisplay(false);
                        MyApplication.getInstance().setVideoActive(true);
                    }
                }, 2000);
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_PRESENTATION_STARTED)) {
                view.showPresentationLayout();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_PRESENTATION_STOPPED)) {
                view.onShareStopped();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_CONNECTING)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_CONNECTED)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_LAYOUT_CHANGED)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_STAGE_CHANGED)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CALL_STARTED)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_SCREEN_SHARE_CHANGED)) {
                view.onLayoutRefresh();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_AUDIO_MODE_CHANGED)) {
                // The audio-only flag is toggled instead of being read from the intent, so it
                // stays correct only if every mode change is delivered once, starting from the
                // value set by parseIntent.
                audioOnly = !audioOnly;
                view.onMediaChanged();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_ROSTER_CHANGED)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_SPEAKER_CHANGED)) {
                Bundle bundle = intent.getExtras();
                Participant[] data = (Participant[]) bundle.get(AppConstants.EXTRA_PARTICIPANTS);
                speakingParticipants.clear();
                for (Participant participant : data) {
                    SipAccount temp = new SipAccount();
                    // A participant counts as talking only when vad equals exactly 100; the view
                    // is told the list and whether it is non-empty.
                    int gainDB = participant.vad;
                    temp.setParticipantId(participant.uuid.toString());
                    temp.setName(participant.displayName);
                    if (gainDB == 100) {
                        speakingParticipants.add(temp);
                    }
                }
                if (speakingParticipants.size() > 0) {
                    view.updateTalkingMembers(speakingParticipants, true);
                } else {
                    view.updateTalkingMembers(speakingParticipants, false);
                }

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CONFERENCE_ENDED)) {
                view.finishSelf();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_SWITCH_CAMERA)) {
                switchCamera();
            }
        }
    }

    /**
     * false: headset-receiver  true: headset-speaker
     */
    @Override
    public void setupContext(Context context, boolean value) {
        // Compares against the real speakerphone state, so calling it with the state already in
        // effect does nothing. Turning the loudspeaker off prefers a connected bluetooth headset
        // over the earpiece receiver; the wired-headset flag is not consulted here.
        boolean currentValue = ((AudioManager) (context.getSystemService(Context.AUDIO_SERVICE))).isSpeakerphoneOn();
        if (currentValue == value) {
            return;
        }
        if (value) {
            Logger.t("AudioUtils").d("setLouderSpeaker changeToSpeaker");
            AudioUtils.changeToSpeaker(context);
        } else {
            if (!noBluetoothHeadset) {
                Logger.t("AudioUtils").d("setLouderSpeaker changeToHeadset");
                AudioUtils.changeToHeadset(context, 0);
            } else {
                Logger.t("AudioUtils").d("setLouderSpeaker changeToReceiver");
                AudioUtils.changeToReceiver(context);
            }
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        // With no extras nothing changes. Missing booleans default to false except the speaker,
        // which keeps its current value, and a non-empty extracted code on the conference
        // overrides the share title taken from the fragment extra.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Logger.t(TAG).d("getIntentData");
            videoMuted = bundle.getBoolean("MUTEVIDEO", false);
            micMuted = bundle.getBoolean("MUTEMIC", false);
            speakerOn = bundle.getBoolean("MUTESPEAKER", speakerOn);
            selfViewMuted = bundle.getBoolean("MUTESELFVIEW", false);
            audioOnly = bundle.getBoolean("ISAUDIO", false);
            floatWindow = bundle.getBoolean("ISFLOATWINDOW", false);
            shareTitle = bundle.getString(MyMeetingFragment.EXTRA_EXTRACTED_CODE, "");
            conferenceInfo = (Conference) bundle.get(VideoNewActivity.conferenceBeanKey);
            sharingPicture = bundle.getBoolean("ISSHAREPIC", false);
            picturePath = bundle.getString("picturePath", "");

            if (conferenceInfo.getExtractedCode() != null && !conferenceInfo.getExtractedCode().isEmpty()) {
                shareTitle = conferenceInfo.getExtractedCode();
            }

            // Seeds the call timer, then asks the view to apply the mute flags just read.
            duration = bundle.getInt("ConferenceDuration", 0);
            view.applySelfMediaState();
        }
    }

    @Override
    public void onViewClick(View view) {

        // The share text is built on every click, even for buttons that never use it, by inserting
        // shareTitle into the share URL format.
        final String shareTextFormat = app.buildNoticeUrl(R.string.api_share);
        final String shareText = String.format(shareTextFormat, shareTitle);

        // The parameter view is the clicked android View, which shadows the field; this.view and
        // VideoPresenter.this.view refer to the ConferenceView.
        switch (view.getId()) {
            case R.id.v_share:
                this.view.scheduleControlsHide(0);
                this.view.dismissAllPopups();
                this.view.showAddAttendersPopup();
                break;
            case R.id.v_hung_up:
            case R.id.v_hung_up_port:
                this.view.scheduleControlsHide(0);
                VideoPresenter.this.handleBack();
                break;
            case R.id.v_speaker:
            case R.id.v_speaker_port:
                view.setClickable(true);
                toggleSpeaker(view);
                break;
            case R.id.v_more:
            case R.id.v_more_port:
                this.view.scheduleControlsHide(0);
                this.view.showMoreMenu();
                break;
            case R.id.v_video:
            case R.id.v_video_port:
                toggleVideo();
                break;
            case R.id.v_switch_camera:
            case R.id.v_switch_camera_port:
                switchCamera();
                break;
            case R.id.v_mic:
            case R.id.v_mic_port:
                // If the server has not muted this device, the mic toggles locally. When it has, a
                // non-chairman must apply to speak, while a chairman asks the server to lift the
                // mute through sendSelfMute.
                if (!self.isAudioRxMuted()) {
                    toggleMic();
                } else {
                    if (!app.isChairman()) {
                        this.view.showApplyDialog();
                    } else {
                        sendSelfMute();
                    }
                }
                break;
            case R.id.v_return:
            case R.id.v_return_port:
                this.view.scheduleControlsHide(0);
                this.view.minimizeAndNavigate(0);
                break;
            case R.id.v_chat:
                this.view.scheduleControlsHide(0);
                this.view.dismissAllPopups();
                this.view.openChatroom();
                break;
            case R.id.v_record:
                this.view.scheduleControlsHide(0);
                this.view.dismissAllPopups();
                // Recording needs a token first and then chairman rights; a non-chairman only gets
                // a hint toast.
                if (canEndMeeting()) {
                    if (!app.isChairman()) {
                        this.view.showToast(context.getResources().getString(R.string.str_record_hint));
                    } else {
                        toggleRecording();
                    }

                }
                break;
            case R.id.v_meeting_data:
                this.view.scheduleControlsHide(0);
                this.view.dismissAllPopups();
                this.view.showVideoDataPopup();
                break;
            case R.id.v_control:
            case R.id.v_control_port:
                this.view.scheduleControlsHide(0);
                if (VideoPresenter.this.canEndMeeting()) {
                    this.view.minimizeAndNavigate(1);
                }
                break;
            case R.id.v_phone_in:
                // The dial-in dialog opens only when the conference has a number.
                if (!AppUtils.isEmpty(conferenceInfo.getNumber())) {
                    this.view.scheduleControlsHide(0);
                    this.view.dismissAllPopups();
                    this.view.showDialInDialog();
                }
                break;
            case R.id.v_speak_control:
                this.view.scheduleControlsHide(0);
                this.view.dismissAllPopups();
                this.view.showApplicantPopup();
                break;
            case R.id.shot_text:
                // Storage permission is needed before the screenshot is saved. shareFile keeps its
                // previous value, possibly null, until the callback runs, and the later share-data
                // buttons send whatever it holds.
                PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_storage), "android.permission.WRITE_EXTERNAL_STORAGE",
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permission) {
                                VideoPresenter.this.view.showShareDataPopup();
                                VideoPresenter.this.view.hideVideoDataPopup();
                                shareFile = VideoPresenter.this.view.saveDataScreenshot();

                            }
                        });

                break;
            case R.id.edit_relative:
                this.view.openDrawActivity();
                break;
            case R.id.close_text:
                this.view.hideVideoDataPopup();
                break;
            case R.id.invite_weichar_img:
            case R.id.invite_weichar_text:
                ClickLogUtils.logInviteWechat();
                EmailSender.shareToWeChat(context, true, shareText,
                        conferenceInfo.getExtractedCode(), conferenceInfo.getNumber(),
                        conferenceInfo.getGuestPin(), conferenceInfo.getStartTime(), conferenceInfo.getMaxMembers());
                this.view.hideAddAttendersPopup();
                break;
            case R.id.invite_mes_img:
            case R.id.invite_mes_text:
                ClickLogUtils.logInviteSms();
                // Senders with a refreshed login use their profile display name; others use their
                // SIP name with the "sip:" prefix removed.
                String senderName = app.getLoginRefreshed() ? (app.getUserInfo().getDisplayName()) : stripSipPrefix(self);
                EmailSender.sendSms(context, conferenceInfo.getStartTime(), senderName, shareText);
                this.view.hideAddAttendersPopup();
                break;
            case R.id.invite_ema_img:
            case R.id.invite_ema_text:
                ClickLogUtils.logInviteEmail();
                senderName = app.getLoginRefreshed() ? (app.getUserInfo().getDisplayName()) : stripSipPrefix(self);
                EmailSender.sendEmail(context, shareText, senderName, conferenceInfo);
                this.view.hideAddAttendersPopup();
                break;
            case R.id.invite_link_img:
            case R.id.invite_link_text:
                ClickLogUtils.logInviteLink();
                EmailSender.copyLink(context, shareText);
                this.view.hideAddAttendersPopup();
                break;
            case R.id.share_data_weixin_linear:
                EmailSender.shareImageToWechat(context, 0, this.view.getCompressedScreenshot());
                break;
            case R.id.sharepic_image:
            case R.id.sharepic_relative:
            case R.id.sharepic_port_image:
                // Users without a refreshed login are sent elsewhere through
                // minimizeAndNavigate(2). An active stage shows a replace notice; otherwise
                // startShare checks that no whiteboard is running.
                if (app.getLoginRefreshed()) {
                    if (MyApplication.getInstance().isStageActive()) {
                        this.view.showNewShareNotice(true);
                    } else {
                        startShare();
                    }
                } else {
                    this.view.minimizeAndNavigate(2);
                }
                break;
            case R.id.share_data_qq_linear:
                EmailSender.shareFileToQq(context, shareFile);
                break;
            case R.id.share_data_email_linear:
                EmailSender.sendWithAttachment(context, "", "", shareFile, new String[0], null);
                break;
            case R.id.share_data_more_linear:
                EmailSender.shareFile(context, shareFile);
                break;
            case R.id.whiteboard_image:
            case R.id.whiteboard_port_image:
                // Mirror of the picture-share case: an active whiteboard shows the notice,
                // otherwise startWhiteboard checks for a running stage.
                if (app.getLoginRefreshed()) {
                    if (MyApplication.getInstance().isWhiteboardActive()) {
                        this.view.showNewShareNotice(false);
                    } else {
                        startWhiteboard();
                    }
                } else {
                    this.view.minimizeAndNavigate(2);
                }
                break;
            // Bulk answers apply to every applicant still in the "undo" state; see sendUndoApply.
            case R.id.all_agree_text:
                sendUndoApply("accepted");
                break;
            case R.id.all_disagree_text:
                sendUndoApply("refused");
                break;
            case R.id.call_button:
                // The input is split on ';' and empty pieces are skipped. Each remaining piece
                // becomes a guest whose name and address are both that text, so "a;;b" invites two
                // guests.
                String iput_sth = this.view.getInputText();
                String get_sth[] = iput_sth.split(";");
                ArrayList<SipAccount> data = new ArrayList<SipAccount>();
                for (String str : get_sth) {
                    if (!AppUtils.isEmpty(str)) {
                        SipAccount temp = new SipAccount();
                        temp.setName(str);
                        temp.setAddress(str);
                        temp.setGuest(true);//guest
                        data.add(temp);

                    }
                }
                inviteParticipants(toInviteJson(data));
                this.view.hideCallPopup();
                break;
            case R.id.v_screen_mode:
                this.view.toggleOrientation();
                break;
            // Tapping the video surfaces or the presentation image brings the hidden controls
            // back.
            case R.id.pst_image:
            case R.id.videoSurfaceView:
            case R.id.video_zoomlayout:
                this.view.showControls();
                break;
            case R.id.left_image:
            case R.id.left_text:
                this.view.selectDisplay(true);
                break;
            case R.id.right_image:
            case R.id.right_text:
                this.view.selectDisplay(false);
                break;
        }
    }

    /**
     * Collects the applicants whose status is "undo" and sends them all with the given status;
     * when none are waiting, an empty array is still sent.
     */
    private void sendUndoApply(String status) {
        ArrayList<MemberInfo> temp = new ArrayList<MemberInfo>();

        for (MemberInfo memberInfo : applicants) {
            if ("undo".equalsIgnoreCase(memberInfo.getStatus())) {
                temp.add(memberInfo);
            }
        }
        sendApply(toAddressArray(temp), status);
    }

    /**
     * Cancels outstanding MeetingApi requests before posting the decision; on success the
     * applicant list is reloaded so the view reflects the server's new statuses.
     */
    private void sendApply(JSONArray jsonArray, String flag) {
        MeetingApi.cancelRequests();
        MeetingApi.handleSpeakingApply(conferenceInfo.getId(), jsonArray,
                flag, token, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Logger.t("noAccountCallApiHandleApply").i(result.toString());
                        loadApplicants();
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.t("noAccountCallApiHandleApply").i(message.toString());
                    }

                });
    }

    @Override
    public void replyApplication(View view, String status) {
        // The clicked view's tag must be an Integer index into applicants; an empty list returns
        // early, before the tag is read.
        if (applicants.size() == 0) {
            return;
        }
        MemberInfo memberInfo = applicants.get((Integer) (view.getTag()));
        ArrayList<MemberInfo> temp = new ArrayList<MemberInfo>();
        temp.add(memberInfo);
        JSONArray jsonArray = toAddressArray(temp);
        sendApply(jsonArray, status);
    }

    /**
     * Static helper that keeps only participantAddress per member, which is the shape the
     * speaking-apply request takes.
     */
    public static JSONArray toAddressArray(ArrayList<MemberInfo> data) {
        JSONArray jsonArray = new JSONArray();
        for (MemberInfo item : data) {
            JSONObject addressObject = new JSONObject();
            try {
                addressObject.put("participantAddress", item.getParticipantAddress());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(addressObject);
        }
        return jsonArray;
    }

    @Override
    public void inviteParticipants(JSONArray jsonArray) {
        // Success shows a "connecting" toast; a refusal shows the server message only when it is
        // not blank after trimming.
        MeetingApi.callTerminals(conferenceInfo.getId(), jsonArray, token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("noAccountCallTerminal").i(result.toString());
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {
                        view.showToastResource(R.string.str_connecting);
                    } else {
                        if (!TextUtils.isEmpty(jsonObject.getString("msg").trim())) {
                            view.showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("noAccountCallTerminal").i(message.toString());
            }
        });
    }

    @Override
    public void handleMessage(JSONObject jsonObject) throws JSONException {
        // Reads "id", "screenMode" and "lock" first, so a push lacking any of them throws before
        // any presenter state changes.
        ConferenceStatus status = new ConferenceStatus();
        status.setName(jsonObject.getString("id"));
        status.setScreenMode(jsonObject.getString("screenMode"));
        status.setLocked(jsonObject.getBoolean("lock"));

        parseConferenceInfo(jsonObject);

        view.refreshRoleState();

        // When the push carries conferenceSpeakings, both applicant lists are cleared and rebuilt;
        // otherwise raised hands re-render from the existing undoApplicants.
        if (AppUtils.hasKey(jsonObject, "conferenceSpeakings")) {
            undoApplicants.clear();
            applicants.clear();
            JSONArray applicantsArray = jsonObject.getJSONArray("conferenceSpeakings");
            Logger.t("applicantsArray  speakerArray length").d(applicantsArray.length());
            parseApplicants(applicantsArray);
        } else {
            view.updateRaisedHands(undoApplicants);
        }
    }


    @Override
    public void setSharingPicture(boolean msg) {
        sharingPicture = msg;
    }


    @Override
    public void release() {


        // STOMP is shut down before the call itself is torn down.
        if (stompClient != null) {
            stompClient.disconnect();
            stompClient.disconnectCompletable();
        }

        activityInstance = null;
        // A picture share is stopped only when the floating window is not taking over the call.
        if (!FloatVideoWindow.getInstance().isShowing() && sharingPicture) {
            Logger.t("onDestroyPic").d("doStopSharePic");
            view.stopPresentation();
        }

        // With the floating window showing, the call stays up and only the render view is
        // detached; otherwise media, signalling and audio mode are all torn down.
        if (FloatVideoWindow.getInstance().isShowing()) {
            sdk.setVideoView(null);
        } else {
            tearDownCall();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void unregister(Context context) {
        // Undoes both registrations made in register; calling it without a prior register would
        // hit a null localBroadcastManager.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        context.unregisterReceiver(headsetReceiver);
    }


    @Override
    public void syncContacts(ArrayList<ContactProfile> profiles) {
        // Sends an "id" only for profiles that ContactDataUtils treats as users; "phone" and
        // "email" come from the profile group's name and type. The notice request carries no
        // token.
        JSONArray jsonArray = new JSONArray();
        for (ContactProfile item : profiles) {
            JSONObject tr = new JSONObject();
            try {
                if (ContactDataUtils.isUserType(item)) {
                    tr.put("id", item.getFirstName());
                }
                tr.put("phone", item.getGroup().getName());
                tr.put("email", item.getGroup().getType());
                jsonArray.put(tr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ConferenceApi.noticeTerminal(conferenceInfo.getId(), jsonArray, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("apiNoticeTerminal:" + result.toString());
            }

            @Override
            public void onFailure(String message) {
                Logger.t(TAG).d("apiNoticeTerminal:", message);
            }
        });
    }


    @Override
    public void setRouteChanged(boolean changed) {
        routeChanged = changed;
    }


    @Override
    public void setApplyPending(boolean flag) {
        applyPending = flag;
    }

    @Override
    public boolean isVideoMuted() {
        return videoMuted;
    }

    @Override
    public void setSpeakerOn(boolean value) {
        speakerOn = value;
    }

    @Override
    public boolean isSelfViewMuted() {
        return selfViewMuted;
    }

    @Override
    public void setNoWiredHeadset(boolean flag) {
        noWiredHeadset = flag;
    }

    @Override
    public boolean isMicLocked() {
        return micLocked;
    }

    @Override
    public void setNoBluetoothHeadset(boolean flag) {
        noBluetoothHeadset = flag;
    }

    @Override
    public boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public boolean isSharingPicture() {
        return sharingPicture;
    }

    @Override
    public boolean isAudioOnly() {
        return audioOnly;
    }

    @Override
    public boolean isRouteChanged() {
        return routeChanged;
    }

    @Override
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    @Override
    public Conference getMeeting() {
        return conferenceInfo;
    }

    @Override
    public boolean isFloatWindow() {
        return floatWindow;
    }

    @Override
    public boolean isRecordEnabled() {
        return recording;
    }

    @Override
    public SipAccount getSelf() {
        return self;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean isApplyPending() {
        return applyPending;
    }

    private void parseConferenceInfo(JSONObject jsonObject) throws JSONException {
        // Fields are applied in order and required keys throw. For example, a missing "record"
        // aborts the parse after onlineTerminalAmount has been reset to 0 and before the terminals
        // are rebuilt.
        onlineTerminalAmount = 0;
        recording = jsonObject.getBoolean("record");
        view.updateRecordState(jsonObject);
        onlineTerminalAmount = jsonObject.getInt("onlineTerminalAmount");
        conferenceInfo.setGuestPin(jsonObject.getString("guestPin"));
        conferenceInfo.setPin(jsonObject.getString("pin"));
        if (AppUtils.hasKey(jsonObject, "checkIn")) {
            conferenceInfo.setCheckIn(jsonObject.getBoolean("checkIn"));
        }
        JSONArray terminalsArray = jsonObject.getJSONArray("terminals");
        Logger.t("terminals").d(terminalsArray);
        parseTerminals(terminalsArray);
    }


    private void parseTerminals(JSONArray jsonArray) {
        // The list is cleared up front, and an entry missing any required key is skipped while the
        // rest are still parsed. Example: a connected member, a connected guest and a ringing
        // member give three entries and connectedCount 1.
        participants.clear();
        connectedCount = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            SipAccount object = new SipAccount();
            try {
                JSONObject item = (JSONObject) jsonArray.get(i);
                object.setName(item.getString("name"));
                object.setAddress(item.getString("address"));
                object.setStatus(item.getString("status"));
                object.setAudioRxMuted(item.getBoolean("audioRxMuted"));
                object.setVideoMuted(item.getBoolean("videoRxMuted"));
                object.setMainFlag(item.getBoolean("mainFlag"));
                object.setParticipantId(item.getString("participantId"));
                object.setParticipantType(item.getString("participantType"));
                object.setQualityEvaluating(item.getInt("qualityEvaluating"));
                object.setGuest(item.getBoolean("guest"));
                object.setStatus(item.getString("status"));
                if ("connected".equalsIgnoreCase(object.getStatus())) {
                    if (!object.isGuest()) {
                        connectedCount = connectedCount + 1;
                    }
                }
                // Only terminalType "WebRTC" (any case) maps to "webrtc"; every other value is
                // recorded as "sip".
                if ("WebRTC".equalsIgnoreCase(item.getString("terminalType"))) {
                    object.setProtocol("webrtc");
                } else {
                    object.setProtocol("sip");
                }


                // the entry for this device updates the local participant state
                if (sdk.getUUID() != null && object.getParticipantId().equalsIgnoreCase(sdk.getUUID().toString())) {
                    // The muted-by-host toast fires only when this device goes from unmuted to
                    // muted and the floating window is not shown; any unmuted snapshot clears
                    // floatWindow.
                    if (!self.isAudioRxMuted() && object.isAudioRxMuted() && !floatWindow) {
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_muted_by_host));

                    }
                    if (!object.isAudioRxMuted()) {
                        floatWindow = false;
                    }
                    self.setParticipantId(object.getParticipantId());
                    self.setAddress(object.getAddress());
                    self.setName(object.getName());
                    self.setAudioRxMuted(object.isAudioRxMuted());
                    self.setQualityEvaluating(object.getQualityEvaluating());
                    self.setGuest(object.isGuest());
                }
                // Called once per terminal inside the loop, so the mic button is re-rendered as
                // each entry is read.
                view.updateMicState();
                participants.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void unmuteRemote(JSONArray data) {
        // Shows the "unmuting" toast before the request is sent, then the "unmuted" toast when the
        // server reports success.
        AppUtils.showToast(context, context.getResources().getString(R.string.str_unmuting));
        MeetingApi.switchAudio(conferenceInfo.getId(), data, token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("noAccountApiSwitchAudio:" + result);
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_unmuted));
                        // Syncs micMuted with the server flag, which has not been refreshed yet,
                        // and toggleMic then inverts it. Example: server-muted gives micMuted
                        // true, then toggleMic unmutes through the SDK and micMuted becomes false
                        // if that succeeds.
                        micMuted = self.isAudioRxMuted();
                        toggleMic();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(TAG).d("noAccountApiSwitchAudio:" + message);
            }
        });

    }


    @Override
    public void showLoading() {
        // Bootstraps the session. The vmr is cut at '@' ("1234@host" becomes "1234"), a pin of "#"
        // becomes empty, and the bridge id is the SDK UUID or an empty string, with a debug-only
        // toast when the UUID is missing.
        String vmr = conferenceInfo.getNumber();
        String pin = conferenceInfo.getPin();
        String bridgeId = "";
        if (app.getSdk().getUUID() != null) {
            bridgeId = app.getSdk().getUUID().toString();
        } else {
            if (DebugUtils.isDebuggable()) {
                view.showToast("uuid为空！");
            }
        }
        if (null != vmr && vmr.contains("@")) {
            vmr = vmr.split("@")[0];
        }

        if ("#".equalsIgnoreCase(pin)) {
            pin = "";
        }

        // A non-empty pin is logged as "***"; a null or empty pin is logged as it is.
        String loggedPin = (pin == null || pin.isEmpty()) ? pin : "***";
        Logger.t("SessionInfo").d("vmr = " + vmr + "  pin = " + loggedPin + "  uuid = " + bridgeId);
        MeetingApi.getMeetingSessionId(vmr, pin, bridgeId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("apiGetMeetingSessionId").d(result);
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {
                        // An empty "data" means no session: editing is enabled and nothing else is
                        // set up.
                        if (AppUtils.isEmpty(jsonObject.getString("data"))) {
                            view.refreshEditState(true);
                        } else {

                            JSONObject conferenceObject = jsonObject.getJSONObject("data").getJSONObject("conference");
                            // The token from this reply authorises every later MeetingApi call;
                            // the conference id set here is what queryMeeting, STOMP topics and
                            // whiteboard queries use.
                            token = jsonObject.getJSONObject("data").getString("token");

                            conferenceInfo.setId(conferenceObject.getString("title"));
                            conferenceInfo.setId(conferenceObject.getString("id"));
                            conferenceInfo.setStartTime(conferenceObject.getLong("startTime"));
                            conferenceInfo.setExtractedCode(conferenceObject.getString("extractedCode"));
                            conferenceInfo.setNeedHost(conferenceObject.getBoolean("needHost"));
                            if (AppUtils.hasKey(conferenceObject, "checkIn")) {
                                conferenceInfo.setCheckIn(conferenceObject.getBoolean("checkIn"));
                            }
                            shareTitle = conferenceInfo.getExtractedCode();
                            queryMeeting(conferenceInfo.getId());


                            // The STOMP connection, the topic subscription and the first applicant
                            // load happen only when no connected client exists, so repeated
                            // lookups do not subscribe twice.
                            if (stompClient == null || !stompClient.isConnected()) {
                                connectStomp();
                                subscribeMessages();
                                loadApplicants();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    @Override
    public void leaveMeeting() {
        // A host must be appointed before leaving when other terminals are online, this device is
        // the only connected non-guest, it is not a guest, and the conference needs a host. For
        // example, onlineTerminalAmount 3 with connectedCount 1 shows the appoint popup.
        if (onlineTerminalAmount > 1 && connectedCount == 1 && !self.isGuest() && conferenceInfo.isNeedHost()) {
            view.showAppointHostPopup();
        } else {
            view.showHangupDialog();
        }
    }


    @Override
    public void loadApplicants() {
        // An empty token triggers a session lookup, but the applicant request below is still sent
        // right away with the current token.
        if (AppUtils.isEmpty(token)) {
            showLoading();
        }
        MeetingApi.getApplicantList(conferenceInfo.getId(), token, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("noAccountCallApiGetApplicantList ").d(result.toString());
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {
                        // Both lists are cleared before parseApplicants, which only appends; the
                        // view then gets both lists.
                        applicants.clear();
                        JSONArray applicantsArray = jsonObject.getJSONArray("data");
                        undoApplicants.clear();
                        Logger.t("applicantsArray length").d(applicantsArray.length());
                        parseApplicants(applicantsArray);
                        view.updateApplicants(applicants, undoApplicants);
                    } else {
                        TextUtils.isEmpty(jsonObject.getString("msg").trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("noAccountCallApiGetApplicantList ").d(message.toString());
                TextUtils.isEmpty(message.trim());
            }
        });

    }


    /**
     * A null array does nothing; an empty array re-renders the view with the lists as they are.
     * Each parsed entry goes into applicants, and those still in "undo" also go into
     * undoApplicants; other entries are marked not-undo.
     */
    private void parseApplicants(JSONArray applicantsArray) {
        if (applicantsArray != null) {
            if (applicantsArray.length() == 0) {
                view.updateRaisedHands(undoApplicants);
                view.updateApplicants(applicants, undoApplicants);
                return;
            }
            for (int i = 0; i < applicantsArray.length(); i++) {
                MemberInfo temp = new MemberInfo();

                try {
                    JSONObject item = (JSONObject) applicantsArray.get(i);
                    temp.setId(item.getString("id"));
                    temp.setCreateDatetime(item.getString("createDatetime"));
                    temp.setModifyDatetime(item.getString("modifyDatetime"));
                    temp.setConferenceId(item.getString("conferenceId"));
                    temp.setParticipantAddress(item.getString("participantAddress"));
                    temp.setParticipantName(item.getString("participantName"));
                    temp.setStatus(item.getString("status"));
                    if (!"undo".equalsIgnoreCase(temp.getStatus())) {
                        temp.setUndo(false);
                    } else {
                        undoApplicants.add(temp);
                    }
                    applicants.add(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            view.updateRaisedHands(undoApplicants);
            view.updateApplicants(applicants, undoApplicants);

        }
    }

    @Override
    public String getPicturePath() {
        return picturePath;
    }


    @Override
    public void resume() {
        // Posts refreshTask to run now; it then reposts itself every 5 seconds. Calling resume
        // twice without pause starts a second chain, and removeCallbacks in pause removes all
        // pending posts of the task.
        if (handler != null && refreshTask != null) {
            handler.post(refreshTask);
        }
    }

    @Override
    public void pause() {
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void startWhiteboard() {
        // Whiteboard and picture sharing exclude each other: an active stage makes the user stop
        // it first, otherwise server permission is checked before drawing.
        if (app.isStageActive()) {
            view.showStopPresentationDialog();
        } else {
            queryResourcePermission();
        }
    }

    @Override
    public void startShare() {
        // The counterpart of startWhiteboard: an active whiteboard must be stopped before a
        // picture presentation can be chosen.
        if (app.isWhiteboardActive()) {
            view.showStopPresentationDialog();
        } else {
            view.openPresentationSelect();
        }
    }


    @Override
    public void onResumeStart() {
    }
}
