/*
 * Hosts the app's main tabbed screen. Taps on the menu bar go to the presenter, which calls back
 * resetMenuSelection, a select* method and a show* method to recolour the menu and swap the
 * fragment in main_frame. The show* methods share mContent and clickTag to know which fragment to
 * hide and when to skip a repeated tap. The screen also shows or hides a loading dialog on relogin
 * events, keeps a missed-call badge up to date from local call-history broadcasts, and runs a
 * one-second Timer while recording that feeds a Handler to show elapsed time. onCreate binds views
 * before creating the presenter, and onDestroy unregisters receivers and stops the presenter's
 * polling and STOMP connection.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.CCIBaseFragmentActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.ViewLocalizer;
import com.pelmenix.webrtcclient.common.ui.AppTextView;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.P2PCallFragment;
import com.pelmenix.webrtcclient.conference.view.SipConferenceFragment;
import com.pelmenix.webrtcclient.contact.view.NewContactFragment;
import com.pelmenix.webrtcclient.document.view.DocumentFragment;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.presenter.IndexPresenter;
import com.pelmenix.webrtcclient.loginhomepage.presenter.MeetingPresenter;
import com.pelmenix.webrtcclient.myhomepage.CloudRoomActivity;
import com.pelmenix.webrtcclient.myhomepage.HomePageFragment;
import com.pelmenix.webrtcclient.p2pcall.CallDirection;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryDao;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends CCIBaseFragmentActivity implements
		View.OnClickListener, IndexView {

	/**
	 * 收到事件的时候执行
	 */
	@Subscribe
	public void onEvent(EventMessage msg) {
		Log.d("test", "CCIBaseActivity" + " got message:" + msg);

		// RELOGIN and RELOGIN_FINISH share the reloginDialog field with showLoading and
		// dismissLoading, so the dialog dismissed is whichever one was stored last.
		if (msg.getEventType() == EventMessage.EventType.RELOGIN) {
			reloginDialog = DialogUtils.showLoadingDialog(IndexActivity.this);
		}
		else if (msg.getEventType() == EventMessage.EventType.RELOGIN_FINISH) {
			DialogUtils.dismissDialog(reloginDialog);
		}
	}

	/**
	 * Resetting time to 0 makes the next recording count from 00:00:00, and clearing isTimeTask
	 * lets updateRecordStatus start a new timer. A cancelled java.util.Timer cannot be scheduled
	 * again, so startTimerTask always builds a new one.
	 */
	private void stopTimerTask() {
		isTimeTask = false;
		time = 0;
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Runs on the main thread because it walks the view tree. It re-applies localized text to
	 * everything under the content view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStringEvent(
			com.pelmenix.webrtcclient.StringEvent event) {
		Log.d("test", "IndexActivity" + " got message:" + event);

		ViewLocalizer.localize(findViewById(android.R.id.content));
	}

	private Dialog reloginDialog;

	/**
	 * Each page fragment is created on first use and then kept; page switches hide and show
	 * fragments rather than remove them, so each keeps its state.
	 */
	private MeetingFragment meetingFragment = null;

	private P2PCallFragment callFragment = null;

	private NewContactFragment contactFragment = null;

	private HomePageFragment homePageFragment = null;

	private SipConferenceFragment sipConferenceFragment = null;

	private DocumentFragment documentFragment = null;

	/**
	 * Holds the tag of the page on screen. It starts empty, so the first show* call never returns
	 * early.
	 */
	private String clickTag = "";

	private BroadcastReceiver broadcastReceiver;

	private LocalBroadcastManager localBroadcastManager;

	private RelativeLayout menuMeetingRelativeLayout;
	private RelativeLayout menuCallRelativeLayout;
	private RelativeLayout menuDirectoriesRelativeLayout;
	private RelativeLayout menuSetupRelativeLayout;
	private RelativeLayout menuDocumentRelativeLayout;
	private RelativeLayout sipCallRelativeLayout; // 语音会议
	private RelativeLayout recordRelativeLayout;
	private RelativeLayout backgroundRelativeLayout;
	private RelativeLayout recordAllRelativeLayout;
	private ImageView menuMeetingImageView;
	private ImageView menuCallImageView;
	private ImageView recordImageView;
	private AppTextView recordTextView;
	private ImageView menuDirectoriesImageView;
	private ImageView menuSetupImageView;
	private ImageView sipCallImageView;
	private ImageView menuDocumentImageView;
	private TextView recordingTextView;
	private TextView callNoticeTextView;
	private AppTextView sipCallTextView;
	private AppTextView menuMeetingTextView;
	private AppTextView menuCallTextView;
	private AppTextView menuDirectoriesTextView;
	private AppTextView menuSetupTextView;
	private AppTextView menuDocumentTextView;
	private LinearLayout menuLinearLayout;
	private View circleView;
	/**
	 * The fragment hidden on the next page switch. It starts as its own MeetingFragment instance,
	 * separate from meetingFragment.
	 */
	private Fragment mContent = new MeetingFragment();
	/**
	 * True only while the directories page is shown; updateMissedBadge hides the badge while it is
	 * set.
	 */
	private boolean isNewContacts = false;
	/**
	 * Incremented for each missed incoming call and decremented for other incoming calls reported
	 * by the receiver; set to 0 when the directories page opens.
	 */
	private int missedCallNum = 0;
	private View missedCallView;
	private View docUnreadView;
	private int currentPage = 0;

	private Timer timer = null;
	/**
	 * Seconds of recording shown so far; the handler reads it and then increments it on each tick.
	 */
	private int time;
	private boolean isTimeTask = false;
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread building the
	 * activity. Messages posted from the Timer thread are therefore handled on that thread.
	 */
	private Handler handler = new MyHandler();

	private boolean isLargeScreen = false;
	private IndexPresenter presenter;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen mode is applied before super.onCreate and setContentView.
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_meeting_index);
		isLargeScreen = AppUtils.isSpecialDevice(this);
		// Views are bound before the presenter exists because the view callbacks offered to it,
		// such as resetMenuSelection, dereference these fields without null checks.
		initViews();

		presenter = new MeetingPresenter(this, this);

		presenter.checkDepartment();
		presenter.showMeetingMenu();
		// Runs after the presenter is built because both launch flags call into it.
		handleLaunchIntent();
		registerCallReceiver();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Fetches the unread-document state once, then starts periodic polling, which onDestroy
		// stops.
		presenter.refreshDocumentStatus();

		presenter.startDocumentPolling();
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: the broadcast receiver, the EventBus subscription and the
		// presenter's polling and STOMP connection are all released before super.onDestroy.
		unregisterCallReceiver();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		presenter.stopDocumentPolling();
		presenter.cancelPolling();
		presenter.disconnectStomp();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a conference id left in MyApplication while this screen was in
		// the background is still picked up.
		checkPendingMeeting();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void unregisterCallReceiver() {
		// localBroadcastManager stays null if registerCallReceiver never ran, and then there is
		// nothing to unregister.
		if (localBroadcastManager != null)
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
	}

	private void openConferenceDetail(Conference conference) {
		Intent intent = new Intent(this, ConferenceDetailActivity.class);
		intent.putExtra(MeetingFragment.EXTRA_CONFERENCE, conference);
		startActivity(intent);
	}

	private void queryMeeting(String conferenceId) {
		// Fetches one conference by id. Failures are ignored, and a reply whose "success" is false
		// opens nothing. On success the "data" object is parsed into a Conference and the detail
		// screen is opened. A JSONException is printed and otherwise dropped.
		MeetingApi2.queryMeetById(conferenceId, new ApiCallbacks.ResponseCallback() {

			@Override
			public void onFailure(String msg) {
			}

			@Override
			public void onSuccess(Object obj) {
				Log.d("queryMeetingById", "  payload      " + obj);
				JSONObject json = (JSONObject) obj;
				try {
					boolean success = json.getBoolean("success");
					if (success) {
						JSONObject object = json.getJSONObject("data");
						Conference temp = ConferenceParser.parseConference(object);
						openConferenceDetail(temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The pending id is cleared to an empty string right after the query starts, so each stored id
	 * is handled once. Blank ids are skipped.
	 */
	private void checkPendingMeeting() {
		String ConferenceId = MyApplication.getInstance().getConferenceId();
		if (!AppUtils.isBlank(ConferenceId)) {
			queryMeeting(ConferenceId);
			MyApplication.getInstance().setConferenceId("");
		}
	}

	/**
	 * Both extras default to false and are independent. If both are set, the setup menu and cloud
	 * room are opened first, and then the session is checked.
	 */
	private void handleLaunchIntent() {
		Intent intent = getIntent();
		boolean isAutoLogin = intent.getBooleanExtra("isAutoLogin", false);
		boolean isGoToCloudRoom = intent.getBooleanExtra("isGoToCloudRoom", false);

		if (isGoToCloudRoom) {
			presenter.showSetupMenu();
			openCloudRoom();
		}

		if (isAutoLogin) {
			presenter.checkSession();
		}
	}

	public void openCloudRoom() {
		Intent it = new Intent(this, CloudRoomActivity.class);
		startActivity(it);
	}

	/**
	 * Each menu container uses this activity as its click listener, so every tap reaches onClick
	 * and then the presenter. The menu layout is applied last, once all the views it touches are
	 * bound.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		missedCallView = findViewById(R.id.miss_view);
		sipCallRelativeLayout = (RelativeLayout) findViewById(R.id.sip_call_relative);
		sipCallRelativeLayout.setOnClickListener(this);
		sipCallImageView = (ImageView) findViewById(R.id.sip_call_image);
		sipCallTextView = (AppTextView) findViewById(R.id.sip_call_text);
		menuLinearLayout = (LinearLayout) findViewById(R.id.menu_linear);
		menuMeetingRelativeLayout = (RelativeLayout) findViewById(R.id.menu_meeting_relative);
		menuMeetingRelativeLayout.setOnClickListener(this);
		menuMeetingImageView = (ImageView) findViewById(R.id.menu_meeting_image);
		menuMeetingTextView = (AppTextView) findViewById(R.id.menu_meeting_text);
		menuCallRelativeLayout = (RelativeLayout) findViewById(R.id.menu_call_relative);
		menuCallRelativeLayout.setOnClickListener(this);
		menuCallImageView = (ImageView) findViewById(R.id.menu_call_image);
		menuCallTextView = (AppTextView) findViewById(R.id.menu_call_text);
		menuDirectoriesRelativeLayout = (RelativeLayout) findViewById(R.id.menu_directories_relative);
		menuDirectoriesRelativeLayout.setOnClickListener(this);
		menuDirectoriesImageView = (ImageView) findViewById(R.id.menu_directories_image);
		menuDirectoriesTextView = (AppTextView) findViewById(R.id.menu_directories_text);
		menuSetupRelativeLayout = (RelativeLayout) findViewById(R.id.menu_setup_relative);
		menuSetupRelativeLayout.setOnClickListener(this);
		menuSetupImageView = (ImageView) findViewById(R.id.menu_setup_image);
		menuSetupTextView = (AppTextView) findViewById(R.id.menu_setup_text);
		menuDocumentRelativeLayout = (RelativeLayout) findViewById(R.id.menu_document_relative);
		menuDocumentRelativeLayout.setOnClickListener(this);
		menuDocumentImageView = (ImageView) findViewById(R.id.menu_document_image);
		menuDocumentTextView = (AppTextView) findViewById(R.id.menu_document_text);
		docUnreadView = findViewById(R.id.doc_unread_view);
		recordRelativeLayout = (RelativeLayout) findViewById(R.id.record_relative);
		recordRelativeLayout.setOnClickListener(this);
		recordImageView = (ImageView) findViewById(R.id.record_img);
		recordTextView = (AppTextView) findViewById(R.id.record_text);
		recordingTextView = (TextView) findViewById(R.id.recording_text);
		callNoticeTextView = (TextView) findViewById(R.id.call_notice_text);
		backgroundRelativeLayout = (RelativeLayout) findViewById(R.id.background);
		backgroundRelativeLayout.setOnClickListener(this);
		circleView = findViewById(R.id.circle_view);
		recordAllRelativeLayout = (RelativeLayout) findViewById(R.id.record_all_relative);

		updateMenuLayout(true);
	}

	private void registerCallReceiver() {
		// Uses the application context, so the manager is not tied to this activity instance.
		localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication
				.getInstance().getApplicationContext());
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On each history change, the user's call history is reloaded and only the first
				// record returned is inspected. Outgoing calls change nothing. An incoming missed
				// call adds one, and any other incoming status subtracts one. For example, a count
				// of 1 followed by an answered incoming record gives 0, and the badge hides.
				if (intent != null
						&& intent.getAction().equals(
								AppConstants.historyLogChanged)) {
					ArrayList<CallRecord> records = null;
					records = new CallHistoryDao(IndexActivity.this)
							.queryByUserId(MyApplication.getInstance()
									.getUserInfo().getUserId());
					// An empty history leaves the count and badge unchanged.
					if (records.size() == 0)
						return;

					if (records.get(0).getDirection()
							.equals(CallDirection.Incoming)) {
						if (records.get(0).getStatus()
								.equals(CallStatus.Missed))
							missedCallNum = missedCallNum + 1;
						else
							missedCallNum = missedCallNum - 1;
						updateMissedBadge(missedCallNum);
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.historyLogChanged);
		localBroadcastManager.registerReceiver(broadcastReceiver,
				intentFilter);
	}

	/**
	 * Runs on the Timer's own thread every second and only posts a what=1 message, so all view
	 * work happens in MyHandler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (recordTextView != null) {
					// Seconds are turned into milliseconds and formatted in GMT so the local time
					// zone does not shift the duration. For example, time=3725 gives 3725000 ms
					// and shows "01:02:05". HH wraps back to 00 after 24 hours.
					long millSeconds = time * 1000L; // 得到毫秒
					DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",
							Locale.getDefault());
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					String timeStr = dateFormat.format(millSeconds);
					recordTextView.setText(timeStr);
				}
				// Incremented after display, so the first tick shows 00:00:00.
				time++;
				break;
			}
		}
	}

	public void updateMissedBadge(int badgeNum) {
		// The count can drop below zero through decrements; any value of 0 or less hides the
		// badge, as does being on the directories page.
		if (badgeNum <= 0 || isNewContacts) {
			missedCallView.setVisibility(View.GONE);
		} else {
			missedCallView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 录制语音
	 */
	@Override
	public void updateRecordStatus(String status) {
		if ("record".equalsIgnoreCase(status)) {
			// The isTimeTask guard keeps repeated "record" updates from starting a second Timer.
			if (!isTimeTask)
				startTimerTask();
			if (callNoticeTextView != null)
				callNoticeTextView.setVisibility(View.GONE);
			if (backgroundRelativeLayout != null)
				backgroundRelativeLayout.setVisibility(View.GONE);
			if (recordingTextView != null)
				recordingTextView.setVisibility(View.VISIBLE);
			if (recordImageView != null)
				recordImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.record_ing));
			if (recordTextView != null)
				recordTextView.setTextColor(getResources().getColor(
						R.color.ccired));
		} else if ("connecting".equalsIgnoreCase(status)
				|| "connected".equalsIgnoreCase(status)) {
			stopTimerTask();
			if (callNoticeTextView != null)
				callNoticeTextView.setVisibility(View.VISIBLE);
			if (backgroundRelativeLayout != null)
				backgroundRelativeLayout.setVisibility(View.VISIBLE);
			if (timer != null)
				timer.cancel();
			if (recordingTextView != null)
				recordingTextView.setVisibility(View.GONE);
			if (recordImageView != null)
				recordImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.record_wait));
			if (recordTextView != null) {
				recordTextView.setTextColor(getResources().getColor(
						R.color.ccitextblack));
				recordTextView.setText(getResources().getString(
						R.string.str_cancel_record));
			}
		} else {
			stopTimerTask();
			if (callNoticeTextView != null)
				callNoticeTextView.setVisibility(View.GONE);
			if (backgroundRelativeLayout != null)
				backgroundRelativeLayout.setVisibility(View.GONE);
			if (recordingTextView != null)
				recordingTextView.setVisibility(View.GONE);
			if (recordImageView != null)
				recordImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.record_start));
			if (recordTextView != null) {
				recordTextView.setTextColor(getResources().getColor(
						R.color.ccitextblack));
				recordTextView.setText(getResources().getString(
						R.string.str_local_record));
			}
		}
	}

	@Override
	public void onStompMessage(final JSONObject message) {
		// The presenter handles the terminal message on the UI thread; runOnUiThread runs it at
		// once if already there. A JSONException is printed and the message dropped.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					presenter.handleTerminals(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Every registered view's click goes to the presenter, which decides the action from the
		// view.
		presenter.onClick(view);

	}

	/**
	 * show=false hides the menu bar and falls through to hide the circle, the record area and the
	 * call item. On large screens, show=true reveals the circle and record area and makes the call
	 * item INVISIBLE so it still takes up its space, then returns early. On other screens the bar
	 * is shown and those three views are GONE.
	 */
	public void updateMenuLayout(boolean show) {
		if (!show) {
			menuLinearLayout.setVisibility(View.GONE);
		} else {
			if (isLargeScreen) {
				menuLinearLayout.setVisibility(View.VISIBLE);
				circleView.setVisibility(View.VISIBLE);
				recordAllRelativeLayout.setVisibility(View.VISIBLE);
				menuCallRelativeLayout.setVisibility(View.INVISIBLE);
				return;
			} else
				menuLinearLayout.setVisibility(View.VISIBLE);
		}
		circleView.setVisibility(View.GONE);
		recordAllRelativeLayout.setVisibility(View.GONE);
		menuCallRelativeLayout.setVisibility(View.GONE);
	}

	public void startTimerTask() {
		Logger.t("IndexActivity").d( "startTimerTask...");
		timer = new Timer();
		isTimeTask = true;
		// The first tick fires at once, and the next every 1000 ms after it.
		timer.schedule(new MyTimerTask(), 0, 1000);
	}

    @Override
    public void onDepartmentMissing() {
        Logger.t("IndexActivity").d("goToUserLoginActivity");
        // Opens the login screen without finishing this activity.
        startActivity(new Intent(this, UserLoginActivity.class));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the app to the launcher instead of finishing this activity, and returning
		// true consumes the key. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goHome() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

    @Override
	public void setRecordClickable(boolean isClick) {
		if (recordRelativeLayout != null)
			recordRelativeLayout.setClickable(isClick);
	}
    
    @Override
	public void resetMenuSelection() {
		menuMeetingImageView.setImageResource(R.drawable.tabble_hy_nor);
		menuMeetingTextView.setTextColor(getResources().getColor(
				R.color.ccigray6));
		menuCallImageView.setImageResource(R.drawable.sip_call_grey);
		menuCallTextView.setTextColor(getResources()
				.getColor(R.color.ccigray6));
		sipCallImageView.setImageResource(R.drawable.sip_call_grey);
		sipCallTextView.setTextColor(getResources().getColor(
				R.color.ccigray6));
		menuDirectoriesImageView.setImageResource(R.drawable.tabble_lxr_nor);
		menuDirectoriesTextView.setTextColor(getResources().getColor(
				R.color.ccigray6));
		menuSetupImageView.setImageResource(R.drawable.tabble_wd_nor);
		menuSetupTextView.setTextColor(getResources().getColor(
				R.color.ccigray6));
		menuLinearLayout.setVisibility(View.VISIBLE);

		menuDocumentImageView.setImageResource(R.drawable.tabble_document_nor);
		menuDocumentTextView.setTextColor(getResources().getColor(
				R.color.ccigray6));
	}
	
	@Override
	public void selectMeetingMenu() {
		menuMeetingImageView.setImageResource(R.drawable.tabble_hy_sel);
		menuMeetingTextView.setTextColor(getResources().getColor(
                R.color.cciblue));
	}

	@Override
	public void selectDirectoriesMenu() {
		menuDirectoriesImageView
				.setImageResource(R.drawable.tabble_lxr_sel);
		menuDirectoriesTextView.setTextColor(getResources().getColor(
                R.color.cciblue));
	}

	@Override
	public void selectCallMenu() {
		menuCallImageView.setImageResource(R.drawable.sip_call_blue);
		menuCallTextView.setTextColor(getResources().getColor(
				R.color.cciblue));
	}
	
	@Override
	public void selectSetupMenu() {
		menuSetupImageView.setImageResource(R.drawable.tabble_wd_sel);
		menuSetupTextView.setTextColor(getResources().getColor(
                R.color.cciblue));
	}
	
	@Override
	public void selectSipCallMenu() {
		sipCallImageView.setImageResource(R.drawable.sip_call_blue);
		sipCallTextView.setTextColor(getResources().getColor(
                R.color.cciblue));
	}
	
	@Override
	public void selectDocumentMenu() {
		menuDocumentImageView.setImageResource(R.drawable.tabble_document_sel);
		menuDocumentTextView.setTextColor(getResources().getColor(
                R.color.cciblue));
	}
	
	@Override
	public void showMeetingPage() {
		// The flag is set before the early return, so tapping the current page still updates it.
		isNewContacts = false;
		// Every show* method follows the same pattern. It returns if clickTag already names the
		// page. Otherwise it creates the fragment if needed, hides mContent, and shows the
		// fragment if added or adds it under its tag. It then records the fragment as mContent and
		// its tag as clickTag.
		if (clickTag.equalsIgnoreCase(MEETING)) {
			return;
		}
		if (meetingFragment == null) {
			meetingFragment = new MeetingFragment();
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (meetingFragment.isAdded()) {
			ft.hide(mContent).show(meetingFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, meetingFragment, MEETING)
					.commit();
		}
		mContent = meetingFragment;
		clickTag = MEETING;
	}

	
	@Override
	public void showDirectoriesPage() {
		// Opening directories sets isNewContacts and resets the missed-call count to zero, which
		// hides the badge.
		isNewContacts = true;
		if (clickTag.equalsIgnoreCase(CONTANCTS)) {
			return;
		}
		if (contactFragment == null) {
			contactFragment = new NewContactFragment();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (contactFragment.isAdded()) {
			ft.hide(mContent).show(contactFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, contactFragment, CONTANCTS).commit();
		}
		missedCallNum = 0;
		updateMissedBadge(missedCallNum);
		mContent = contactFragment;
		clickTag = CONTANCTS;
	}
	
	@Override
	public void showCallPage() {
		isNewContacts = false;
		if (clickTag.equalsIgnoreCase(CALL)) {
			return;
		}
		if (callFragment == null) {
			callFragment = new P2PCallFragment();
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (callFragment.isAdded()) {
			ft.hide(mContent).show(callFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, callFragment, CALL).commit();
		}
		mContent = callFragment;
		clickTag = CALL;
	}
	
	@Override
	public void showSetupPage() {
		isNewContacts = false;
		if (clickTag.equalsIgnoreCase(SETTING)) {
			return;
		}
		if (homePageFragment == null) {
			homePageFragment = new HomePageFragment();
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (homePageFragment.isAdded()) {
			ft.hide(mContent).show(homePageFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, homePageFragment, SETTING)
					.commit();
		}
		mContent = homePageFragment;
		clickTag = SETTING;
	}
	
	@Override
	public void showSipCallPage() {
		// Unlike the meeting, call, directories and setup pages, this page and the document page
		// leave isNewContacts as it was.
		if (clickTag.equalsIgnoreCase(SIPCALL)) {
			return;
		}
		if (sipConferenceFragment == null) {
			sipConferenceFragment = new SipConferenceFragment();
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (sipConferenceFragment.isAdded()) {
			ft.hide(mContent).show(sipConferenceFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, sipConferenceFragment, SIPCALL)
					.commit();
		}
		mContent = sipConferenceFragment;
		clickTag = SIPCALL;
	}
	
	@Override
	public void showDocumentPage() {
		if (clickTag.equalsIgnoreCase(DOCUMENT)) {
			return;
		}
		if (documentFragment == null) {
			documentFragment = new DocumentFragment();
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (documentFragment.isAdded()) {
			ft.hide(mContent).show(documentFragment).commit();
		} else {
			ft.hide(mContent).add(R.id.main_frame, documentFragment, DOCUMENT)
					.commit();
		}
		mContent = documentFragment;
		clickTag = DOCUMENT;
	}

	@Override
	public void showUnreadDocuments() {
		if (docUnreadView != null)
			docUnreadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideUnreadDocuments() {
		if (docUnreadView != null)
			docUnreadView.setVisibility(View.GONE);
	}
	
	@Override
	public void hideDepartmentViews() {
		// Finishes this activity rather than hiding individual views.
		finish();
	}

	@Override
	public void showLoading() {
		// Overwrites reloginDialog, the same field the RELOGIN event writes, so dismissLoading
		// closes whichever dialog was stored last.
		reloginDialog = DialogUtils.showLoadingDialog(IndexActivity.this);
	}

	@Override
	public void dismissLoading() {
		if (reloginDialog != null) {
			DialogUtils.dismissDialog(reloginDialog);
		}
	}

	/**
	 * These strings serve as fragment tags in main_frame and as the values kept in clickTag.
	 */
	public static String MEETING = "MEETING", CALL = "P2PCALL", CONTANCTS = "CONTACT",
			SETTING = "SETTING", SIPCALL = "SIPCALL", DOCUMENT = "DOCUMENT";

	/**
	 * Callable from JavaScript only when this object is added to a WebView as a JavaScript
	 * interface. It opens the meeting login screen with a new, empty Conference.
	 */
	@JavascriptInterface
	public void openWebRtc() {
		Intent intent = new Intent(IndexActivity.this, MeetingLoginActivity.class);
		Conference conferenceBean = new Conference();
		intent.putExtra(AppConstants.conferenceBean, conferenceBean);
		startActivity(intent);
	}

	@JavascriptInterface
	public void openScanner() {
		Intent intent = new Intent(IndexActivity.this, CaptureActivity.class);
		intent.putExtra("ScanIsShowHistory", false);
		// The scanner opens with its history hidden, and its result comes back through
		// onActivityResult with request code 0x0003.
		startActivityForResult(intent, 0x0003);
	}
}
