/*
 * Edits the host and guest pins of a meeting and always returns RESULT_CODE, whether the user taps
 * OK, the back button or the system back key. returnResult writes the trimmed pins into the
 * Conference received in the intent and copies the host pin into mcPin as well. It also adds a
 * flag saying whether the pins passed isPinCorrect. Pins that fail the check are still returned,
 * and the caller must act on the flag.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;

/**
 * 视频会议的更多设置: 主持人密码和参会密码 (修改会议时主页面不显示这两项).
 * 返回时把改过的会议 (AppConstants.conferenceBean) 和密码是否合格 (AppConstants.pinIsCorrect) 交回 NewMeetingActivity.
 */
public class NewMeetingMoreActivity extends CCIBaseActivity implements View.OnClickListener {
    /**
     * Result code set on every return; the value differs from Activity.RESULT_OK.
     */
    public static int RESULT_CODE = 45;

    private Conference meeting;
    private EditText pinEdit;
    private EditText guestPinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meeting_more);

        Bundle bundle = getIntent().getExtras();
        // The extras must contain the conference, because its pins are read a few lines below.
        meeting = (Conference) bundle.get(AppConstants.conferenceBean);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.ok_text).setOnClickListener(this);
        pinEdit = (EditText) findViewById(R.id.pin_edit);
        guestPinEdit = (EditText) findViewById(R.id.guestPin_edit);
        pinEdit.setText(meeting.getPin());
        guestPinEdit.setText(meeting.getGuestPin());
    }

    /** 密码为空 (系统生成) 或 4 位数字, 且主持人密码与参会密码不同 */
    private boolean isPinCorrect(String pin, String guestPin) {
        // For example, a host pin "1234" with a guest pin "1234" fails only the difference check.
        // An empty host pin with any valid guest pin passes, because an empty host pin skips that
        // check.
        boolean pinOk = pin.length() == 0 || pin.matches("\\d{4}");
        boolean guestPinOk = guestPin.length() == 0 || guestPin.matches("\\d{4}");
        boolean different = pin.length() == 0 || !pin.equals(guestPin);
        return pinOk && guestPinOk && different;
    }

    private void returnResult() {
        String pin = pinEdit.getText().toString().trim();
        String guestPin = guestPinEdit.getText().toString().trim();
        meeting.setPin(pin);
        meeting.setMcPin(pin);
        meeting.setGuestPin(guestPin);
        Intent data = new Intent();
        data.putExtra(AppConstants.conferenceBean, meeting);
        data.putExtra(AppConstants.pinIsCorrect, isPinCorrect(pin, guestPin));
        setResult(RESULT_CODE, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.ok_text:
                returnResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back also commits the entries, so leaving this screen never discards the edits.
        returnResult();
    }
}
