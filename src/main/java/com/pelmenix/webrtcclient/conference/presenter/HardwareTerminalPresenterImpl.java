/*
 * Drives a screen that acts for one hardware terminal, identified by an address read from the
 * launching Intent. parseIntent stores that address and shows it as the account title;
 * loadTerminalAccount then fetches the account for that address, and loadMeetings fetches ongoing
 * meetings into a list handed to the view. Clicks either create an instant meeting with the
 * terminal as its single participant or pass the address to view.showMessage, while joinTerminal
 * asks the server to call the terminal into a chosen conference. A 20-second cooldown measured
 * from lastCallTime gates creating, joining and calling; only a successful terminal call or
 * setLastCallTime updates that time.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.api.MeetingApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.api.MeetingApiImpl;
import com.pelmenix.webrtcclient.conference.api.TerminalAccountApi;
import com.pelmenix.webrtcclient.conference.api.TerminalCallApi;
import com.pelmenix.webrtcclient.conference.helper.UserInfoParser;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.DisplayPreference;
import com.pelmenix.webrtcclient.conference.view.MeetingListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardwareTerminalPresenterImpl implements HardwareTerminalPresenter {
    /**
     * Tag for every Logger call in this class.
     */
    private static String TAG = "HardwareTerminalInfoActivity";
    private MeetingListView view;
    private Context context;
    /**
     * Address from the Intent extras; stays empty until parseIntent finds extras, and is sent with
     * the account lookup and every call request.
     */
    private String terminalAddress = "";
    /**
     * Ongoing meetings; cleared at the start of each loadMeetings and refilled in its success
     * callback.
     */
    private ArrayList<Conference> meetingList = new ArrayList<>();
    /**
     * Milliseconds of the last successful terminal call; starting at 0 makes the first elapsed
     * time huge, so the first action is never blocked by the cooldown.
     */
    private long lastCallTime = 0L;

    /**
     * Account the view shows; parseIntent sets its title to the address, a successful
     * loadTerminalAccount replaces the whole object, and buildMeetingJson reads it for the host
     * entry.
     */
    DisplayPreference terminalAccount = new DisplayPreference();
    /**
     * Meeting parsed from the last successful createInstantMeeting response.
     */
    private Conference meeting = new Conference();


    public HardwareTerminalPresenterImpl(MeetingListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Asks the server to dial the terminal into the given conference once the cooldown has passed.
     * Elapsed time is cut to whole seconds, so with a call 7.4 s ago the value is 7, the request
     * is refused and the toast gets "13"; at 19.9 s it gets "1".
     */
    private void callTerminal(Conference item) {
        if ((System.currentTimeMillis() - lastCallTime) / 1000L < 20) {
            String result = "" + (20L - (System.currentTimeMillis() - lastCallTime) / 1000L);
            AppUtils.showToast(context, String.format(context.getResources().getString(R.string.str_call_10s_later), result));
            return;
        }
        MobclickAgent.onEvent(context, "terminal_join");
        JSONObject addCount = new JSONObject();
        try {
            // The body carries the conference number and pin plus the terminal address; a
            // JSONException is only printed, so the request is still sent with whatever fields
            // were set.
            addCount.put("number", item.getNumber());
            addCount.put("pin", item.getPin());
            addCount.put("terminalAddress", terminalAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TerminalCallApi.callTerminal(addCount, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).d("apiCallTerminal" + obj);
                // The callback object is cast directly, so this path relies on TerminalCallApi
                // delivering a JSONObject rather than a string.
                JSONObject response = (JSONObject) obj;
                try {
                    if (response.getBoolean("success")) {
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_called));
                        // The cooldown starts only here, so rejected or failed calls can be
                        // retried at once.
                        lastCallTime = System.currentTimeMillis();
                    } else {
                        AppUtils.showToast(context, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d("apiCallTerminal" + errorMessage);
                // Blank failure messages produce no toast.
                if (!AppUtils.isBlank(errorMessage)) {
                    AppUtils.showToast(context, errorMessage.toString());
                }
            }
        });
    }

    /**
     * Creates a one-off meeting from buildMeetingJson through MeetingApiClient.queryAttribute. The
     * view's loading state is hidden before sending; on any response onEmptyState runs first, and
     * a successful one is parsed into meeting, added to the view, and followed by showLoading.
     */
    private void createInstantMeeting() {
        view.hideLoading();
        JSONObject meetingJson = buildMeetingJson();
        new MeetingApiClient().queryAttribute(meetingJson, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).d("createMeetingAuto" + obj);
                view.onEmptyState();
                JSONObject response = (JSONObject) obj;
                try {
                    String msg = response.getString("msg").trim();
                    if (response.getBoolean("success")) {
                        JSONObject mObj = response.getJSONObject("data");
                        meeting = ConferenceParser.parseConference(mObj);
                        view.addMeeting(meeting);
                        view.showLoading();
                    } else {
                        // A rejected request shows the server's message when it is non-empty,
                        // otherwise a generic localized error.
                        if (!msg.isEmpty() && !msg.equals(null)) {
                            AppUtils.showToast(context, msg);
                        } else {
                            AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                view.onEmptyState();
                // Transport failures follow the same rule: the error text if non-empty, else the
                // generic message.
                if (!error.isEmpty() && !error.equals(null)) {
                    AppUtils.showToast(context, error);
                } else {
                    AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                }
            }
        });
    }

    /**
     * Builds the create request with the terminal as its only participant, non-guest and of type
     * "terminal". The host name falls back to the account title when the name is blank; that title
     * is the address from parseIntent unless loadTerminalAccount has replaced the account, and it
     * is also the sole account entry.
     */
    private JSONObject buildMeetingJson() {
        JSONObject meetingPost = new JSONObject();
        try {
            JSONArray participants = new JSONArray();
            JSONObject host = new JSONObject();
            host.put("name", AppUtils.isBlank(terminalAccount.getName()) ? terminalAccount.getTitle() : terminalAccount.getName());
            JSONArray accounts = new JSONArray();
            accounts.put(new JSONObject().put("account", terminalAccount.getTitle()));
            host.put("accounts", accounts);
            host.put("guest", false);
            host.put("type", "terminal");
            participants.put(host);
            // Meeting name is the signed-in user's name followed by a localized suffix.
            meetingPost.put("name", MyApplication.getInstance().getUserInfo().getUserName() + context.getString(R.string.str_someone_meeting));
            // The remaining fields are fixed values: duration 60, empty startTime, guests allowed,
            // recording off, autoCall on and video on.
            meetingPost.put("duration", 60);
            meetingPost.put("guestEnabled", true);
            meetingPost.put("type", "onekey");
            meetingPost.put("startTime", "");
            meetingPost.put("participants", participants);
            meetingPost.put("record", false);
            meetingPost.put("needHost", false);
            meetingPost.put("autoCall", true);
            meetingPost.put("beforeNotice", false);
            meetingPost.put("ownVmrPriority", true);
            meetingPost.put("video", true);
            meetingPost.put("checkIn", false);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        Logger.t(TAG).d("meetingJson" + meetingPost);
        return meetingPost;
    }

    @Override
    public void loadTerminalAccount() {
        TerminalAccountApi.getTerminalAccount(terminalAddress, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).d("getTerminalAccount" + obj);
                try {
                    JSONObject response = new JSONObject(obj.toString());
                    if (response.getBoolean("success")) {
                        JSONObject data = response.getJSONObject("data");
                        terminalAccount = UserInfoParser.parseUserInfo(data);
                        view.showMeetingAttribute(terminalAccount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d("getTerminalAccount" + errorMessage);
            }
        });
    }

    @Override
    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    @Override
    public void parseIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            terminalAddress = intent.getExtras().getString(AppConstants.terminalAddress, "");
        }
        terminalAccount.setTitle(terminalAddress);
        view.showMeetingAttribute(terminalAccount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_new_conf:
                if ((System.currentTimeMillis() - lastCallTime) / 1000L >= 20L) {
                    createInstantMeeting();
                } else {
                    String result = "" + (20L - (System.currentTimeMillis() - lastCallTime) / 1000L);
                    AppUtils.showToast(this.context, String.format(this.context.getResources().getString(R.string.str_call_10s_later), result));
                }
                break;
            case R.id.v_join_conf:
                if ((System.currentTimeMillis() - lastCallTime) / 1000L >= 20L) {
                    this.view.showMessage(terminalAddress);
                } else {
                    String result = "" + (20L - (System.currentTimeMillis() - lastCallTime) / 1000L);
                    AppUtils.showToast(this.context, String.format(this.context.getResources().getString(R.string.str_call_10s_later), result));
                }
                break;
            // The back click only calls view.showLoading.
            case R.id.back_image:
                this.view.showLoading();
                break;
        }
    }

    @Override
    public void joinTerminal(Conference meeting) {
        if (AppUtils.isNetworkAvailable(context)) {
            callTerminal(meeting);
        } else {
            AppUtils.showToast(context, context.getResources().getString(R.string.str_network_error));
        }
    }

    @Override
    public void loadMeetings() {
        MeetingApi meetingApi = new MeetingApiImpl();
        meetingList.clear();
        meetingApi.getGoingMeetings(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).d(obj);
                try {
                    JSONObject response = new JSONObject(obj.toString());
                    if (response.getBoolean("success")) {
                        JSONArray items = response.getJSONArray("data");
                        if (items.length() > 0) {
                            meetingList.addAll(ConferenceParser.parseConferences(items));
                        }
                        view.showMeetingList(meetingList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d(errorMessage);
            }
        });
    }
}
