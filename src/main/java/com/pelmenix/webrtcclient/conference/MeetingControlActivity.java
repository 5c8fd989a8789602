/*
 * Host control screen for a running conference: it gets a session, fetches the lock state, screen
 * mode, terminal list and pending speaking requests, and sends terminal and meeting commands
 * through MeetingApi. The session comes from the intent's videoToken extra. When that extra is
 * absent, requestSession exchanges the conference number and pin for a token and a conference id.
 * Every button except back is refused until sessionId is non-empty. Commands share reloadCallback,
 * which shows the server's msg and calls loadMeeting, so the screen re-reads state from the server
 * after each action instead of changing it locally.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.adapter.ApplicantMeetingControlAdapter;
import com.pelmenix.webrtcclient.conference.adapter.McTerminalAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceStatus;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.conference.presenter.VideoPresenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会控页：主持人控制会议（终端挂断、重呼、静音、主讲、主持人、移出；会议锁定、全体静音、分屏、延长、结束；邀请；处理发言申请）。
 * 通过会议号和主持人密码取得会议会话 (MeetingApi.getMeetingSessionId)，会中进入时直接带上会话 (AppConstants.videoToken)。
 */
public class MeetingControlActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MeetingControlActivity";

    /** 终端列表中选中的位置 (McTerminalAdapter 单选模式读取) */
    public static int selectedIndex = -1;

    /**
     * Most recently created screen, returned by getInstance; it becomes null once that screen is
     * destroyed.
     */
    private static MeetingControlActivity instance;

    private Conference conference;
    /**
     * Starts as the id of the intent's conference and is replaced by the id returned with a newly
     * requested session.
     */
    private String conferenceId = "";
    /**
     * Empty means no session yet: onResume loads nothing and onClick rejects every command except
     * back.
     */
    private String sessionId = "";
    /**
     * Lock flag and screen mode from the last successful parseMeeting; the lock button chooses
     * lock or unlock from this flag.
     */
    private ConferenceStatus status = new ConferenceStatus();
    /**
     * Not read from the server: it flips only when a mute-all request succeeds, and it is passed
     * to switchMuteAll as the current state.
     */
    private boolean allMuted = false;

    /**
     * Both lists are handed to their adapters once and are later cleared and refilled in place, so
     * the adapters keep seeing the same list objects.
     */
    private ArrayList<SipAccount> terminals = new ArrayList<SipAccount>();
    private ArrayList<MemberInfo> applicants = new ArrayList<MemberInfo>();
    private McTerminalAdapter terminalAdapter;
    private ApplicantMeetingControlAdapter applicantAdapter;

    private TextView statusText;
    private EditText inviteEdit;

    public static MeetingControlActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_control);
        instance = this;
        selectedIndex = -1;

        // A missing extra yields an empty Conference, so the later getId, getNumber and getPin
        // calls still have an object to work on.
        conference = (Conference) getIntent().getSerializableExtra(AppConstants.conferenceBean);
        if (conference == null) {
            conference = new Conference();
        }
        conferenceId = conference.getId();
        String videoToken = getIntent().getStringExtra(AppConstants.videoToken);
        // A null token becomes an empty string so that AppUtils.isEmpty below can decide whether a
        // session must be requested.
        sessionId = videoToken == null ? "" : videoToken;

        initViews();
        // onResume runs right after this with the session still empty and loads nothing, so
        // requestSession loads the meeting itself once the token arrives.
        if (AppUtils.isEmpty(sessionId)) {
            requestSession();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every time the screen comes back to the foreground, but only once a session
        // exists.
        if (!AppUtils.isEmpty(sessionId)) {
            loadMeeting();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.back_image).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.mc_status_text);
        inviteEdit = (EditText) findViewById(R.id.mc_invite_edit);

        ListView terminalList = (ListView) findViewById(R.id.mc_terminal_list);
        terminalAdapter = new McTerminalAdapter(this, terminals, 2);
        terminalList.setAdapter(terminalAdapter);
        terminalList.setOnItemClickListener(this);

        ListView applicantList = (ListView) findViewById(R.id.mc_applicant_list);
        applicantAdapter = new ApplicantMeetingControlAdapter(this, applicants);
        applicantList.setAdapter(applicantAdapter);
        applicantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberInfo member = applicants.get(position);
                // Only applicants whose status is "undo" can be toggled; taps on entries that are
                // already handled are ignored.
                if ("undo".equalsIgnoreCase(member.getStatus())) {
                    member.setSelected(!member.isSelected());
                    applicantAdapter.notifyDataSetChanged();
                }
            }
        });

        // All of these buttons route to onClick, which dispatches on the view id.
        int[] buttons = {R.id.mc_hangup_button, R.id.mc_redial_button, R.id.mc_mute_button, R.id.mc_speaker_button,
                R.id.mc_host_button, R.id.mc_delete_button, R.id.mc_lock_button, R.id.mc_mute_all_button,
                R.id.mc_cancel_speaker_button, R.id.mc_screen_mode_button, R.id.mc_extend_button, R.id.mc_end_button,
                R.id.mc_invite_button, R.id.mc_agree_button, R.id.mc_refuse_button};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        showStatus();
    }

    /**
     * Builds the status line from the conference number, the lock flag, the local allMuted flag
     * and the screen mode; it runs after initViews and after each parsed meeting.
     */
    private void showStatus() {
        statusText.setText(getString(R.string.mc_status, conference.getNumber(),
                getString(status.isLocked() ? R.string.mc_locked : R.string.mc_unlocked),
                getString(allMuted ? R.string.mc_all_muted : R.string.mc_not_all_muted), status.getScreenMode()));
    }

    /** 用会议号和主持人密码取会议会话 */
    private void requestSession() {
        // On success with a non-empty data field it stores data.token as the session and
        // data.conference.id as the conference, then loads the meeting. Otherwise, and on failure,
        // it only shows the no-session toast and sessionId stays empty.
        MeetingApi.getMeetingSessionId(conference.getNumber(), conference.getPin(), "", new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("session " + result);
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    // data is read as a string first so that an empty value is rejected before it
                    // is parsed as an object.
                    if (jsonObject.getBoolean("success") && !AppUtils.isEmpty(jsonObject.getString("data"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        sessionId = data.getString("token");
                        conferenceId = data.getJSONObject("conference").getString("id");
                        loadMeeting();
                    } else {
                        AppUtils.showToast(MeetingControlActivity.this, getString(R.string.mc_no_session));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                AppUtils.showToast(MeetingControlActivity.this, getString(R.string.mc_no_session));
            }
        });
    }

    /** 会议状态和终端 */
    private void loadMeeting() {
        // Starts two independent requests: meeting details, which go to parseMeeting, and the
        // applicant list. loadApplicants is called at once instead of after the first reply, so
        // the two responses can arrive in either order.
        MeetingApi.queryMeetingById(conferenceId, sessionId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).d("meeting " + result);
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    // A reply with success false is ignored, and the previous terminals and status
                    // stay on screen.
                    if (jsonObject.getBoolean("success")) {
                        parseMeeting(jsonObject.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(TAG).d("meeting " + message);
            }
        });
        loadApplicants();
    }

    /**
     * Replaces the whole terminal list with data.terminals and updates the lock flag and screen
     * mode; a missing key throws JSONException to the caller.
     */
    private void parseMeeting(JSONObject data) throws JSONException {
        status.setLocked(data.getBoolean("lock"));
        status.setScreenMode(data.getString("screenMode"));

        terminals.clear();
        JSONArray terminalsArray = data.getJSONArray("terminals");
        for (int i = 0; i < terminalsArray.length(); i++) {
            JSONObject item = terminalsArray.getJSONObject(i);
            SipAccount terminal = new SipAccount();
            terminal.setName(item.getString("name"));
            terminal.setAddress(item.getString("address"));
            terminal.setStatus(item.getString("status"));
            terminal.setAudioRxMuted(item.getBoolean("audioRxMuted"));
            terminal.setMainFlag(item.getBoolean("mainFlag"));
            terminal.setGuest(item.getBoolean("guest"));
            terminals.add(terminal);
        }
        // The selection is kept only while it points inside the new list. With selectedIndex 3 and
        // a refreshed list of 3 terminals it becomes -1. An index of 2 would be kept, whichever
        // terminal now sits there.
        if (selectedIndex >= terminals.size()) {
            selectedIndex = -1;
        }
        terminalAdapter.notifyDataSetChanged();
        showStatus();
    }

    private void loadApplicants() {
        // On success it replaces the applicant list with the entries of the data array; a failure
        // is only logged and leaves the list unchanged.
        MeetingApi.getApplicantList(conferenceId, sessionId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.getBoolean("success")) {
                        applicants.clear();
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            MemberInfo member = new MemberInfo();
                            member.setId(item.getString("id"));
                            member.setCreateDatetime(item.getString("createDatetime"));
                            member.setParticipantAddress(item.getString("participantAddress"));
                            member.setParticipantName(item.getString("participantName"));
                            member.setStatus(item.getString("status"));
                            applicants.add(member);
                        }
                        applicantAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(TAG).d("applicants " + message);
            }
        });
    }

    /** 操作的结果：提示服务器的消息并刷新 */
    private ApiCallbacks.ResponseCallback reloadCallback() {
        return new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.has("msg") && !AppUtils.isBlank(jsonObject.getString("msg"))) {
                        AppUtils.showToast(MeetingControlActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits outside the try so that a reply which is not valid JSON still
                // triggers the refresh.
                loadMeeting();
            }

            @Override
            public void onFailure(String message) {
                AppUtils.showToast(MeetingControlActivity.this, message);
            }
        };
    }

    /**
     * Returns the terminal at selectedIndex. When the index is outside the current list it shows a
     * prompt and returns null, and every caller then skips its request.
     */
    private SipAccount selectedTerminal() {
        if (selectedIndex < 0 || selectedIndex >= terminals.size()) {
            AppUtils.showToast(this, getString(R.string.mc_select_terminal));
            return null;
        }
        return terminals.get(selectedIndex);
    }

    /** 呼叫、邀请的终端 */
    private JSONObject terminalJson(String name, String address, boolean guest) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("address", address);
        object.put("guest", guest);
        return object;
    }

    /**
     * Sends every selected applicant whose status is still "undo" together with the decision from
     * onClick ("accepted" or "refused"). Selected entries with any other status are skipped, and
     * when none remain it only shows a prompt.
     */
    private void handleApplicants(String result) {
        ArrayList<MemberInfo> selected = new ArrayList<MemberInfo>();
        for (MemberInfo member : applicants) {
            if (member.isSelected() && "undo".equalsIgnoreCase(member.getStatus())) {
                selected.add(member);
            }
        }
        if (selected.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.mc_select_applicant));
            return;
        }
        MeetingApi.handleSpeakingApply(conferenceId, VideoPresenter.toAddressArray(selected), result, sessionId, reloadCallback());
    }

    /**
     * The text of the tapped mc_screen_modes entry is itself sent as the mode value.
     */
    private void chooseScreenMode() {
        final String[] modes = getResources().getStringArray(R.array.mc_screen_modes);
        new AlertDialog.Builder(this).setTitle(R.string.mc_screen_mode).setItems(modes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MeetingApi.setScreenMode(conferenceId, sessionId, modes[which], reloadCallback());
            }
        }).show();
    }

    /**
     * Each array entry supplies both the label and the value: an entry such as "30" is shown
     * through the mc_minutes format and sends 30 to extendConferenceTime. Integer.parseInt throws
     * on an entry that is not an integer.
     */
    private void chooseExtendTime() {
        final String[] minutes = getResources().getStringArray(R.array.mc_extend_minutes);
        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = getString(R.string.mc_minutes, minutes[i]);
        }
        new AlertDialog.Builder(this).setTitle(R.string.mc_extend).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MeetingApi.extendConferenceTime(conferenceId, Integer.parseInt(minutes[which]), sessionId, reloadCallback());
            }
        }).show();
    }

    /**
     * After confirmation it ends the meeting with its own callback: success closes this screen
     * instead of reloading, and failure shows the message.
     */
    private void confirmEndMeeting() {
        new AlertDialog.Builder(this).setMessage(R.string.mc_end_confirm)
                .setPositiveButton(R.string.mc_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingApi.startOrEndMeeting(R.string.api_noaccount_end_meeting, conferenceId, sessionId,
                                new ApiCallbacks.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        AppUtils.showToast(MeetingControlActivity.this, message);
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.mc_cancel, null).show();
    }

    /**
     * Splits the input on semicolons, trims each piece and sends the non-blank ones as guest
     * terminals, with the address also used as the name. For example, "a ; ;b" gives two entries,
     * a and b. When no address remains nothing is sent and the field is left as typed.
     */
    private void invite() {
        JSONArray array = new JSONArray();
        try {
            for (String address : inviteEdit.getText().toString().split(";")) {
                if (!AppUtils.isBlank(address)) {
                    array.put(terminalJson(address.trim(), address.trim(), true));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array.length() > 0) {
            // The field is cleared before the request is sent, so the typed addresses are gone
            // even if the invite fails.
            inviteEdit.setText("");
            MeetingApi.inviteTerminals(conferenceId, array, sessionId, reloadCallback());
        }
    }

    /**
     * Records the tapped row as the target of the terminal commands and redraws the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        terminalAdapter.notifyDataSetChanged();
    }

    /**
     * Terminal commands go through selectedTerminal, while meeting-wide commands need only
     * conferenceId and sessionId. A JSONException thrown while building a request body is printed,
     * and that click sends nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image) {
            finish();
            return;
        }
        if (AppUtils.isEmpty(sessionId)) {
            AppUtils.showToast(this, getString(R.string.mc_no_session));
            return;
        }
        SipAccount terminal;
        try {
            switch (id) {
                case R.id.mc_hangup_button:
                    if ((terminal = selectedTerminal()) != null) {
                        MeetingApi.hangupTerminal(conferenceId, terminal, sessionId, reloadCallback());
                    }
                    break;
                case R.id.mc_redial_button:
                    if ((terminal = selectedTerminal()) != null) {
                        MeetingApi.callTerminals(conferenceId, new JSONArray().put(terminalJson(terminal.getName(),
                                terminal.getAddress(), terminal.isGuest())), sessionId, reloadCallback());
                    }
                    break;
                case R.id.mc_mute_button:
                    if ((terminal = selectedTerminal()) != null) {
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("address", terminal.getAddress());
                        // Sends the opposite of the terminal's last known audioRxMuted, so the
                        // button toggles: a terminal shown as muted gets mute false.
                        object.put("mute", !terminal.isAudioRxMuted());
                        array.put(object);
                        MeetingApi.switchAudio(conferenceId, array, sessionId, reloadCallback());
                    }
                    break;
                case R.id.mc_speaker_button:
                    if ((terminal = selectedTerminal()) != null) {
                        MeetingApi.setSpeaker(conferenceId, terminal, sessionId, reloadCallback());
                    }
                    break;
                case R.id.mc_host_button:
                    if ((terminal = selectedTerminal()) != null) {
                        MeetingApi.setHost(conferenceId, terminal, sessionId, reloadCallback());
                    }
                    break;
                case R.id.mc_delete_button:
                    if ((terminal = selectedTerminal()) != null) {
                        MeetingApi.deleteTerminal(conferenceId, terminal, sessionId, reloadCallback());
                        // The selection is cleared at once, without waiting for the reply, so no
                        // later command targets that position before the list is reloaded.
                        selectedIndex = -1;
                    }
                    break;
                case R.id.mc_lock_button:
                    // Picks the unlock or the lock endpoint from the lock flag of the last parsed
                    // meeting.
                    MeetingApi.switchLock(status.isLocked() ? R.string.api_noaccount_meeting_unlock : R.string.api_noaccount_meeting_lock,
                            conferenceId, sessionId, reloadCallback());
                    break;
                case R.id.mc_mute_all_button:
                    MeetingApi.switchMuteAll(conferenceId, sessionId, allMuted, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The local flag flips only on success, before the shared reload logic
                            // runs; the failure path leaves it unchanged.
                            allMuted = !allMuted;
                            // Reuses the success path of reloadCallback to toast msg and reload
                            // the meeting.
                            reloadCallback().onSuccess(result);
                        }

                        @Override
                        public void onFailure(String message) {
                            AppUtils.showToast(MeetingControlActivity.this, message);
                        }
                    });
                    break;
                case R.id.mc_cancel_speaker_button:
                    MeetingApi.cancelSpeaker(conferenceId, sessionId, reloadCallback());
                    break;
                case R.id.mc_screen_mode_button:
                    chooseScreenMode();
                    break;
                case R.id.mc_extend_button:
                    chooseExtendTime();
                    break;
                case R.id.mc_end_button:
                    confirmEndMeeting();
                    break;
                case R.id.mc_invite_button:
                    invite();
                    break;
                case R.id.mc_agree_button:
                    handleApplicants("accepted");
                    break;
                case R.id.mc_refuse_button:
                    handleApplicants("refused");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
