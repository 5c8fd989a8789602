/*
 * Collects a stream push URL and a stream code for one meeting and hands them to the presenter to
 * start streaming. onCreate builds the presenter with this activity as both its context and its
 * view and passes it the intent, then sets up the views. initViews reads the meeting name from the
 * presenter, so setIntentData must run first. The ConferenceInputView methods are reused:
 * getMeetingNumber returns the URL, getMeetingPassword the code, and joinMeeting just closes the
 * screen.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.presenter.OtherStreamingPresenter;
import com.pelmenix.webrtcclient.conference.presenter.OtherStreamingPresenterImpl;

/**
 * 第三方平台直播: 输入第三方平台的推流地址 (RTMP) 和推流码, 把会议推到该平台。
 * 启动时带 AppConstants.conferenceBean (Conference)。
 */
public class OtherStreamingLiveActivity extends CCIBaseActivity implements View.OnClickListener, ConferenceInputView {

    private OtherStreamingPresenter presenter;
    private EditText rtmpUrlEdit;
    private EditText rtmpCodeEdit;

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.str_other_streaming_title));
        TextView meetingText = (TextView) findViewById(R.id.meeting_name_text);
        // Needs presenter.getMeeting() to be non-null here, or this throws.
        meetingText.setText(presenter.getMeeting().getName());
        rtmpUrlEdit = (EditText) findViewById(R.id.rtmp_url_edit);
        rtmpUrlEdit.setHint(R.string.str_other_streaming_url_hint);
        rtmpCodeEdit = (EditText) findViewById(R.id.rtmp_code_edit);
        rtmpCodeEdit.setHint(R.string.str_other_streaming_code_hint);
        TextView okText = (TextView) findViewById(R.id.ok_text);
        okText.setText(R.string.str_other_streaming_start);
        okText.setOnClickListener(this);
        findViewById(R.id.back_image).setOnClickListener(this);
    }

    /** 推流地址 */
    @Override
    public String getMeetingNumber() {
        // Trimmed, so a URL of only spaces becomes empty and fails the blank check in onClick.
        return rtmpUrlEdit.getText().toString().trim();
    }

    /** 推流码 */
    @Override
    public String getMeetingPassword() {
        return rtmpCodeEdit.getText().toString().trim();
    }

    /** 离开本页 */
    @Override
    public void joinMeeting() {
        finish();
    }

    /** 推流开始后清空输入 */
    @Override
    public void clearInputs() {
        rtmpUrlEdit.setText("");
        rtmpCodeEdit.setText("");
    }

    @Override
    public void showError() {
        AppUtils.showToast(this, getString(R.string.str_other_streaming_url_empty));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_text:
                // Only the URL is checked; an empty stream code still reaches startStreaming.
                if (AppUtils.isBlank(getMeetingNumber())) {
                    showError();
                } else {
                    presenter.startStreaming();
                }
                break;
            case R.id.back_image:
                joinMeeting();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_streaming_live);
        presenter = new OtherStreamingPresenterImpl(this, this);
        presenter.setIntentData(getIntent());
        initViews();
    }
}
