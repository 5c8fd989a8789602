/*
 * Runs a meeting-join screen with two tabs: one collects a meeting number, display name and
 * microphone and camera toggles, and the other holds a number, a PIN and an address, with a call
 * button that becomes clickable only when all three are filled. Clicks and activity results go to
 * a LoginPresenter, and the interface methods below update fields, popups, dialogs and tabs when
 * called. Join requests from a data URI or a "MINIPROGRAM" extra enter through joinMeeting, which
 * checks for an open video activity, a running conference or a floating video window before
 * passing the request to the presenter. joinAfterValidation checks the inputs, builds the dial
 * string and calls CallConnector.connectCall, and reset starts VideoNewActivity with the
 * conference and the mute flags. Recent numbers are stored per user id as JSON in preferences and
 * capped at five, and the address history is capped at three.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CallConnector;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.common.util.JsonUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.common.util.PreferenceStore;
import com.pelmenix.webrtcclient.conference.OnValueListener;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupItemAdapter;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupStringAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;
import com.pelmenix.webrtcclient.loginhomepage.presenter.HomeView;
import com.pelmenix.webrtcclient.loginhomepage.presenter.LoginPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the text watcher for the second-tab fields, the click listener for every bound control,
 * the item listener for the address history popup, and the row-action listener for that popup's
 * adapter.
 */
public class MeetingLoginFixedActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, OnValueListener, PersonalVmr {

    @BindView(R.id.choose_address)
    public TextView choose_address;

    @BindView(R.id.call_notice_text)
    public TextView call_notice_text;

    @BindView(R.id.app_enter_text)
    public TextView app_enter_text;//点击进入会议

    @BindView(R.id.sip_enter_text)
    public TextView sip_enter_text;

    @BindView(R.id.app_enter_line)
    public View app_enter_line;//点击进入会议view

    @BindView(R.id.sip_enter_line)
    public View sip_enter_line;

    @BindView(R.id.appjoin_view)
    public View appjoin_view;//点击进入会议 下方view

    @BindView(R.id.sip_join_view)
    public View sip_join_view;

    @BindView(R.id.sip_edit)
    public ClearEditText sip_edit;

    @BindView(R.id.meeting_name_edit)
    public ClearEditText meeting_name_edit;

    @BindView(R.id.meeting_number_edit)
    public ClearEditText meeting_number_edit;

    @BindView(R.id.meeting_number_sip_edit)
    public ClearEditText meeting_number_sip_edit;

    @BindView(R.id.meeting_pin_edit)
    public ClearEditText meeting_pin_edit;

    @BindView(R.id.back_image)
    public ImageView back_image;

    @BindView(R.id.show_image)
    public ImageView show_image;

    @BindView(R.id.history_image)
    public ImageView history_image;

    @BindView(R.id.microphone_toggle)
    public ToggleButton microphone_toggle;

    @BindView(R.id.camera_toggle)
    public ToggleButton camera_toggle;

    @BindView(R.id.login_button)
    public Button login_button;

    @BindView(R.id.login_sip_button)
    public Button login_sip_button;

    private Unbinder unbinder;
    private Dialog loadingDialog;
    private HomeView presenter;//presenter

    private MyApplication app;

    /**
     * Created during field initialization with this activity as its context, before onCreate runs;
     * its entries fill the address history popup.
     */
    private HistoryDao historyStore = new HistoryDao(this);

    private ListPopupWindow sipHistoryPopup;
    /**
     * Refilled in place by trimHistory and onForgot rather than replaced, and given to
     * sipHistoryAdapter when that adapter is built.
     */
    private ArrayList<ResultInfo> history;
    private PopupItemAdapter sipHistoryAdapter;

    private ListPopupWindow sipVmrPopup;

    @BindView(R.id.v_history)
    public ImageView v_history;

    @BindView(R.id.v_history_sip)
    public ImageView v_history_sip;

    private ListPopupWindow meetingVmrPopup;//Vmr历史界面
    private PopupStringAdapter vmrAdapter;

