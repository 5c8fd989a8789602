/*
 * Runs the screen for entering a meeting, with two tabs: join by meeting name and PIN, or call a
 * SIP address picked from typed text, recent call history or the contact chooser. onCreate binds
 * views, reads the Conference and mode extras, builds a MeetingLoginPresenter, wires listeners,
 * pre-fills fields and then builds the history popup. Clicks and activity results go to the
 * presenter, which calls back into the ConferenceCallView methods here to switch tabs, show
 * dialogs, refresh history, start the countdown or launch VideoNewActivity. The mute flags set by
 * the two toggles are read only when the video screen is launched.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CallConnector;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.OnValueListener;
import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.presenter.MeetingLoginContract;
import com.pelmenix.webrtcclient.conference.presenter.MeetingLoginPresenter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupItemAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;

import java.util.ArrayList;
import java.util.Collections;

public class NewMeetingLoginActivity extends CCIBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnValueListener, ConferenceCallView {

	/**
	 * Tag passed to Logger.t when the video screen is launched.
	 */
	private static String logTag = "NewMeetingLoginActivity";

	private Unbinder unbinder;
	@BindView(R.id.back_image)
	public ImageView back_image;
	@BindView(R.id.cancel_text)
	public TextView cancel_text;
	@BindView(R.id.app_enter_text)
	public TextView app_enter_text;
	@BindView(R.id.app_enter_line)
	public View app_enter_line;
	@BindView(R.id.sip_enter_text)
	public TextView sip_enter_text;
	@BindView(R.id.sip_enter_line)
	public View sip_enter_line;
	@BindView(R.id.meeting_login_view)
	public ViewGroup meeting_login_view;
	@BindView(R.id.meeting_name_edit)
	public ClearEditText meeting_name_edit;
	@BindView(R.id.login_button)
	public Button login_button;
	@BindView(R.id.microphone_toggle)
	public ToggleButton microphone_toggle;
	@BindView(R.id.camera_toggle)
	public ToggleButton camera_toggle;
	@BindView(R.id.call_sipaddress_view)
	public ViewGroup call_sipaddress_view;
	@BindView(R.id.choose_address)
	public TextView choose_address;
	@BindView(R.id.sip_edit)
	public ClearEditText sip_edit;
	@BindView(R.id.history_image)
	public ImageView history_image;
	@BindView(R.id.login_button2)
	public Button login_button2;
	@BindView(R.id.call_notice_text)
	public TextView call_notice_text;
	@BindView(R.id.app_enter_view)
	public View app_enter_view;


	/**
	 * Loading dialog created by clearInput and dismissed by showKeypad, or by showNumber and
	 * setInput when a video screen already exists.
	 */
	private Dialog progressDialog;
	/**
	 * Read from the isConference extra; false when the extra is absent.
	 */
	private boolean hostMode;

	/**
	 * The popup, its list and its adapter stay null until setupSipPopup runs at the end of
	 * onCreate, so playRingtone and stopRingtone need that to have happened.
	 */
	private ListPopupWindow sipPopup;
	private ArrayList<ResultInfo> sipHistory;
	private PopupItemAdapter sipHistoryAdapter;

	private HistoryDao callHistoryManager = new HistoryDao(this);

	/**
	 * Starting values match the toggles: the microphone toggle is switched on in bindListeners,
	 * while the camera toggle is left in its default state and muteCamera starts true.
	 */
	private boolean muteMicrophone = false;
	private boolean muteCamera = true;
	private MeetingLoginContract presenter;
	/**
	 * Conference passed in through the intent; null when the extra is missing, and it is handed to
	 * the presenter and to VideoNewActivity as is.
	 */
	private Conference meetingInfo;

	private MyApplication app;

	/**
	 * Runs for 20 s with a tick every second, keeping login_button2 unclickable and relabelled
	 * with the seconds left until onFinish restores it.
	 */
	private CountDownTimer countdownTimer = new CountDownTimer(20 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			call_notice_text.setVisibility(View.VISIBLE);
			// The seconds are rounded up by adding one to the whole seconds: 19998 ms left gives
			// 19 + 1, so the label ends with "20s", and 500 ms left gives "1s".
			setLoginButtonState(login_button2, false,
					String.format(getString(R.string.enter_meeting2), " （" + (millisUntilFinished / 1000 + 1) + "s）"),
					R.drawable.rounded_button_bluetrans);
		}

		@Override
		public void onFinish() {
			// Hides the notice and makes login_button2 clickable again with the plain label and
			// solid background.
			call_notice_text.setVisibility(View.GONE);
			setLoginButtonState(login_button2, true, getResources().getString(R.string.enter_meeting),
					R.drawable.rounded_button_blue);
		}
	};

	/**
	 * Needs app to be set first, since it reads the user's key from it to pre-fill the SIP field.
	 */
	private void bindListeners() {
		back_image.setOnClickListener(this);
		cancel_text.setOnClickListener(this);
		app_enter_text.setOnClickListener(this);
		sip_enter_text.setOnClickListener(this);
		login_button.setOnClickListener(this);
		choose_address.setOnClickListener(this);
		history_image.setOnClickListener(this);
		login_button2.setOnClickListener(this);
		// The SIP watcher is added further down, so this initial text does not pass through it and
		// does not change login_button2's state.
		sip_edit.setText(app.getUserInfo().getDetail().getKey());
		microphone_toggle.setToggleOn();
		microphone_toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				// Toggle state is inverted: on means the device is in use, so mute is the
				// opposite.
				muteMicrophone = !on;
			}
		});
		camera_toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				muteCamera = !on;
			}
		});
		meeting_name_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The name button is clickable only while the trimmed name is not blank; the label
				// stays the same and only the background changes.
				if (!AppUtils.isBlank(getInput())) {
					setLoginButtonState(login_button, true, getResources().getString(R.string.enter_meeting),
							R.drawable.rounded_button_blue);
				} else {
					setLoginButtonState(login_button, false, getResources().getString(R.string.enter_meeting),
							R.drawable.rounded_button_bluetrans);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		sip_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule for the SIP button, based on getAlias, which returns the untrimmed
				// text.
				if (!AppUtils.isBlank(getAlias())) {
					setLoginButtonState(login_button2, true, getResources().getString(R.string.enter_meeting),
							R.drawable.rounded_button_blue);
				} else {
					setLoginButtonState(login_button2, false, getResources().getString(R.string.enter_meeting),
							R.drawable.rounded_button_bluetrans);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * Sets clickability rather than enabled state, so a "disabled" button still draws normally
	 * apart from the background given here; a null button is ignored.
	 */
	private void setLoginButtonState(Button button, boolean state, String content, int background) {
		if (button != null) {
			button.setClickable(state);
			button.setText(content);
			button.setBackground(getResources().getDrawable(background));
		}
	}

	/**
	 * Reads the Conference only when the extra is non-null, so meetingInfo keeps its previous
	 * value otherwise.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			if (bundle.get(AppConstants.conferenceBean) != null) {
				meetingInfo = (Conference) bundle.get(AppConstants.conferenceBean);
			}
			hostMode = bundle.getBoolean(AppConstants.isConference, false);
		}
	}

	/**
	 * Fills the meeting name only after the login has been refreshed, using the display name or,
	 * when that is blank, the user name; the text watcher then makes login_button clickable.
	 */
	private void fillMeetingName() {
		if (app.getLoginRefreshed()) {
			String prefix = app.getUserInfo().getDisplayName();
			if (AppUtils.isBlank(prefix)) {
				prefix = app.getUserInfo().getUserName();
			}
			String name = prefix;
			meeting_name_edit.setText(name);
		}
	}

	/**
	 * Builds a 230 dp wide popup anchored under the SIP field; row clicks come back to
	 * onItemClick, and the adapter reports to onValue.
	 */
	private void setupSipPopup() {
		sipPopup = new ListPopupWindow(this);
		int px = AppUtils.dpToPx(this, 230.0F);
		sipPopup.setWidth(px);
		sipPopup.setOnItemClickListener(this);
		sipPopup.setAnchorView(sip_edit);
		sipHistory = callHistoryManager.getHistory();
		// The stored history is reversed before trimming, so the kept entries are the last three
		// that getHistory returned.
		Collections.reverse(sipHistory);
		trimSipHistory();
		sipHistoryAdapter = new PopupItemAdapter(this, sipHistory);
		sipHistoryAdapter.setListener(this);
		sipPopup.setAdapter(sipHistoryAdapter);
	}

	/**
	 * Keeps at most the first three entries in place; for example, five entries become the first
	 * three, and three or fewer are left unchanged.
	 */
	private void trimSipHistory() {
		if (sipHistory.size() > 3) {
			ArrayList<ResultInfo> temp = new ArrayList<>();
			// A copy is taken because subList is a view of sipHistory, and clearing the list would
			// invalidate a subList taken directly from it.
			temp.addAll(sipHistory);
			sipHistory.clear();
			sipHistory.addAll(temp.subList(0, 3));
		}
	}

	// Shows the meeting-name entry tab and hides the SIP address tab.
	@Override
	public void showProgress() {
		app_enter_text.setTextColor(getResources().getColor(R.color.ccitextblack));
		app_enter_line.setVisibility(View.VISIBLE);
		sip_enter_text.setTextColor(getResources().getColor(R.color.ccitextgray9));
		sip_enter_line.setVisibility(View.GONE);
		meeting_login_view.setVisibility(View.VISIBLE);
		call_sipaddress_view.setVisibility(View.GONE);
	}

	@Override
	public void onValue(int value) {
		if (value == 0) {
			if (sipPopup != null) {
				sipPopup.dismiss();
			}
		}
	}

	@Override
	public void showContact(ContactProfile profile) {
		// Puts the contact's display account into the SIP field, which runs the SIP text watcher.
		sip_edit.setText(ContactDataUtils.getDisplayAccount(profile));
	}

	@Override
	public void showName(String name) {
		AppUtils.showToast(this, name);
	}

	@Override
	public void showCallStatus(final boolean meetingAttended, String contact, String displayName,
			String meetingName) {
		// Asks whether to go on despite an existing meeting; the positive choice closes the
		// floating video window first.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		String continue_str = getString(R.string.str_continue);
		builder.setMessage(getString(R.string.str_meeting_already));
		builder.setPositiveButton(continue_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FloatVideoWindow.getInstance().dismiss();
				// When the meeting is already attended, closing the floating window is all that
				// happens; no join request is sent.
				if (meetingAttended) {
					return;
				} else {
					// Control conferences join with the host PIN, others with the guest PIN;
					// meetingInfo must be non-null here.
					String meetingId = meetingInfo.isControlConference() ? meetingInfo.getPin() : meetingInfo.getGuestPin();
					presenter.requestJoin(meetingId);
				}
			}
		});

		builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// Shows the SIP address tab and hides the meeting-name entry tab.
	@Override
	public void hideProgress() {
		app_enter_text.setTextColor(getResources().getColor(R.color.ccitextgray9));
		app_enter_line.setVisibility(View.GONE);
		sip_enter_text.setTextColor(getResources().getColor(R.color.ccitextblack));
		sip_enter_line.setVisibility(View.VISIBLE);
		meeting_login_view.setVisibility(View.GONE);
		call_sipaddress_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void showCallType(int type) {
		// Prefixes the login-failure text to the message looked up for the given type and shows it
		// as a toast.
		showName(getResources().getString(R.string.err_LoginFailure) + ErrorMessages.getErrorMessage(this, type));
	}

	@Override
	public void showNumber(final String meetingName) {
		// While a VideoNewActivity instance exists, only a wait toast is shown and any loading
		// dialog is closed, so no second call is started.
		if (VideoNewActivity.getInstance() != null) {
			AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_wait));
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The host choice goes on to the PIN dialog in setInput; the guest choice connects at
		// once.
		builder.setTitle("选择您的角色").setPositiveButton(R.string.role_meeting_control_host,
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					setInput(meetingName);
				}
			}).setNegativeButton(R.string.role_meeting_control_guest, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyApplication.getInstance().getSdk();
				// The guest connects with "#" in place of a typed password, passing the trimmed
				// meeting-name field as the third argument.
				CallConnector.connectCall(meetingName, "#", getInput());
			}
		});
		builder.show();

	}

	@Override
	public void clearInput() {
		// Replaces the reference without closing any earlier dialog held in progressDialog.
		progressDialog = DialogUtils.showLoadingDialog(this);
	}

	@Override
	public void setInput(final String meetingName) {
		// Same guard as showNumber against starting a call while a video screen exists.
		if (VideoNewActivity.getInstance() != null) {
			AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_wait));
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_edit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setMessage(getString(R.string.str_input_pin));
		builder.setPositiveButton(getString(R.string.str_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The PIN is read from the inflated dialog view when OK is pressed, not when the
				// dialog is built.
				ClearEditText editText = dialogView.findViewById(R.id.dialog_edit);
				MyApplication.getInstance().getSdk();
				String pwdStr = editText.getText().toString();
				CallConnector.connectCall(meetingName, pwdStr, getInput());
			}
		});

		builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void showKeypad() {
		// Ends the loading state started by clearInput.
		DialogUtils.dismissDialog(progressDialog);
	}

	@Override
	public void hideKeypad() {
		Logger.t(logTag).d("innerLaunchVideoActivity begin");
		// Passes the conference and both mute flags to the video screen, then finishes this
		// activity so it is not left behind it.
		Intent intent = new Intent(this, VideoNewActivity.class);
		intent.putExtra(VideoNewActivity.conferenceBeanKey, meetingInfo);
		intent.putExtra("MUTEMIC", muteMicrophone);
		intent.putExtra("MUTEVIDEO", muteCamera);
		startActivity(intent);

		finishCall();
	}

	@Override
	public void startCall() {
		// Opens the contact chooser in SIP-selection meeting mode with empty member lists and a
		// blank default host; its result returns through onActivityResult with request code 43.
		Intent intent_cc = new Intent(this, NewChooseContactActivity.class);
		intent_cc.putExtra(AppConstants.isChoosed, true);
		intent_cc.putExtra(AppConstants.isChoosedSip, true);
		intent_cc.putExtra(AppConstants.isMeeting, true);
		intent_cc.putExtra(AppConstants.addMemberContact, new ArrayList<String>());
		intent_cc.putExtra(AppConstants.existedContact, new ArrayList<String>());
		intent_cc.putExtra("isSelectTextClickable", false);
		intent_cc.putExtra("isSelectRecorder", true);
		ContactProfile defHost = new ContactProfile();
		intent_cc.putExtra("defaultHost", defHost);
		this.startActivityForResult(intent_cc, 43);
	}

	@Override
	public String getInput() {
		// Trimmed, so surrounding spaces never reach the blank check or the call.
		return meeting_name_edit.getText().toString().trim();
	}

	@Override
	public String getAlias() {
		// Returns an empty string once the views have been unbound in onDestroy.
		if (sip_edit != null) {
			return sip_edit.getText().toString();
		} else {
			return "";
		}
	}

	@Override
	public void playRingtone() {
		// Needs setupSipPopup to have run, since sipPopup is null before then.
		sipPopup.show();
	}

	@Override
	public void stopRingtone() {
		// Reloads the newest three history entries into the same list object the adapter was
		// given; showMute then tells the adapter to redraw.
		sipHistory.clear();
		sipHistory.addAll(callHistoryManager.getHistory());
		Collections.reverse(sipHistory);
		trimSipHistory();
	}

	@Override
	public void showMute() {
		if (sipHistoryAdapter != null)
			sipHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void hideMute() {
		// Starting the timer while it is running restarts the 20 s count.
		countdownTimer.start();
	}

	@Override
	public void finishCall() {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All request codes, including 43 from startCall, are handled by the presenter.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Every click listener set in bindListeners routes here, and the presenter tells the views
		// apart.
		presenter.onViewClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen mode is applied before super.onCreate and before the layout is set.
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_meeting_login);
		// Views must be bound before bindListeners and fillMeetingName touch them.
		unbinder = ButterKnife.bind(this);
		app = MyApplication.getInstance();
		readIntentExtras();
		// Created after readIntentExtras, so the presenter gets the conference from the intent or
		// null.
		presenter = new MeetingLoginPresenter(this, this, meetingInfo);
		bindListeners();
		// Runs after the listeners are attached, so the filled name enables login_button through
		// its text watcher.
		fillMeetingName();
		presenter.onStart();
		setupSipPopup();

	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before unbinding, because its callbacks use views that unbind
		// sets to null.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		unbinder.unbind();
		presenter.onStop();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row position indexes sipHistory directly; the adapter was built on this same list.
		ResultInfo history = sipHistory.get(i);
		sip_edit.setText(history.getMessage());
		sipPopup.dismiss();

	}

}
