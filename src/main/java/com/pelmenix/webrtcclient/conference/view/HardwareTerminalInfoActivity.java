/*
 * Shows one scanned terminal's details and lets the user either start an instant meeting with it
 * or pick a running meeting to call it into. Decisions are left to HardwareTerminalPresenterImpl:
 * clicks are forwarded to it. It calls back through the MeetingListView methods to fill the
 * header, list meetings, show and dismiss the loading dialog, confirm the call and close the page.
 * onCreate builds the views and adapter before handing the intent to the presenter, so callbacks
 * from the presenter find binding and adapter set.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.conference.adapter.TerminalConfAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.DisplayPreference;
import com.pelmenix.webrtcclient.conference.presenter.HardwareTerminalPresenter;
import com.pelmenix.webrtcclient.conference.presenter.HardwareTerminalPresenterImpl;
import com.pelmenix.webrtcclient.databinding.ConferenceListBinding;

import java.util.ArrayList;

/**
 * 硬件终端信息：扫描终端二维码后打开 (extra AppConstants.terminalAddress)，
 * 可发起一个有该终端参加的即时会议，或把终端呼入一个进行中的会议
 */
public class HardwareTerminalInfoActivity extends CCIBaseActivity implements MeetingListView, View.OnClickListener {

    private ConferenceListBinding binding;
    private HardwareTerminalPresenter presenter;
    private TerminalConfAdapter adapter;
    /**
     * The same list object is handed to the adapter and later cleared and refilled in place by
     * showMeetingList.
     */
    private ArrayList<Conference> meetings = new ArrayList<>();
    private Dialog loadingDialog;

    private void initViews() {
        binding.titleBinding.titleText.setText(getResources().getString(R.string.str_terminal_info));
        binding.titleBinding.backText.setText("");
        binding.titleBinding.backImage.setOnClickListener(this);
        binding.newConfLayout.setOnClickListener(this);
        binding.joinConfLayout.setOnClickListener(this);

        adapter = new TerminalConfAdapter(this, meetings);
        adapter.setItemListener(new TerminalConfAdapter.OnCallClickListener() {
            @Override
            public void onCallClick(Conference conf) {
                presenter.joinTerminal(conf);
            }
        });
        binding.confList.setAdapter(adapter);
        // The meeting list, its heading and the empty image stay hidden until showMessage opens
        // the join-meeting section.
        binding.hasConfText.setVisibility(View.GONE);
        binding.confList.setVisibility(View.GONE);
        binding.noConfImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    /** 终端账号信息 */
    @Override
    public void showMeetingAttribute(DisplayPreference terminal) {
        // Falls back to the title when the name is blank, so the name line is filled whenever a
        // title exists; the address line always shows the title.
        binding.terminalNameText.setText(AppUtils.isBlank(terminal.getName()) ? terminal.getTitle() : terminal.getName());
        binding.addressText.setText(terminal.getTitle());
    }

    /** 加入会议：列出进行中的会议，选一个把终端呼入 */
    @Override
    public void showMessage(String terminalAddress) {
        binding.hasConfText.setVisibility(View.VISIBLE);
        binding.confList.setVisibility(View.VISIBLE);
        presenter.loadMeetings();
    }

    @Override
    public void showMeetingList(ArrayList<Conference> list) {
        meetings.clear();
        meetings.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty-state image is shown only when the refreshed list has no meetings.
        binding.noConfImage.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 发起即时会议前 */
    @Override
    public void hideLoading() {
        // The dialog is kept in a field so onEmptyState and onDestroy can dismiss it.
        loadingDialog = DialogUtils.showLoadingDialog(this);
    }

    /** 即时会议的请求已返回 */
    @Override
    public void onEmptyState() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    /** 即时会议已建好，服务器正在呼叫终端 */
    @Override
    public void addMeeting(Conference conference) {
        presenter.setLastCallTime(System.currentTimeMillis());
        AppUtils.showToast(this, getResources().getString(R.string.str_called));
    }

    /** 返回，或即时会议建好之后 */
    @Override
    public void showLoading() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.conference_list);
        presenter = new HardwareTerminalPresenterImpl(this, this);
        initViews();
        presenter.parseIntent(getIntent());
        presenter.loadTerminalAccount();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog still open when the page goes away, so it is not left
        // attached to a destroyed window.
        DialogUtils.dismissDialog(loadingDialog);
        super.onDestroy();
    }
}
