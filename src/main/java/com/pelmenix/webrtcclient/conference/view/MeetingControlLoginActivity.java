/*
 * Meeting-control login: the user enters a meeting number and a control password. The join button
 * is enabled only while the number is non-blank and the password has at least 4 characters. The
 * layout's data binding gets a LoginActions handler. Its login method sends both values to
 * ConfQueryApi and parses the JSON reply. On success it opens MeetingControlActivity with the
 * parsed Conference; otherwise it toasts the server's message.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.api.ConfQueryApi;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.databinding.MeetingControlLoginBinding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会控登录
 */
public class MeetingControlLoginActivity extends CCIBaseActivity
        implements TextWatcher {

    private MeetingControlLoginBinding binding;

    private String TAG = "MeetingControlLoginActivity";

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Both fields share one watcher, so an edit in either field re-checks both.
        binding.meetingNumberInput.addTextChangedListener(this);
        binding.passwordInput.addTextChangedListener(this);
    }

    /**
     * 事件处理类
     */
    public class LoginActions {

        /**
         * Set by a successful login and read by openControl.
         */
        private Conference conference;

        public void login() {
            // 根据会议代码和会控密码向服务器获取会议数据
            ConfQueryApi.queryConfByNumAndPin(binding.meetingNumberInput.getText().toString(),
                    binding.passwordInput.getText().toString(),
                    new ApiCallbacks.ResponseCallback() {

                        @Override
                        public void onSuccess(Object response) {
                            com.orhanobut.logger.Logger.t(TAG).d("apiQueryConfByNumAndPin  " + response);

                            try {
                                // The reply must be JSON with a boolean "success", plus a "data"
                                // object or a "msg" string. For example,
                                // {"success":false,"msg":"..."} toasts the msg. A parse error or a
                                // missing key throws JSONException, which is only printed.
                                JSONObject object = new JSONObject(response.toString());
                                if (object.getBoolean("success")) {
                                    JSONObject data = object.getJSONObject("data");
                                    // Stored on the field before openControl, which reads it from
                                    // there.
                                    conference = ConferenceParser.parseConference(data);
                                    // 转到会控界面
                                    openControl();
                                } else {
                                    AppUtils.showToast(MeetingControlLoginActivity.this, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
        }

        public void finishActivity() {
            MeetingControlLoginActivity.this.finish();
        }

        public void openControl() {
            // The login screen is not finished here, so it stays beneath the control screen.
            Intent intent = new Intent(MeetingControlLoginActivity.this, MeetingControlActivity.class);
            intent.putExtra(AppConstants.conferenceBean, conference);
            MeetingControlLoginActivity.this.startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 会议号不为空且密码不少于4位时按钮可用
        if (AppUtils.isBlank(binding.meetingNumberInput.getText().toString()) || binding.passwordInput.getText().toString().length() < 4) {
            // Example: number "8001" with password "123" disables the button and shows the
            // translucent style; typing "1234" enables it and shows the solid blue style.
            binding.joinButton.setEnabled(false);
            binding.joinButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans));
        } else {
            binding.joinButton.setEnabled(true);
            binding.joinButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_blue));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);

        super.onCreate(savedInstanceState);

        binding = (MeetingControlLoginBinding) android.databinding.DataBindingUtil.setContentView(this, R.layout.activity_meeting_control_login);
        // Click bindings in the layout call LoginActions methods through this handler.
        binding.setHandler(new LoginActions());

        //绑定监听器
        bindListeners();
    }
}
