/*
 * Lists the attendees of one meeting whose reply has a given status, one tab per entry of
 * STATUSES. onCreate reads the meeting from the intent, wires the back button and the four tabs,
 * hands the meeting id to the presenter and selects tab 0. Each tab switch cancels the old
 * adapter's timers, empties the shared feedbacks list, puts a fresh adapter on it and requests
 * page 1 for that status. The reply refills that same list only while its tab is still selected.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.ConferenceJsonParser;
import com.pelmenix.webrtcclient.conference.adapter.NoticeFeedbackAdapter;
import com.pelmenix.webrtcclient.conference.api.FeedbackApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.presenter.FeedbackPresenter;
import com.pelmenix.webrtcclient.conference.presenter.FeedbackPresenterImpl;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 会议通知的回复情况: 按"参加/不参加/待定/未回复"分页签列出与会者的回复
 */
public class NoticeFeedbackDetailActivity extends CCIBaseActivity implements View.OnClickListener, PermissionView {
    private static final String TAG = "NoticeFeedbackDetailActivity";
    /** 页签对应的回复状态, 与 FeedbackPresenterImpl 给出的页签文字同序 */
    private static final String[] STATUSES = {"attending", "unattending", "tentative", "unfeedback"};

    /**
     * Read once from the intent extras; its id keys every request, and each adapter gets it.
     */
    private Conference meeting;
    private FeedbackPresenter presenter;
    private FeedbackApi feedbackApi;
    /**
     * One list shared by every adapter built here: it is cleared and refilled in place, never
     * replaced, so the current adapter sees new rows after notifyDataSetChanged.
     */
    private final ArrayList<Agenda> feedbacks = new ArrayList<>();
    private NoticeFeedbackAdapter adapter;
    private ListView listView;
    private TextView[] tabs;
    /**
     * Index into both tabs and STATUSES; replies for any other index are dropped.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_feedback_detail);

        // Precondition: the starting intent must carry a Conference under
        // MeetingFragment.meetingKey. With no extras getExtras() is null and this throws; with the
        // key missing, meeting is null and the getId call below throws.
        meeting = (Conference) getIntent().getExtras().get(MeetingFragment.meetingKey);
        feedbackApi = new FeedbackApiImpl();
        presenter = new FeedbackPresenterImpl(this);

        findViewById(R.id.back_button).setOnClickListener(this);
        // Array order must match STATUSES and the indexes onClick passes: 0 attend, 1 refuse, 2
        // provisional, 3 ignore.
        tabs = new TextView[]{
                (TextView) findViewById(R.id.attend_tab_text),
                (TextView) findViewById(R.id.refuse_tab_text),
                (TextView) findViewById(R.id.provisional_tab_text),
                (TextView) findViewById(R.id.ignore_tab_text)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        listView = (ListView) findViewById(R.id.feedback_list);
        // The empty view also shows between a tab switch and its reply, and stays if the request
        // fails.
        listView.setEmptyView(findViewById(R.id.nodata_text));

        presenter.showError(meeting.getId());
        selectTab(0);
    }

    /** FeedbackPresenterImpl 取到各状态的人数后, 给出四个页签的文字 */
    @Override
    public void showPermissions(String[] tabTexts) {
        // Bounded by both lengths: with three texts the fourth tab keeps its old label, and a
        // fifth text is ignored.
        for (int i = 0; i < tabs.length && i < tabTexts.length; i++) {
            tabs[i].setText(tabTexts[i]);
        }
    }

    private void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.cci_4A90E2 : R.color.ccitextgray9));
        }
        // Null only on the first call, from onCreate.
        if (adapter != null) {
            adapter.cancelTimers();
        }
        // Cleared before the new adapter is made, so the new tab never shows the previous tab's
        // rows while its request runs.
        feedbacks.clear();
        adapter = new NoticeFeedbackAdapter(this, feedbacks, meeting, STATUSES[index]);
        listView.setAdapter(adapter);
        loadFeedbacks(index);
    }

    private void loadFeedbacks(final int index) {
        // Only page 1 is requested.
        feedbackApi.getFeedbackByStatus(meeting.getId(), STATUSES[index], 1, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                Logger.t(TAG).d(payload);
                // Drops stale replies: tap tab 1, then tab 2 before tab 1 answers; tab 1's reply
                // finds selectedTab 2 and changes nothing.
                if (index != selectedTab) {
                    return;
                }
                feedbacks.clear();
                // The payload must be a JSONObject; anything else throws ClassCastException here.
                feedbacks.addAll(ConferenceJsonParser.parseAttendees((JSONObject) payload));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // A failure is only logged; the list stays empty.
                Logger.t(TAG).d(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.attend_tab_text:
                selectTab(0);
                break;
            case R.id.refuse_tab_text:
                selectTab(1);
                break;
            case R.id.provisional_tab_text:
                selectTab(2);
                break;
            case R.id.ignore_tab_text:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.cancelTimers();
        }
        super.onDestroy();
    }
}