    /**
     * Maps a user id to that user's recent numbers; the whole map is written as JSON under
     * "Key_VmrNum", so other users' lists are kept on each save.
     */
    private Map<String, ArrayList<String>> vmrNumbers;
    /**
     * Recent numbers for the current user, newest first. One adapter built on this list serves
     * both number popups.
     */
    private ArrayList<String> vmrHistory;

    /**
     * Read from the isConference extra; when true, reset keeps conferenceInfo's number and PIN and
     * closes this screen after starting the call.
     */
    private boolean isRejoin = false;
    /**
     * The microphone toggle starts on, so this starts false; the camera toggle is never set here,
     * so muteVideoOnJoin stays true until that toggle fires.
     */
    private boolean muteMicOnJoin = false;
    private boolean muteVideoOnJoin = true;
    /**
     * Set by joinMeeting; makes reset finish this screen after the video activity starts.
     */
    private boolean joinRequested = false;
    private Conference conferenceInfo;

    /**
     * Last PIN used for a join; reset copies it into conferenceInfo unless rejoining.
     */
    private String pin = "";
    private String meetingNumber;
    private String displayName;

    private CallRedialTimer countDownTimer;

    /**
     * Timer used to show a countdown for re-dialling call.
     */
    class CallRedialTimer extends CountDownTimer {
        /**
         * Built in bindListeners with 20000 ms in 1000 ms steps and started by onLogin.
         */
        public CallRedialTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, hides the notice and makes the call button clickable again
            // with the blue background.
            call_notice_text.setVisibility(View.GONE);
            setCallButtonState(true, getResources().getString(R.string.str_call), R.drawable.rounded_button_blue);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            call_notice_text.setVisibility(View.VISIBLE);
            // Shows whole seconds rounded up: 19400 ms left gives 19 + 1 = 20s, so 0s is never
            // shown. The button is not clickable while ticking.
            setCallButtonState(false, String.format(getString(R.string.str_redial2), " （" + (millisUntilFinished / 1000 + 1) + "s）"), R.drawable.rounded_button_bluetrans);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);//此activity内部全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_login_fixed);
        // Binding has to happen before bindListeners and the prefill steps, because both use the
        // bound views; the unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        app = MyApplication.getInstance();
        presenter = new LoginPresenter(this);  //页面绘制presenter
        presenter.onStart();
        // Default conference object; handleExtrasIntent may replace it with one passed in the
        // extras.
        conferenceInfo = new Conference();
        // Order matters: bindListeners writes the Bluetooth name into the name field, the account
        // prefill may overwrite it, and the extras may then set the number or start a join.
        bindListeners();

