/*
 * Join screen where the user enters a meeting number and PIN. TerminalJoinPresenterImpl receives
 * clicks and drives this activity through the ConferenceCallback overrides. The activity keeps,
 * for each user, a list of up to five recent numbers stored as JSON under "Key_VmrNum", and shows
 * it in a drop-down anchored to the number field. After a failed attempt, RedialTimer locks the
 * attend button for 20 seconds with a countdown label, and text edits skip the usual button check
 * while the lock lasts.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.databinding.MeetingLoginBinding;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.JsonUtils;
import com.pelmenix.webrtcclient.common.util.PreferenceStore;
import com.pelmenix.webrtcclient.conference.OnValueListener;
import com.pelmenix.webrtcclient.conference.presenter.OtherStreamingView;
import com.pelmenix.webrtcclient.conference.presenter.TerminalJoinPresenterImpl;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupStringAdapter;

import java.util.ArrayList;
import java.util.Map;

public class TerminalJoinActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener, ConferenceCallback {
    private static String TAG = TerminalJoinActivity.class.getSimpleName();
    private OtherStreamingView presenter;
    private MeetingLoginBinding binding;
    private Context context;
    private ListPopupWindow numberPopup;
    private PopupStringAdapter historyAdapter;
    private ArrayList<String> vmrNumbers;
    private Map<String, ArrayList<String>> vmrNumberMap;
    private boolean passwordVisible = false;
    private RedialTimer redialTimer;
    private boolean redialing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate and before the content view is set.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terminal_join);
        // initViews runs before the presenter is created, so its first updateAttendButton call
        // relies on the blank checks short-circuiting before presenter is used.
        initViews();
        context = this;
        presenter = new TerminalJoinPresenterImpl(this, context);
        presenter.setIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop touching the binding after the activity is
        // destroyed.
        redialing = false;
        if (redialTimer != null) {
            redialTimer.cancel();
        }
    }

    private void initViews() {
        binding.meetingNumberSipEdit.setText(MyApplication.getInstance().getUserInfo().getSettings().getNumber());
        binding.vHistory.setOnClickListener(this);
        binding.titleBinding.backImage.setImageDrawable(getResources().getDrawable(R.drawable.nav_back));
        binding.titleBinding.titleText.setText(getResources().getString(R.string.str_join_meeting));
        binding.meetingNumberSipEdit.addTextChangedListener(this);
        binding.meetingPinEdit.addTextChangedListener(this);
        binding.showImage.setOnClickListener(this);
        binding.loginSipButton.setOnClickListener(this);
        binding.titleBinding.backImage.setOnClickListener(this);
        AppUtils.setPasswordStyle(binding.meetingPinEdit);
        updateAttendButton();
        // 20-second countdown ticking once per second; it is only started by onMute.
        redialTimer = new RedialTimer(20 * 1000, 1000);

        initNumberPopup();
    }

    private void initNumberPopup() {
        numberPopup = new ListPopupWindow(this);

        int width = AppUtils.dpToPx(this, 230);

        numberPopup.setWidth(width);

        numberPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                binding.meetingNumberSipEdit.setText(vmrNumbers.get(position));
                numberPopup.dismiss();
            }
        });

        numberPopup.setAnchorView(binding.meetingNumberSipEdit);

        loadNumbers();
        initHistoryAdapter();
    }

    private void loadNumbers() {
        // Reads a map from user id to that user's recent numbers; the default "{}" gives an empty
        // map when nothing has been saved yet.
        String json = PreferenceStore.readPreference("Key_VmrNum", "{}");
        vmrNumberMap = JsonUtils.fromJson(json);
        // Uses the current user's list, or a new empty one, so later code can add to it without a
        // null check.
        vmrNumbers = vmrNumberMap.get(MyApplication.getInstance().getUserInfo().getUserId());

        if (vmrNumbers == null) {
            vmrNumbers = new ArrayList<>();
        }
    }

    private void initHistoryAdapter() {
        historyAdapter = new PopupStringAdapter(this, vmrNumbers);
        historyAdapter.setListener(new OnValueListener() {
            @Override
            public void onValue(int value) {
                // An adapter report of 0 also closes the drop-down; every report writes the
                // current list back to preferences.
                if (value == 0) {
                    numberPopup.dismiss();
                }
                saveNumbers();
            }
        });
        numberPopup.setAdapter(historyAdapter);

        refreshHistory();
    }

    private void saveNumbers() {
        // Stores the shared list object under the current user's id, then saves the whole map so
        // other users' lists are kept.
        vmrNumberMap.put(MyApplication.getInstance().getUserInfo().getUserId(), vmrNumbers);
        PreferenceStore.writePreference("Key_VmrNum", JsonUtils.toJson(vmrNumberMap));
    }

    private void updateAttendButton() {
        // the presenter is only asked once pin and number are filled in
        boolean enabled = !AppUtils.isBlank(getPassword()) && !AppUtils.isBlank(getChannelId())
                && !AppUtils.isBlank(presenter.getTitle());

        setAttendButton(enabled, getResources().getString(R.string.str_conference_attend));
    }

    @Override
    public void onJoin() {
        // Opens the recent-number drop-down below the number field.
        numberPopup.show();
    }

    @Override
    public void showChannelId(String channelId) {
        // Moves the number to the front without duplicates, keeping at most five. For example,
        // [A,B,C,D,E] plus F becomes [F,A,B,C,D,E] and index 5 (E) is dropped; B becomes
        // [B,A,C,D,E].
        removeNumber(channelId);
        vmrNumbers.add(0, channelId);
        if (vmrNumbers.size() > 5) {
            vmrNumbers.remove(5);
        }
        refreshHistory();
        saveNumbers();
    }

    @Override
    public void showPassword(String password) {
        AppUtils.showToast(context, password);
    }

    private void setAttendButton(boolean enabled, String btnText) {
        if (binding.loginSipButton != null) {
            // A disabled button stays visible at 30% alpha but is not clickable.
            binding.loginSipButton.setClickable(enabled);
            binding.loginSipButton.setText(btnText);
            binding.loginSipButton.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    private void removeNumber(String number) {
        // Removes only the first match and stops, which is enough because showChannelId never
        // stores a number twice.
        for (int i = 0; i < vmrNumbers.size(); i++) {
            String item = vmrNumbers.get(i);
            if (number.equals(item)) {
                vmrNumbers.remove(i);
                return;
            }
        }
    }

    @Override
    public String getChannelId() {
        if (binding.meetingNumberSipEdit != null) {
            return binding.meetingNumberSipEdit.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public String getPassword() {
        if (binding.meetingPinEdit != null) {
            return binding.meetingPinEdit.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void onLeave() {
        // Toggles PIN visibility and its icon, then puts the cursor back at the end, because
        // changing the transformation method resets the selection.
        if (passwordVisible) {
            binding.meetingPinEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            binding.showImage.setImageResource(R.drawable.close);
        } else {
            binding.meetingPinEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            binding.showImage.setImageResource(R.drawable.open);
        }
        binding.meetingPinEdit.setSelection(binding.meetingPinEdit.getText().toString().length());
        passwordVisible = !passwordVisible;
    }

    @Override
    public void onMute() {
        redialTimer.start();
    }

    @Override
    public void onHangUp() {
        finish();
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // During the redial countdown the timer controls the button, so edits must not re-enable
        // it.
        if (redialing) {
            return;
        }
        updateAttendButton();
    }

    public void refreshHistory() {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    class RedialTimer extends CountDownTimer {

        public RedialTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            redialing = false;
            binding.callNoticeText.setVisibility(View.GONE);
            setAttendButton(true, getResources().getString(R.string.str_conference_attend));
        }

        @Override
        public void onTick(long time) {
            // Sets the flag on each tick so text edits stay ignored, and shows the remaining
            // seconds rounded up; for example, 19,500 ms left shows 20s.
            redialing = true;
            binding.callNoticeText.setVisibility(View.VISIBLE);
            setAttendButton(false, String.format(getString(R.string.str_redial2), " （" + (time / 1000 + 1) + "s）"));
        }

    }
}
