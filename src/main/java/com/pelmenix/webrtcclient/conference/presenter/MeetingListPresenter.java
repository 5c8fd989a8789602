/*
 * Drives a meeting list view. It fetches the user's meetings and keeps them in a local list that
 * the view renders. It also routes taps to start, join, invite or open a meeting. Two periodic
 * paths share one Handler. A self-reposting Runnable reloads meetings every five seconds between
 * showLoading and hideLoading. A Timer posts message 1 every second from refresh until close,
 * which makes the view refresh its list. The refreshing flag keeps the reload loop single, and
 * each network reply updates the view from its callback.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.conference.ConferenceApi;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApiImpl;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.view.ConferenceRecordView;
import com.pelmenix.webrtcclient.conference.view.HistoryMeetingFragment;
import com.pelmenix.webrtcclient.conference.view.LiveActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListPresenter implements MeetingDetailView {

    private ConferenceRecordView mFragment;
    private MyApplication app;
    private MeetingApi mApi;
    /**
     * Meetings from the last successful load, in reversed server order. showMessage edits their
     * read flags in place, and this same list object is what the view is given.
     */
    private ArrayList<Conference> meetings;
    /**
     * The last meeting passed to showInviteOptions, stored once the network check has passed.
     */
    private Conference selectedMeeting;
    /**
     * Number of unread meetings in the last successful load. It is reset to zero each time
     * refreshGoingMeetings sends a request.
     */
    private int pendingCount = 0;

    /**
     * Field initializers run before this body, including handler and timer, which are declared
     * further down. So both already exist when the two tasks below are built.
     */
    public MeetingListPresenter(ConferenceRecordView Fragment) {
        mFragment = Fragment;
        mApi = new MeetingApiImpl();
        app = MyApplication.getInstance();

        meetings = new ArrayList<>();
        // Reloads the going meetings and schedules itself again after 5 seconds
        refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshGoingMeetings();
                // The next run is posted only after this one has started, so at most one copy is
                // pending. That single copy is what hideLoading's removeCallbacks clears.
                handler.postDelayed(refreshTask, 1000 * 5);
            }
        };
        // Runs on the Timer's background thread, so it only posts message 1. The Handler turns
        // that message into a list refresh on its own thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Sends the current user as the single invitee of the given meeting. On success the view marks
     * the meeting, unless it is a control conference.
     */
    public void inviteTerminal(final Conference conference) {
        mFragment.showTitle(app.getApplicationContext().getString(R.string.str_call_msg));
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();

        // The fallback name is the first non-blank of detail key, phone and email, and it is sent
        // only when the user's own name is blank. For example, with a blank name, a blank key and
        // a phone set, the phone is sent as the name.
        String name = "";
        ContactForm form = app.getUserInfo();
        if (!AppUtils.isBlank(form.getDetail().getKey().trim())) {
            name = form.getDetail().getKey();
        } else if (!AppUtils.isBlank(form.getPhone())) {

            name = form.getPhone();
        } else if (!AppUtils.isBlank(form.getEmail())) {
            name = form.getEmail();
        }
        try {
            if (AppUtils.isBlank(form.getName().trim())) {
                object.put("name", name);
            } else {
                object.put("name", form.getName());
            }
            // The address is always the detail key, even when the name came from phone or email.
            object.put("address", form.getDetail().getKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(object);

        ConferenceApi.inviteTerminal(conference.getId(), jsonArray, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.i("inviteTerminal", o.toString());
                if (!conference.isControlConference()) {
                    mFragment.markConference(conference);
                }
            }

            @Override
            public void onFailure(String s) {

                Log.i("inviteTerminal", s);
            }
        });
    }

    @Override
    public void showLoading() {

        // The flag stops a second showLoading from starting a parallel loop. The first reload runs
        // at once rather than after five seconds.
        if (!refreshing && handler != null && refreshTask != null) {
            handler.post(refreshTask);
            refreshing = !refreshing;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            // Only a return from the meeting detail screen with its result code is handled. A
            // missing meetingId extra is passed on as an empty string.
            if (requestCode == HistoryMeetingFragment.REQUEST_CODE && resultCode == ConferenceDetailActivity.RESULT_CODE) {
                showMessage(data.getExtras().getString("meetingId", ""));
            }
        }
    }

    @Override
    public void showMessage(String title) {

        // Marks each unread meeting whose id equals the given one as read, and re-renders the list
        // after each such change. Meetings that are already read cause no redraw.
        for (Conference conference : meetings) {
            if (conference.getId().equals(title) && !conference.isRead()) {
                conference.setRead(true);
                mFragment.showConferences(meetings);
            }
        }
    }


    @Override
    public void showMeeting(final Conference meeting) {
        // The empty state is shown while the request runs and hidden on either reply. A reply with
        // success false, or with bad JSON, changes nothing else in the view.
        mFragment.showEmpty();
        LiveApi.queryLiveAttribute(meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d(LiveActivity.logTag, "queryLiveAttribute   " + o.toString());
                mFragment.hideEmpty();
                try {
                    JSONObject object = new JSONObject(o.toString());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONObject dataJSONObject = object.getJSONObject("data");
                        ConferenceDetail conference = ConferenceParser.parse(dataJSONObject);

                        mFragment.showConferenceData(conference);
                        mFragment.stopRefresh();
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                mFragment.hideEmpty();
            }
        });
    }

    @Override
    public void showLink(String link) {
        // Only logs the reply; failures are ignored.
        MeetingApi2.readMeeting(link, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("apiReadMeeting response", o.toString());
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void hideLoading() {
        // Removing the pending callback ends the reload loop. showEmpty also cancels outstanding
        // meeting requests through the API.
        if (refreshing && handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            showEmpty();
            refreshing = !refreshing;
        }
    }

    @Override
    public void showInviteOptions(Conference meeting) {

        // Without a network the view shows an error, and the meeting is not stored as selected.
        if (!AppUtils.isNetworkAvailable(app.getApplicationContext())) {
            mFragment.showTitle(app.getApplicationContext().getResources().getString(R.string.str_network_error));
            return;
        }
        this.selectedMeeting = meeting;
        // Going and prepare meetings take the join branch, and ready meetings are handed to
        // addConference. Any other state does nothing.
        if (meeting.getState() == Conference.ConferenceState.going || meeting.getState() == Conference.ConferenceState.prepare) {

            // name is computed and logged only.
            String name = AppUtils.isBlank(app.getUserInfo().getDisplayName()) ? app.getUserInfo().getName() : app.getUserInfo().getDisplayName();
            Log.d("name", "   name    " + name);

            if (!app.inConference) {
                // A floating call window for this same meeting is reopened instead of joining
                // again. A floating window for another room falls through to removeConference.
                if (FloatVideoWindow.getInstance().isShowing()) {
                    if (MyApplication.getInstance().getRoomId().equals(meeting.getNumber())) {
                        FloatVideoWindow.getInstance().returnToActivity();
                        return;
                    }
                } else {
                    // With no floating window, special devices invite themselves as a terminal
                    // instead of calling removeConference.
                    if (AppUtils.isSpecialDevice(app.getApplicationContext())) {
                        inviteTerminal(meeting);
                        return;
                    }
                }
                mFragment.removeConference(meeting);
            } else {
                mFragment.showTitle(app.getApplicationContext().getResources().getString(R.string.str_call_warning));
            }
        } else if (meeting.getState() == Conference.ConferenceState.ready) {
            mFragment.addConference(meeting);
        }
    }


    @Override
    public void refresh() {

        // Ticks first after one second, then every second. A TimerTask can be scheduled only once,
        // and a cancelled Timer accepts no tasks. So calling this twice, or after close, throws
        // IllegalStateException.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void showActions(Conference meeting) {
        // Asks the server to start the meeting. On success the reload loop is restarted at once so
        // the new state shows.
        mApi.startOrEndMeeting(R.string.api_start_meeting, meeting.getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                mFragment.hideEmpty();
                // The reply is cast rather than parsed, so this callback expects a JSONObject
                // instance.
                JSONObject object = (JSONObject) o;
                boolean success;
                try {
                    String message = object.getString("msg").trim();
                    success = object.getBoolean("success");
                    if (success) {

                        mFragment.showTitle(message);
                        // Removing before posting keeps a single pending reload; refreshing is not
                        // changed here.
                        handler.removeCallbacks(refreshTask);
                        handler.post(refreshTask);
                    } else {
                        // An empty server message is replaced by a fixed fallback text.
                        if (message.isEmpty() || message.equals(null)) {
                            mFragment.showTitle("提前开始会议失败");

                        } else {
                            mFragment.showTitle(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void close() {

        // Stops only the one-second list refresh ticks. The five-second reload loop keeps running
        // until hideLoading.
        timer.cancel();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the presenter. Both the reload Runnable and the Timer's messages run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mFragment.refreshList();
                    break;
            }
        }
    };

    private Timer timer = new Timer();
    private TimerTask timerTask;

    private Runnable refreshTask;

    /**
     * True while the reload loop is posted. showLoading and hideLoading flip it only when it is in
     * the opposite state.
     */
    private boolean refreshing = false;


    /**
     * Despite its name it only cancels outstanding meeting requests. hideLoading relies on it to
     * stop that work when loading ends.
     */
    @Override
    public void showEmpty() {

        mApi.cancelMeetingRequests();
    }


    /**
     * Loads the user's meetings, replaces the list and renders it. It is called on each reload
     * tick.
     */
    public void refreshGoingMeetings() {
        pendingCount = 0;
        mApi.getMyMeeting(new ApiCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object o) {

                // Once this reply arrives, any other outstanding meeting requests are cancelled.
                mApi.cancelMeetingRequests();


                try {
                    Logger.t("getGoingMeetingData").d(o.toString());

                    JSONObject jsonObject = new JSONObject(o.toString());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        mFragment.setLoading(true);

                        JSONObject dataJSonObject = jsonObject.getJSONObject("data");
                        JSONArray dataArray = dataJSonObject.getJSONArray("rows");

                        // Clearing and then adding keeps the same list object that was already
                        // passed to the view. Reversing the parsed rows turns, for example, A, B,
                        // C into C, B, A.
                        meetings.clear();
                        meetings.addAll(ConferenceParser.parseConferences(dataArray));
                        Collections.reverse(meetings);
                        for (Conference meeting : meetings) {
                            if (!meeting.isRead()) {
                                pendingCount += 1;
                            }
                        }
                        mFragment.showConferences(meetings);
                    } else {

                        // A reply with success false, or bad JSON, turns loading off and keeps the
                        // previous list.
                        mFragment.setLoading(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mFragment.setLoading(false);
                }

            }

            @Override
            public void onFailure(String s) {
                mApi.cancelMeetingRequests();
                mFragment.setLoading(false);
            }
        });
    }


}
