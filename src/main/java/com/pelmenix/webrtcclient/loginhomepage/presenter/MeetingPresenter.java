/*
 * Presenter for the main index screen. It switches menu pages, polls the unread-document count and
 * runs a one-person local recording meeting. Pressing the record control creates a meeting for the
 * current user. On success the meeting is stored, a timer queries its status while the STOMP
 * socket is down, and a STOMP subscription forwards that meeting's topic messages to the view.
 * Status results go through handleTerminals, which follows only the current user's terminal: it
 * starts recording once the terminal is connected and tears down the timer and socket when it
 * disconnects. Later presses cancel or end the meeting, depending on the last status seen.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.RecordApi;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceStatus;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPresenter implements IndexPresenter {

    private Context context;
    private IndexView view;
    /**
     * Set by createLocalRecordMeeting and null until that succeeds. endMeeting, startRecord,
     * queryMeetingState and subscribeStompMessages all read its id.
     */
    private Conference meeting;
    private String tag = "IndexActivity";
    private Handler handler = new Handler();
    /**
     * Status timer for the recording meeting. Non-null means polling is scheduled; cancelPolling
     * resets it to null so that startPolling can create a new timer.
     */
    private Timer pollTimer;
    /**
     * Replaced on each connectStomp call. disconnectStomp leaves the reference set, and the timer
     * checks isConnected on it.
     */
    private ua.naiksoftware.stomp.client.StompClient client;
    /**
     * Count of reconnects tried since the last OPENED event. It is reset to 0 on OPENED and stops
     * at 3.
     */
    private int reconnectAttempts = 0;
    /**
     * Self-rescheduling document poll that refreshes the unread count every 30 s until
     * stopDocumentPolling removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDocumentStatus();
            handler.postDelayed(pollRunnable, 30000);
        }
    };
    /**
     * Raw status of the user's terminal from the last meeting-state result. Empty means no meeting
     * is tracked. onClick uses it to choose between cancel, end and create.
     */
    private String recordStatus = "";

    public MeetingPresenter(Context context, IndexView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void checkDepartment() {
        // An empty or null token makes the view report the missing department and hide the
        // department views.
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getToken())) {
            view.onDepartmentMissing();
            view.hideDepartmentViews();
        }
    }

    @Override
    public void onClick(View v) {
        // The event posted after every menu click. Only the meeting menu switches it to the
        // start-timer event.
        EventMessage.EventType eventType = EventMessage.EventType.STOP_CONFERENCE_TIMER;

        switch (v.getId()) {
            // While a call is in progress the background view takes clicks. It shows a toast and
            // returns before any menu event is posted.
            case R.id.background:
                AppUtils.showToast(context,"呼叫中暂时不能进行其他操作！");
                return;
            case R.id.record_relative:

                // A recordStatus of "connecting" calls the end API with action "cancel".
                // "connected" uses action "end", which also shows the record notice on success.
                // Anything else, including "", creates a new meeting and disables the control
                // until a create callback re-enables it.
                if ("connecting".equalsIgnoreCase(recordStatus)) {
                    view.showLoading();
                    endMeeting(R.string.api_end_meeting, "cancel");
                } else if ("connected".equalsIgnoreCase(recordStatus)) {
                    view.showLoading();
                    endMeeting(R.string.api_end_meeting, "end");
                } else {
                    view.showLoading();
                    v.setClickable(false);
                    createLocalRecordMeeting();
                }
                return;
            case R.id.menu_meeting_relative:
                showMeetingMenu();
                eventType = EventMessage.EventType.START_CONFERENCE_TIMER;
                break;
            case R.id.menu_document_relative:
                showDocument();
                break;
            case R.id.menu_call_relative:
                showCall();
                break;
            case R.id.menu_directories_relative:
                showDirectories();
                break;
            case R.id.menu_setup_relative:
                showSetupMenu();
                break;
            case R.id.sip_call_relative:
                showSipCall();
                break;
            // Unknown ids return without posting an event.
            default:
                return;
        }

        postMenuEvent(eventType);
    }

    /**
     * Posts on the default EventBus. What the timer events do is up to their subscribers.
     */
    public void postMenuEvent(EventMessage.EventType eventType) {
        EventMessage message = new EventMessage();
        message.setEventType(eventType);
        EventBus.getDefault().post(message);
    }

    /**
     * msgId selects the endpoint, and action only decides whether the notice is shown afterwards.
     * On success the view gets "end", recordStatus is cleared, and both the timer and the socket
     * are torn down. A response with success false only hides the loading view.
     */
    private void endMeeting(int msgId, final String action) {
        MeetingApi2.startOrEndMeeting(msgId, meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.t("EndMeeting response").d(o.toString());
                view.dismissLoading();
                try {
                    // Parses the response's string form, so either a string or a JSONObject
                    // response is accepted.
                    JSONObject result = new JSONObject(o.toString());
                    if (result.getBoolean("success")) {
                        view.updateRecordStatus("end");
                        recordStatus = "";
                        cancelPolling();
                        disconnectStomp();
                        if ("end".equalsIgnoreCase(action)) {
                            showRecordNotice();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                view.dismissLoading();
                AppUtils.showToast(context, context.getResources().getString(R.string.str_error_request));
            }
        });
    }

    @Override
    public void handleTerminals(JSONObject data) throws JSONException {
        ConferenceStatus status = new ConferenceStatus();
        status.setName(data.getString("id"));
        if (AppUtils.hasValidValue(data, "record")) {
            status.setDisabled(data.getBoolean("record"));
        }

        JSONArray terminals = data.getJSONArray("terminals");
        for (int i = 0; i < terminals.length(); i++) {
            SipAccount sipAccount = new SipAccount();
            JSONObject terminal = (JSONObject) terminals.get(i);
            if (AppUtils.hasValidValue(terminal, "name")) {
                sipAccount.setName(terminal.getString("name"));
            }
            if (AppUtils.hasValidValue(terminal, "address")) {
                sipAccount.setAddress(terminal.getString("address"));
            }
            if (AppUtils.hasValidValue(terminal, "status")) {
                sipAccount.setStatus(terminal.getString("status"));
            }

            if (!MyApplication.getInstance().getUserInfo().getDetail().getKey().equalsIgnoreCase(sipAccount.getAddress()))
                continue;

            // A connected terminal in a meeting whose record flag is true is shown as "record". A
            // disconnected terminal stops the timer and the socket.
            if (status.isDisabled() && "connected".equalsIgnoreCase(sipAccount.getStatus())) {
                sipAccount.setStatus("record");
            } else if ("disconnected".equalsIgnoreCase(sipAccount.getStatus())) {
                cancelPolling();
                disconnectStomp();
            } else if ("connecting".equalsIgnoreCase(sipAccount.getStatus())) {

            }
            // Stores the raw status, not the rewritten one. onClick therefore still sees
            // "connected" while the view shows "record".
            recordStatus = terminal.getString("status");
            view.updateRecordStatus(sipAccount.getStatus());
            // Checks the possibly rewritten status, so startRecord runs on each result where the
            // terminal is connected but the meeting's record flag is not yet true.
            if ("connected".equalsIgnoreCase(sipAccount.getStatus())) {
                startRecord();
            }
            return;
        }
    }

    /**
     * On success the view shows "record". On failure, code 509 opens a dialog, 510 shows a
     * resource toast, and any other code shows the server's "msg" text.
     */
    private void handleStartRecordResponse(Object response) {
        try {
            JSONObject result = new JSONObject(response.toString());
            if (result.getBoolean("success")) {
                view.updateRecordStatus("record");
            } else {
                switch (result.getInt("code")) {
                    case 509:
                        // recording memory error
                        showMemoryErrorDialog();
                        break;
                    case 510:
                        // no recording permission
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_record_permission_error));
                        break;
                    default:
                        AppUtils.showToast(context, result.getString("msg"));
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A result with success false stops both the socket and the timer, just as a disconnected
     * terminal does.
     */
    private void handleMeetingState(JSONObject result) {
        try {
            if (result.getBoolean("success")) {
                JSONObject data = result.getJSONObject("data");
                handleTerminals(data);
            } else {
                disconnectStomp();
                cancelPolling();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when a timer already exists, so at most one timer is scheduled. The first run
     * comes after 3 s and then every 5 s on the timer's own thread. Each run skips the HTTP query
     * while the STOMP client reports a connection.
     */
    private void startPolling() {
        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Check stomp status
                if (client != null && client.isConnected()) return;

                queryMeetingState();
            }
        }, 3000, 5000);
    }

    @Override
    public void checkSession() {
        boolean interrupted = MyApplication.getInstance().inSession;

        if (!interrupted) {
        } else {
        }
    }

    private void startRecord() {
        // On success it first queues a fresh status query and then handles the start response at
        // once. The query's result arrives later.
        RecordApi.startRecord(meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d("apiStartRecord", response.toString());
                queryMeetingState();
                handleStartRecordResponse(response);
            }

            @Override
            public void onFailure(String errorMessage) {
                AppUtils.showToast(context, errorMessage);
                Log.d("apiStartRecordFail", errorMessage);
            }
        });
    }

    private void showMemoryErrorDialog() {
        // The positive button only dismisses the dialog. The negative button dials the hotline
        // number from resources through AppUtils.callPhone.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.str_record_memory_error))
                .setPositiveButton(context.getResources().getString(R.string.str_forget_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.str_dial), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtils.callPhone(context.getResources().getString(R.string.str_customer_hotline_number), context);
                    }
                }).create();
        dialog.show();
    }

    private void showRecordNotice() {
        // Both buttons only dismiss the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final String string = context.getString(R.string.str_OK);
        alert.setMessage(context.getString(R.string.str_record_notice));
        alert.setPositiveButton(string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    private void createLocalRecordMeeting() {
        // Both callbacks hide loading and re-enable the record control first. On success the
        // meeting is parsed, and then polling starts, the socket connects and the topic is
        // subscribed. connectStomp must come before subscribeStompMessages because the
        // subscription uses the new client.
        MeetingApi2.createMeeting(buildMeetingJson(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                view.dismissLoading();
                view.setRecordClickable(true);
                Logger.t("createLocalRecordMeeting").d(o.toString());
                // Cast straight to JSONObject here, while endMeeting parses the string form
                // instead.
                JSONObject response = (JSONObject) o;

                try {
                    // Read before the success check. If success is false and the trimmed message
                    // is empty, a generic error toast is shown.
                    String errorMsg = response.getString("msg").trim();
                    if (response.getBoolean("success")) {
                        JSONObject data = response.getJSONObject("data");
                        meeting = ConferenceParser.parseConference(data);
                        startPolling();
                        connectStomp();
                        subscribeStompMessages();
                    } else if (!errorMsg.isEmpty() && !errorMsg.equals(null)) {
                        AppUtils.showToast(context, errorMsg);
                    } else {
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                MeetingPresenter.this.view.dismissLoading();
                view.setRecordClickable(true);
                Logger.t("createLocalRecordMeeting error").d(errorMessage);

                if (!errorMessage.isEmpty() && !errorMessage.equals(null)) {
                    AppUtils.showToast(context, errorMessage);
                } else {
                    AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                }
            }
        });
    }

    /**
     * Builds an immediate meeting whose only participant is the current user. That participant's
     * address is the detail key that handleTerminals later matches. Name and title are the user's
     * name plus the formatted current time. Local recording and auto-call are on, and server
     * recording is off. A JSONException is only printed, so a partly filled object can be
     * returned.
     */
    private JSONObject buildMeetingJson() {
        JSONObject meetingJson = new JSONObject();

        try {
            JSONArray participants = new JSONArray();
            JSONObject participant = new JSONObject();
            ContactForm contact = MyApplication.getInstance().getUserInfo();
            participant.put("name", contact.getName());
            participant.put("id", contact.getUserId());
            participant.put("phone", contact.getPhone());
            participant.put("guest", false);
            participant.put("email", contact.getEmail());
            participant.put("address", contact.getDetail().getKey());
            participants.put(participant);

            String date = DateUtils.formatDateTimeCn(System.currentTimeMillis());

            meetingJson.put("name", contact.getName() + date);
            meetingJson.put("title", contact.getName() + date);
            meetingJson.put("duration", 1);
            meetingJson.put("guestEnabled", true);
            meetingJson.put("type", "immediate");
            meetingJson.put("startTime", "");
            meetingJson.put("id", "");
            meetingJson.put("participants", participants);
            meetingJson.put("record", false);
            meetingJson.put("needHost", false);
            meetingJson.put("autoCall", true);
            meetingJson.put("video", true);
            meetingJson.put("localRecord", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("meetingJson", meetingJson.toString());
        return meetingJson;
    }

    private void queryMeetingState() {
        MeetingApi.cancelRequests();
        MeetingApi2.queryMeetStatusById(meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.t("queryMeetStateById").d(o.toString());
                JSONObject result = (JSONObject) o;

                handleMeetingState(result);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t("queryMeetStateById error").d(errorMessage.toString());
            }

        });
    }

    private void subscribeStompMessages() {
        // The topic path is the api_websocket_message template formatted with the meeting id. A
        // payload that is not valid JSON is logged and dropped. Parsed messages go to
        // view.onStompMessage, and topic errors are only logged.
        client.topic(String.format(context.getResources().getString(R.string.api_websocket_message), meeting.getId())).subscribe(stompMessage -> {
            JSONObject result;
            try {
                result = new JSONObject(stompMessage.getPayload());
            } catch (JSONException e) {
                Logger.t("stompMessage").e(e, "Invalid payload");
                return;
            }
            Logger.t("stompMessage").i("Receive: " + result.toString());

            view.onStompMessage(result);
        }, throwable -> Logger.t("stompMessage").e(throwable, "Topic error"));
    }

    private void connectStomp() {
        MyApplication app = MyApplication.getInstance();
        // Uses the library's JWS connection provider with the URL built from api_websocket.
        client = ua.naiksoftware.stomp.Stomp.over(ua.naiksoftware.stomp.Stomp.ConnectionProvider.JWS, app.buildWsUrl(R.string.api_websocket));
        Logger.t("stompurl").d(app.buildWsUrl(R.string.api_websocket));
        client.connect();
        client.setHeartbeat(10000);
        // Lifecycle events are observed on the main thread. Each ERROR reconnects while fewer than
        // 3 attempts have been made. For example, the third error moves the count from 2 to 3 and
        // reconnects, while a fourth error is only logged. OPENED resets the count, so every
        // successful open restores three retries.
        client.lifecycle().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    reconnectAttempts = 0;
                    Logger.t("stomp").i("Connect: stomp connection opened!");
                    break;
                case ERROR:
                    if (reconnectAttempts < 3) {
                        reconnectAttempts++;
                        client.reconnect();
                    }
                    Logger.t("stomp").e("Connect: Error occured!", lifecycleEvent.getException());
                    break;
                case CLOSED:
                    Logger.t("stomp").i("Connect: stomp connection closed!");
                    break;
            }
        });
    }

    @Override
    public void showMeetingMenu() {
        // Every show method follows the same order: clear all menu selection, then select one menu
        // and show its page.
        view.resetMenuSelection();
        view.selectMeetingMenu();
        view.showMeetingPage();
    }

    @Override
    public void showSetupMenu() {
        view.resetMenuSelection();
        view.selectSetupMenu();
        view.showSetupPage();
    }

    public void showDirectories() {
        view.resetMenuSelection();
        view.selectDirectoriesMenu();
        view.showDirectoriesPage();
    }

    public void showCall() {
        view.resetMenuSelection();
        view.selectCallMenu();
        view.showCallPage();
    }

    public void showSipCall() {
        view.resetMenuSelection();
        view.selectSipCallMenu();
        view.showSipCallPage();
    }

    public void showDocument() {
        view.resetMenuSelection();
        view.selectDocumentMenu();
        view.showDocumentPage();
    }

    @Override
    public void startDocumentPolling() {
        // The first refresh comes 30 s after the start, not at once. Calling this twice doubles
        // the posts, and stopDocumentPolling removes them all.
        handler.postDelayed(pollRunnable, 30000);
    }

    @Override
    public void refreshDocumentStatus() {
        // Shows the unread marker when "data" is above 0 and hides it at 0 or below. A failure,
        // success false, or missing data leaves the marker as it was.
        DocumentApi.getUnreadDocumentNum(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.t(tag).d(o);
                try {
                    JSONObject result = (JSONObject) o;

                    if (result.getBoolean("success") && AppUtils.hasValidValue(result, "data")) {
                        int num = result.getInt("data");
                        if (num > 0) {
                            view.showUnreadDocuments();
                        } else {
                            view.hideUnreadDocuments();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(tag).d(errorMessage);
            }

        });
    }

    @Override
    public void stopDocumentPolling() {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void cancelPolling() {
        // Does nothing when no timer exists. Setting it to null matters because a cancelled Timer
        // cannot be scheduled again, so startPolling must build a new one.
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        pollTimer = null;
    }

    @Override
    public void disconnectStomp() {
        // Does nothing when no client was ever created. The client field stays set afterwards.
        if (client != null) {
            client.disconnect();
            client.disconnectCompletable();
        }
    }
}
