/*
 * Home tab for meetings: it wires a header of shortcut buttons, hosts a MyMeetingFragment in its
 * frame and shows today's day of month on resume. Every click is forwarded to a
 * HomeClickHandlerImpl that receives this fragment as its HomeView. The HomeView methods
 * implemented here launch the activity or dialog for each action. The QR scanner is started for a
 * result. A result code of 3 is treated as a scan, and text that passes AppUtils.isEmail opens the
 * hardware terminal page.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.MySlidingTabLayout;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.presenter.HomeClickHandler;
import com.pelmenix.webrtcclient.conference.presenter.HomeClickHandlerImpl;
import com.pelmenix.webrtcclient.contact.SearchActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.MeetingLoginFixedActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewUseGraspActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UseGraspActivity;
import com.pelmenix.webrtcclient.myhomepage.HomePageFragment;
import com.pelmenix.webrtcclient.myhomepage.UserInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class MeetingFragment extends BaseFragment implements View.OnClickListener,HomeView {
	public static String CONFERENCE_DETAIL_KEY = "CONFERENCE_DETAIL";
	/** 把一个会议 (Conference) 交给会议详情页和回复详情页的键 */
	public static String meetingKey = "MEETING";
	/**
	 * Both aliases copy meetingKey's value when the class initialises. The fields are not final,
	 * so reassigning meetingKey later leaves them unchanged.
	 */
	public static String EXTRA_CONFERENCE = meetingKey;
	public static String KEY_CONFERENCE = meetingKey;
	private MySlidingTabLayout tabLayout;
	private String[] tabTitles;
	private TextView dateText;
	private View headView;
	private HomeClickHandler clickHandler;
	/**
	 * Request code for the scanner; onActivityResult branches on the result code, not on this
	 * value.
	 */
	public static int SCAN_REQUEST_CODE = 10000;
	private BroadcastReceiver receiver = null;

	private PopupWindow popupWindow;

	/**
	 * Set in onCreateView from AppUtils.isSpecialDevice; it chooses which guide activity
	 * openUserGuide launches.
	 */
	private boolean useNewGuide = false;

	private void initViews(View view) {
		ViewGroup searchButton = view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		tabTitles = new String[2];
		tabTitles[0] = getActivity().getResources().getString(R.string.str_conf_arrangement);
		tabTitles[1] = getActivity().getResources().getString(R.string.str_history_meeting);
		tabLayout = view.findViewById(R.id.tablayout);
		RelativeLayout grasp = view.findViewById(R.id.use_grasp_relative);
		grasp.setOnClickListener(this);
		RelativeLayout nameLayout = view.findViewById(R.id.name_relative);
		nameLayout.setOnClickListener(this);
		TextView nameText = view.findViewById(R.id.name_text);
		String name = MyApplication.getInstance().getUserInfo().getName();
		nameText.setText(name);
		nameLayout.setVisibility(View.GONE);
		TextView useGraspText = view.findViewById(R.id.use_grasp_text);
		useGraspText.setText(getString(R.string.str_use_grasp));
		(view.findViewById(R.id.v_immediate)).setOnClickListener(this);

		(view.findViewById(R.id.v_order)).setOnClickListener(this);
		(view.findViewById(R.id.v_host)).setOnClickListener(this);

		(view.findViewById(R.id.v_join)).setOnClickListener(this);
		(view.findViewById(R.id.v_scan)).setOnClickListener(this);
		(view.findViewById(R.id.v_history)).setOnClickListener(this);

		(view.findViewById(R.id.v_search)).setOnClickListener(this);
		(view.findViewById(R.id.v_official)).setOnClickListener(this);
		dateText = view.findViewById((R.id.v_order_date));
		// Adds MyMeetingFragment only when the frame is empty. After the view is recreated, the
		// child fragment manager already holds the restored fragment, and adding it
		// unconditionally would stack a duplicate.
		if (getChildFragmentManager().findFragmentById(R.id.v_frame) == null)
			getChildFragmentManager().beginTransaction().add(R.id.v_frame, new MyMeetingFragment()).commit();
		headView = view.findViewById(R.id.v_head);
	}

	/**
	 * Opens the terminal info page with the scanned text under AppConstants.terminalAddress.
	 */
	private void startHardwareTerminal(String str) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HardwareTerminalInfoActivity.class);
		intent.putExtra(AppConstants.terminalAddress, str);
		startActivity(intent);
	}

	@Override
	public void createMeeting(int meetingModel) {
		Intent intent = new Intent(getActivity(), NewMeetingActivity.class);
		intent.putExtra(NewMeetingActivity.meetingModelKey, meetingModel);
		intent.putExtra(NewMeetingActivity.personListKey, new ArrayList());
		intent.putExtra(NewMeetingActivity.backTextKey, getResources().getString(R.string.str_menu_meeting));
		startActivityForResult(intent, 61);
	}

	@Override
	public void openSearch() {
		Intent nintent = new Intent(getActivity(), SearchActivity.class);
		nintent.putExtra("SEARCH_TYPE", "SEARCH_MEETING");
		nintent.putExtra("SEARCH_HINT", R.string.str_search_meet_hint);
		startActivity(nintent);
	}

	@Override
	public void dismissMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void openUserGuide() {
		Intent intent = new Intent();
		if (useNewGuide)
			intent.setClass(getActivity(), NewUseGraspActivity.class);
		else
			intent.setClass(getActivity(), UseGraspActivity.class);

		startActivity(intent);
	}

	@Override
	public void showInMeetingTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.app_name));
		builder.setMessage(getActivity().getString(R.string.str_camera_unavailable));
		builder.setPositiveButton(getActivity().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void openProfile() {
		Intent nextIntent = new Intent();
		nextIntent.setClass(getActivity(), UserInfoActivity.class);
		nextIntent.putExtra(HomePageFragment.CURRENT_USER_KEY, MyApplication.getInstance().getUserInfo());
		startActivity(nextIntent);
	}

	@Override
	public void openScanner() {
		Intent nextIntent = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(nextIntent, SCAN_REQUEST_CODE);
	}

	@Override
	public void openHistory() {
		Intent nextIntent = new Intent(getActivity(), HistoryMeetingActivity.class);
		startActivity(nextIntent);
	}

	@Override
	public void openHostMeeting() {
		Intent nextIntent = new Intent(getActivity(), MeetingControlLoginActivity.class);
		startActivity(nextIntent);
	}

	@Override
	public void openJoinMeeting() {
		Intent nextIntent = new Intent(getActivity(), MeetingLoginFixedActivity.class);
		startActivity(nextIntent);
	}

	@Override
	public void openOfficialSite() {
		View dialog = View.inflate(getActivity(), R.layout.layout_call_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setPositiveButton(R.string.str_call, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.callPhone(getResources().getString(R.string.str_customer_hotline_number), getActivity());
			}
		}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setView(dialog);
		alertDialogBuilder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//结果码不匹配的时候，直接返回
		switch (resultCode) {
			case 3:
				break;
			default:
				return;
		}
		String qrCode = data.getExtras().getString("ScanResult");
		// Only text accepted by AppUtils.isEmail opens the terminal page; anything else shows the
		// str_sip_error_hint toast.
		if (AppUtils.isEmail(qrCode)) {
			startHardwareTerminal(qrCode);
		} else
			AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.str_sip_error_hint));
	}

	@Override
	public void onClick(View v) {
		// Every listener set in initViews ends here; the behaviour for each view id lives in the
		// handler.
		clickHandler.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_meeting, container, false);
		// useNewGuide is set before any click can reach openUserGuide. clickHandler is assigned
		// before the view is returned, which comes before any click can arrive.
		useNewGuide = AppUtils.isSpecialDevice(getActivity());
		initViews(v);
		clickHandler = new HomeClickHandlerImpl(this);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DAY_OF_MONTH);
		if (dateText != null) {
			dateText.setText(String.valueOf(date));
		}
		super.onResume();
	}
}