        prefillFromAccount();//填入值
        handleExtrasIntent();//获取bundle
    }

    /**
     * 初始化 相关的参数获取
     */
    private void prefillFromAccount() {

        // Only after a refreshed login. The display name falls back to the user name when blank,
        // and both number fields receive the account's own number.
        if (app.getLoginRefreshed()) {
            String name = app.getUserInfo().getDisplayName();
            if (AppUtils.isBlank(name))
                name = app.getUserInfo().getUserName();

            meeting_number_edit.setText(app.getUserInfo().getSettings().getNumber());
            meeting_number_sip_edit.setText(app.getUserInfo().getSettings().getNumber());
            meeting_name_edit.setText(name);

        }

        // Runs whether or not the account prefill happened.
        handleWebIntent();
    }


    /**
     * Any intent that carries a data URI triggers a join; scheme and host are only logged, not
     * checked.
     */
    private void handleWebIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String scheme = mIntent.getScheme();
            Log.i("getIntentFromWeb", "scheme:" + scheme);

            Uri uri = mIntent.getData();
            if (uri != null) {
                String host = uri.getHost();
                int port = uri.getPort();
                String str_path = uri.getPath();

                Log.i("getIntentFromWeb", "scheme: " + uri.getScheme());
                Log.i("getIntentFromWeb", "host: " + host);
                Log.i("getIntentFromWeb", "port: " + port);
                Log.i("getIntentFromWeb", "path: " + str_path);

                // Uri.getQueryParameter returns null for a missing key, so absent parameters reach
                // joinMeeting as null.
                joinMeeting(uri.getQueryParameter("conference"), uri.getQueryParameter("pin"),
                        uri.getQueryParameter("name"));


            }
        }
    }


    private void handleExtrasIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle.get(AppConstants.conferenceBean) != null) {
                // Replaces the default Conference; the number field is filled only when the passed
                // number is non-blank.
                conferenceInfo = (Conference) bundle.get(AppConstants.conferenceBean);
                if (!AppUtils.isBlank(conferenceInfo.getNumber())) {
                    meeting_number_edit.setText(conferenceInfo.getNumber());
                }
            }

            if (bundle.get("MINIPROGRAM") != null) {
                // The extra is read as a query string; for example "conference=123&pin=4&name=A"
                // yields those three keys for the join.
                HashMap<String, String> mapRequest = parseQueryString(bundle.getString("MINIPROGRAM", ""));
                joinMeeting(mapRequest.get("conference"), mapRequest.get("pin"),
                        mapRequest.get("name"));

            }

            // Defaults to false when the extra is absent.
            isRejoin = bundle.getBoolean(AppConstants.isConference, false);
        }
    }

    /**
     * Tests if WebRTC login is enabled.
     *
     * @return true if WebRTC login is enabled; false otherwise.
     */
    private boolean isWebrtcLoginEnabled() {
        // Reads the boolean named by PREF_WEBRTC_LOGIN from the private preference file named by
        // PREF_NAME, defaulting to false.
        return app.getApplicationContext()
                .getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME),
                        Context.MODE_PRIVATE)
                .getBoolean(app.getApplicationContext().getString(R.string.PREF_WEBRTC_LOGIN), false);
    }


    /**
     * Runs after each edit to the three watched fields. The button becomes clickable with the blue
     * background only when the PIN, second-tab number and address are all non-blank; otherwise it
     * is unclickable and transparent.
     */
    private void updateCallButton() {
        boolean gating = false;
        String label = getResources().getString(R.string.str_call);
        int drawable = R.drawable.rounded_button_bluetrans;
        if (!AppUtils.isBlank(getPassword()) && !AppUtils.isBlank(getUsername()) && !AppUtils.isBlank(getCompany())) {

            gating = true;
            label = getResources().getString(R.string.str_call);
            drawable = R.drawable.rounded_button_blue;
        }
        setCallButtonState(gating, label, drawable);
    }


    private void saveVmrNumbers() {
        // Puts the current user's list back under their id before writing the whole map.
        vmrNumbers.put(MyApplication.getInstance().getUserInfo().getUserId(), vmrHistory);
        PreferenceStore.writePreference("Key_VmrNum", JsonUtils.toJson(vmrNumbers));
    }

    /**
     * Join a Meeting. This will attempt to close any existing Video window if open and then open
     * a new Video Window.
     */
    private void joinMeeting(final String vmrNumber, final String pinCode, final String name) {
        // Set before the early-return branches, so it stays true even when the join waits on a
        // dialog or stops at a toast.
        joinRequested = true;
        pin = pinCode;

        if (meeting_number_edit != null) {
            // vmrNumber may be null when the URI or extra lacks a conference key.
            meeting_number_edit.setText(vmrNumber);
        }

        // Number and guest PIN are stored before branching, so every path below sees them.
        conferenceInfo.setNumber(vmrNumber);
        conferenceInfo.setGuestPin(pinCode);

        // Four outcomes: an open video activity asks for confirmation, an ongoing conference shows
        // a warning, a floating window either returns to its call or asks via updateInfo, and
        // otherwise the presenter is called directly.
        if (VideoNewActivity.getInstance() != null) { // Existing Video Activity is open; ask before closing it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.str_meeting_already));
            builder.setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // When an activity was closed, the presenter call waits 1500 ms after the
                    // disconnect; if the activity had already gone by the time of the click, the
                    // call happens at once.
                    if (closeExistingVideo()) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.onLoginResult(vmrNumber, pinCode, name);
                            }
                        }, 1500);
                    } else {
                        presenter.onLoginResult(vmrNumber, pinCode, name);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        } else if (app.inConference) {
            AppUtils.showToast(MeetingLoginFixedActivity.this, getResources().getString(R.string.str_call_warning));
            return;
        } else if (FloatVideoWindow.getInstance().isShowing()) { // Floating video window is showing.

            // Same room as the floating window: go back to that call instead of joining again.
            if (app.getRoomId().equals(vmrNumber)) { // Same VMR number.

                FloatVideoWindow.getInstance().returnToActivity();
                return;
            }
            // A different room goes through updateInfo with isDirect true, which asks before
            // dismissing the floating window.
            updateInfo(true, vmrNumber, pinCode, name);
            return;
        }

        presenter.onLoginResult(vmrNumber, pinCode, name);
    }


    /**
     * Changes only the second-tab button. It toggles clickability rather than enabled state and
     * swaps the background drawable.
     */
    private void setCallButtonState(boolean enabled, String label, int drawable) {
        if (login_sip_button != null) {
            login_sip_button.setClickable(enabled);
            login_sip_button.setText(label);
            login_sip_button.setBackground(getResources().getDrawable(drawable));
        }
    }

    /**
     * Removes only the first matching entry. vmrNum must be non-null because equals is called on
     * it, and setName keeps the list free of duplicates.
     */
    private void removeVmrNumber(String vmrNum) {
        for (int x = 0; x < vmrHistory.size(); x++) {
            if (vmrNum.equals(vmrHistory.get(x))) {
                vmrHistory.remove(x);
                return;
            }
        }
    }

    /**
     * Splits on "&" and then "=", with no URL decoding. "a=1&b" gives a→"1" and b→"", "x=1=2"
     * keeps only "1", and a repeated key keeps its last value.
     */
    private HashMap<String, String> parseQueryString(String query) {
        String[] params = query.split("&");
        HashMap<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String[] value = param.split("=");
            if (value.length > 1)
                map.put(value[0], value[1]);
            else
                map.put(value[0], "");
        }
        return map;
    }


    /**
     * Order matters: both number popups must exist and vmrHistory must be loaded before
     * initAdapters attaches the shared adapter to them.
     */
    private void bindListeners() {

        v_history.setOnClickListener(this);
        v_history_sip.setOnClickListener(this);

        back_image.setOnClickListener(this);
        app_enter_text.setOnClickListener(this);
        sip_enter_text.setOnClickListener(this);

        login_button.setOnClickListener(this);
        show_image.setOnClickListener(this);
        choose_address.setOnClickListener(this);
        history_image.setOnClickListener(this);
        login_sip_button.setOnClickListener(this);

        microphone_toggle.setToggleOn();
        microphone_toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // Toggle on means sound is sent, so the mute flag is its inverse.
                muteMicOnJoin = !on;
            }
        });

        camera_toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                muteVideoOnJoin = !on;
            }
        });

        // 20 s countdown in 1 s ticks for the redial state of the call button.
        countDownTimer = new CallRedialTimer(20000, 1000);

        meeting_number_sip_edit.addTextChangedListener(this);
        meeting_pin_edit.addTextChangedListener(this);
        AppUtils.setPasswordStyle(meeting_pin_edit);
        sip_edit.addTextChangedListener(this);

        // The call button starts unclickable until the text watcher finds all three fields filled.
        setCallButtonState(false, getResources().getString(R.string.str_call), R.drawable.rounded_button_bluetrans);

        initSipHistoryPopup();

        String blueDeviceName = getBluetoothDeviceName();
        // Default display name; prefillFromAccount overwrites it after a refreshed login.
        meeting_name_edit.setText(blueDeviceName);

        initMeetingVmrPopup();
        initSipVmrPopup();

        loadVmrNumbers();
        initAdapters();
    }


    /**
     * A 230 dp popup anchored under the first-tab number field. A row click copies vmrHistory at
     * that position, so the adapter rows must follow vmrHistory's order.
     */
    private void initMeetingVmrPopup() {//Vmr历史界面

        meetingVmrPopup = new ListPopupWindow(this);
        int width = AppUtils.dpToPx(this, 230);
        meetingVmrPopup.setWidth(width);
        meetingVmrPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                meeting_number_edit.setText(vmrHistory.get(position));
                meetingVmrPopup.dismiss();
            }
        });

        meetingVmrPopup.setAnchorView(meeting_number_edit);
    }

    private String getBluetoothDeviceName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter
        return adapter != null ? adapter.getName() : "";
    }

    /**
     * One adapter serves both number popups. Its listener dismisses both popups when the value is
     * 0 and saves the list for any value; openHistory then refreshes the lists.
     */
    private void initAdapters() {
        vmrAdapter = new PopupStringAdapter(this, vmrHistory);
        vmrAdapter.setListener(new OnValueListener() {
            @Override
            public void onValue(int val) {
                if (val == 0) {
                    meetingVmrPopup.dismiss();
                    sipVmrPopup.dismiss();
                }
                MeetingLoginFixedActivity.this.saveVmrNumbers();
            }
        });

        meetingVmrPopup.setAdapter(vmrAdapter);
        sipVmrPopup.setAdapter(vmrAdapter);

        openHistory();
    }


    /**
     * Same as the first-tab popup, but anchored to and filling the second-tab number field.
     */
    private void initSipVmrPopup() {
        sipVmrPopup = new ListPopupWindow(this);
        int width = AppUtils.dpToPx(this, 230);
        sipVmrPopup.setWidth(width);
        sipVmrPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                meeting_number_sip_edit.setText(vmrHistory.get(position));
                sipVmrPopup.dismiss();
            }
        });

        sipVmrPopup.setAnchorView(meeting_number_sip_edit);
    }

    private void loadVmrNumbers() {
        // The "{}" default gives an empty map on first use.
        vmrNumbers = JsonUtils.fromJson(PreferenceStore.readPreference("Key_VmrNum", "{}"));
        vmrHistory = vmrNumbers.get(MyApplication.getInstance().getUserInfo().getUserId());

        // A user with no saved list gets a new empty list; it is added to the map only when
        // saveVmrNumbers runs.
        if (vmrHistory == null) {
            vmrHistory = new ArrayList<>();
        }
    }

    /**
     * The address popup lists HistoryDao entries in reversed order, trimmed to the first three;
     * row clicks come to onItemClick and row actions to onValue.
     */
    private void initSipHistoryPopup() {
        sipHistoryPopup = new ListPopupWindow(this);
        int width = AppUtils.dpToPx(this, 230);
        sipHistoryPopup.setWidth(width);
        sipHistoryPopup.setOnItemClickListener(this);

        sipHistoryPopup.setAnchorView(sip_edit);

        history = historyStore.getHistory();
        Collections.reverse(history);
        trimHistory();

        sipHistoryAdapter = new PopupItemAdapter(this, history);
        sipHistoryAdapter.setListener(this);

        sipHistoryPopup.setAdapter(sipHistoryAdapter);
    }

    /**
     * Keeps the first three entries; five entries leave indexes 0 to 2. The copy is needed because
     * subList is a view of history, which becomes invalid once history is cleared.
     */
    private void trimHistory() {
        if (history.size() > 3) {
            ArrayList<ResultInfo> ret = new ArrayList<ResultInfo>();
            ret.addAll(history);
            history.clear();
            history.addAll(ret.subList(0, 3));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including the contact picker started by switchToPhone, goes to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View View) {
        // All bound controls share this listener and the presenter tells them apart. The parameter
        // named View hides the View class inside this method.
        presenter.onViewClick(View);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null)
            unbinder.unbind();

        // Stops the countdown so its callbacks no longer update the views after the activity is
        // destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();

        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the address text fires the text watcher, which re-evaluates the call button.
        sip_edit.setText(history.get(position).getMessage());

        sipHistoryPopup.dismiss();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The only text watcher callback used; it recomputes the call button state.
        updateCallButton();
    }


    @Override
    public String getCompany() {
        // Address field text, untrimmed; "" when the view is not bound.
        return sip_edit != null ? sip_edit.getText().toString() : "";
    }

    @Override
    public void onLogin() {
        // Starts the 20 s redial countdown on the call button.
        countDownTimer.start();
    }

    @Override
    public void onRegister() {

        // Opens the address history popup.
        sipHistoryPopup.show();
    }

    @Override
    public void onForgot() {
        // Reloads the address history in place: newest first, at most three entries.
        history.clear();
        history.addAll(historyStore.getHistory());
        Collections.reverse(history);
        trimHistory();
    }

    @Override
    public void fetchDetails() {
        // Opens the number popup on the second tab.
        sipVmrPopup.show();
    }

    @Override
    public void openHistory() {
        // Null checks let this run before the adapters exist; initAdapters also calls it once both
        // are built.
        if (sipHistoryAdapter != null)
            sipHistoryAdapter.notifyDataSetChanged();

        if (vmrAdapter != null) {
            vmrAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openProtocol() {

        // Shows the PIN as plain text with the open icon and moves the cursor to the end, since
        // swapping the transformation moves the cursor.
        meeting_pin_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        show_image.setImageResource(R.drawable.open);
        meeting_pin_edit.setSelection(meeting_pin_edit.getText().toString().length());
    }

    @Override
    public void openLoginMode() {
        // Masks the PIN again with the close icon, keeping the cursor at the end.
        meeting_pin_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        show_image.setImageResource(R.drawable.close);
        meeting_pin_edit.setSelection(meeting_pin_edit.getText().toString().length());
    }

    @Override
    public void save() {
        // Opens the number popup on the first tab.
        meetingVmrPopup.show();
    }

    @Override
    public void onValue(int value) {
        // Row action 0 from the address adapter closes the address popup.
        if (value == 0 && sipHistoryPopup != null)
            sipHistoryPopup.dismiss();
    }

    @Override
    public void setCallback(ContactProfile value) {
        // Fills the address field from a chosen contact's display account.
        sip_edit.setText(ContactDataUtils.getDisplayAccount(value));

    }

    @Override
    public void showMeetingNumber(String number) {
        meeting_number_edit.setText(number);
    }

    @Override
    public void switchToPhone() {

        // Starts the contact picker in meeting selection mode with empty member lists and a blank
        // default host; its result comes back through onActivityResult to the presenter.
        Intent intent = new Intent(this, NewChooseContactActivity.class);
        intent.putExtra(AppConstants.isChoosed, true);
        intent.putExtra(AppConstants.isChoosedSip, true);
        intent.putExtra(AppConstants.isMeeting, true);
        intent.putExtra(AppConstants.addMemberContact, new ArrayList<String>());
        intent.putExtra(AppConstants.existedContact, new ArrayList<String>());
        intent.putExtra("isSelectTextClickable", false);
        intent.putExtra("isSelectRecorder", true);
        ContactProfile contactProfile = new ContactProfile();
        intent.putExtra("defaultHost", contactProfile);

        startActivityForResult(intent, 0x2b);
    }

    @Override
    public void switchToAddress() {
        // Closes this screen only.
        finish();
    }

    @Override
    public String getUsername() {
        // Second-tab number text, untrimmed; "" when unbound.
        return meeting_number_sip_edit != null ? meeting_number_sip_edit.getText().toString() : "";
    }

    @Override
    public String getPassword() {
        return meeting_pin_edit != null ? meeting_pin_edit.getText().toString() : "";
    }

    @Override
    public String getRoomNumber() {
        // Trimmed first-tab number; unlike the other getters it returns null when unbound.
        return meeting_number_edit != null ? meeting_number_edit.getText().toString().trim() : null;
    }

    @Override
    public void setRoomNumber(String message) {
        AppUtils.showToast(this, message);

    }

    @Override
    public String getPin() {
        // Returns the trimmed display-name field.
        return meeting_name_edit != null ? meeting_name_edit.getText().toString().trim() : null;
    }

    @Override
    public void setPin(final String oldPin) {
        // With no network only a toast is shown. Otherwise the PIN is stored and the join
        // continues only after the camera and audio permissions are granted.
        if (AppUtils.isNetworkAvailable(this)) {

            pin = oldPin;

            String rationale = getResources().getString(R.string.str_permission_camera_audio);

            PermissionActivity.requestPermission(this, rationale, PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted(String... permissions) {
                    joinAfterValidation(oldPin);
                }
            });
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.str_network_error));
        }
    }

    /**
     * If a video activity is open it is finished and this join stops, so the user has to try
     * again. Then a display name is required, and a number containing "@" must be an email while
     * any other number must be non-blank.
     */
    private void joinAfterValidation(String theTempPin) {

        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(this.getApplicationContext(), getResources().getString(R.string.str_wait));
            VideoNewActivity.instance.finish();
            if (loadingDialog != null)
                loadingDialog.dismiss();
            return;
        }

        displayName = meeting_name_edit.getText().toString().trim();
        if (AppUtils.isBlankOrNullText(displayName)) {
            AppUtils.showToast(this, getString(R.string.err_emptydisplayname));
            return;
        }

        meetingNumber = meeting_number_edit.getText().toString();
        if (meetingNumber.contains("@")) {
            if (!AppUtils.isEmail(meetingNumber)) {
                AppUtils.showToast(this, getString(R.string.err_badvmrformat));
                return;
            }
        } else if (AppUtils.isBlankOrNullText(meetingNumber)) {
            AppUtils.showToast(this, getString(R.string.err_emptyvmr));
            return;
        }

        MyApplication.getInstance().getSdk();

        // Joining the account's own number (ignoring case) after a refreshed login uses the
        // account's stored PIN instead, unless that PIN is blank or the literal "null".
        if (meetingNumber.equalsIgnoreCase(app.getUserInfo().getSettings().getNumber()) && app.getLoginRefreshed()) {
            String pwd = app.getUserInfo().getSettings().getPin();
            if (!AppUtils.isBlank(pwd) && !"null".equals(pwd))
                theTempPin = pwd;
        }

        // A number without "@" gets the default domain appended. With WebRTC login off, a
        // seven-character number starting with "78" sets environmentModel to 3 and any other
        // restores lastEnvironment: "7812345" gives 3, "781234" does not.
        if (!meetingNumber.contains("@")) {

            if (!isWebrtcLoginEnabled()) {
                if (meetingNumber.startsWith("78") && meetingNumber.length() == 7) {
                    app.environmentModel = 3;
                } else {
                    app.environmentModel = app.lastEnvironment;
                }
            }
            meetingNumber = meetingNumber.concat(app.getDefaultDomain());
        }

        // The PIN is kept for reset, and the loading dialog stays until showProgress dismisses it.
        pin = theTempPin;
        showLoadingDialog();
        CallConnector.connectCall(meetingNumber, theTempPin, displayName);
        MobclickAgent.onEvent(this, "join_meet");
    }

    /**
     * Return the user input for the conference details.
     */
    @Override
    public Conference getConferenceInfo() {
        return conferenceInfo;
    }

    /**
     * Moves the entry to the front and caps the list at five. [A,B,C,D,E] with "C" becomes
     * [C,A,B,D,E]; with "F" it becomes [F,A,B,C,D,E] and index 5 is dropped, giving [F,A,B,C,D].
     * The popups are refreshed and the list saved.
     */
    @Override
    public void setName(String name) {
        removeVmrNumber(name);
        vmrHistory.add(0, name);
        if (vmrHistory.size() > 5) {
            vmrHistory.remove(5);
        }

        openHistory();
        saveVmrNumbers();
    }

    @Override
    public void onSubmit() {

        // While a video activity is open, only a toast is shown and the loading dialog closed.
        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(this.getApplicationContext(), getResources().getString(R.string.str_wait));
            if (loadingDialog != null)
                loadingDialog.dismiss();
            return;
        }

        // Role choice: the positive button opens the PIN prompt in onCancel, and the negative
        // button dials with "#" as the PIN, using the number and name saved by
        // joinAfterValidation.
        new AlertDialog.Builder(this)
                .setTitle("选择您的角色")//选择角色
                .setPositiveButton(R.string.role_meeting_control_host, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        onCancel();
                    }
                })
                .setNegativeButton(R.string.role_meeting_control_guest, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.getInstance().getSdk();
                        CallConnector.connectCall(meetingNumber, "#", displayName);
                    }
                }).show();
    }

    @Override
    public void onCancel() {

        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(this.getApplicationContext(), getResources().getString(R.string.str_wait));
            if (loadingDialog != null)
                loadingDialog.dismiss();
            return;
        }

        // PIN prompt. OK dials the meetingNumber and displayName set by joinAfterValidation, so it
        // relies on that method having run.
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setMessage(getString(R.string.str_input_pin));
        builder.setPositiveButton(getString(R.string.str_OK), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                ClearEditText input = dialogView
                        .findViewById(R.id.dialog_edit);

                MyApplication.getInstance().getSdk();
                final String pin = input.getText().toString();
                // The local pin hides the field, so the field is set through the outer class name.
                MeetingLoginFixedActivity.this.pin = pin;
                CallConnector.connectCall(meetingNumber, pin, displayName);
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    public void showLoadingDialog() {
        // Keeps the dialog so showProgress and the join checks can dismiss it.
        loadingDialog = DialogUtils.showLoadingDialog(this);
    }

    @Override
    public void showProgress() {
        // Closes the loading dialog opened before connectCall.
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void hideProgress() {

        // Selects the first tab: dark label, underline and form shown, with the second tab's
        // hidden.
        app_enter_text.setTextColor(getResources().getColor(R.color.ccitextblack));
        app_enter_line.setVisibility(View.VISIBLE);
        appjoin_view.setVisibility(View.VISIBLE);

        sip_enter_text.setTextColor(getResources().getColor(R.color.ccitextgray9));
        sip_enter_line.setVisibility(View.GONE);
        sip_join_view.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // Selects the second tab, the mirror of hideProgress.
        app_enter_text.setTextColor(getResources().getColor(R.color.ccitextgray9));
        app_enter_line.setVisibility(View.GONE);
        appjoin_view.setVisibility(View.GONE);

        sip_enter_text.setTextColor(getResources().getColor(R.color.ccitextblack));
        sip_enter_line.setVisibility(View.VISIBLE);
        sip_join_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {

        // A new join overwrites the conference with the domain-suffixed number and last PIN; a
        // rejoin keeps the Conference taken from the extras.
        if (!isRejoin)
        {
            conferenceInfo.setNumber(meetingNumber);
            conferenceInfo.setPin(pin);
        }

        Intent intent = new Intent(this, VideoNewActivity.class);
        intent.putExtra(VideoNewActivity.conferenceBeanKey, conferenceInfo);
        intent.putExtra("MUTEMIC", muteMicOnJoin);
        intent.putExtra("MUTEVIDEO", muteVideoOnJoin);

        startActivity(intent);

        // The screen stays open only when neither joinMeeting nor a rejoin started this call.
        if (joinRequested || isRejoin)
            switchToAddress();
    }

    /**
     * Disconnects the SDK, restores normal audio routing and finishes the video activity; returns
     * true only when one was open.
     */
    public boolean closeExistingVideo() {

        VideoNewActivity videoInstance = VideoNewActivity.getInstance();
        if (videoInstance != null) {
            Log.i("getIntentFromWeb", "Close Video Activity");
            MyApplication.getInstance().getSdk().disconnect();

            AudioUtils.changeToNormal(this);

            videoInstance.finish();
            return true;
        }

        return false;
    }

    @Override
    public void setStatus(int resultValue) {
        // Shows a toast combining the login-failure text with the message for resultValue.
        setRoomNumber(getString(R.string.err_LoginFailure) + ErrorMessages.getErrorMessage(this, resultValue));
    }

    @Override
    public void setLoginType(String loginType) {
        // Writes the given value into the display-name field.
        meeting_name_edit.setText(loginType);
    }

    /**
     * Asks before replacing the current call and dismisses the floating window on Continue.
     * isDirect sends the given values straight to the presenter, with newHost in the PIN position.
     */
    @Override
    public void updateInfo(boolean isDirect, String newCode, String newHost, String newDisplayName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        String str_OK = getString(R.string.str_continue);

        builder.setMessage(getString(R.string.str_meeting_already));
        builder.setPositiveButton(str_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FloatVideoWindow.getInstance().dismiss();
                if (isDirect) {
                    presenter.onLoginResult(newCode, newHost, newDisplayName);
                } else {
                    // Otherwise it takes the host PIN for a control conference and the guest PIN
                    // for any other, then goes through setPin's network check, permission request
                    // and validation.
                    String host =
                            conferenceInfo.isControlConference() ?
                                    conferenceInfo.getPin() :
                                    conferenceInfo.getGuestPin();
                    pin = host;

                    setPin(host);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
