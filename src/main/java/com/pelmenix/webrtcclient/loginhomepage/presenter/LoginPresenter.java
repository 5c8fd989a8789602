/*
 * Drives the login home page by turning view clicks, activity results and local broadcasts into
 * calls on the PersonalVmr view. It stores login data in default shared preferences, the terminal
 * history store and the application object. Conference login results arrive as local broadcasts
 * handled in handleBroadcast. A terminal join instead sends a JSON request through TerminalCallApi
 * and reacts in its callback. onStart registers the broadcast receiver and onStop unregisters it,
 * so broadcasts reach the presenter only between those calls.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.api.TerminalCallApi;
import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;
import com.pelmenix.webrtcclient.loginhomepage.view.PersonalVmr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements HomeView {

	private PersonalVmr view;
	private MyApplication app;
	/**
	 * Default shared preferences of the application context, written by saveUserInfo and
	 * saveSipAddress.
	 */
	private SharedPreferences preferences;

	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Created in onStart; onStop unregisters this same instance.
	 */
	private BroadcastReceiver receiver;

	public LoginPresenter(PersonalVmr vmr) {
		view = vmr;
		app = MyApplication.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
	}

	private void setAppAddress(String address) {
		MyApplication.getInstance().setRoomId(address);
	}

	private void saveUserInfo(String pin, String roomNumber) {
		// A value is written only if it is not blank, so an empty field keeps the previously saved
		// value. The pin is stored under the DISPLAYNAME key, and each put is committed
		// synchronously on its own.
		if (!AppUtils.isBlankOrNullText(pin)) {
			preferences.edit().putString("DISPLAYNAME", pin).commit();
		}
		if (!AppUtils.isBlankOrNullText(roomNumber)) {
			preferences.edit().putString("MEETINGNUM", roomNumber)
					.commit();
		}
	}

	private void saveSipAddress(String sipAddress) {
		if (!AppUtils.isBlankOrNullText(sipAddress)) {
			preferences.edit().putString("SIP", sipAddress)
					.commit();
		}
	}

	// Moves the address to the top of the history: an older entry with the same text is removed first
	private void saveHistory(String history) {
		ResultInfo info = new ResultInfo(history);

		HistoryDao dao = new HistoryDao(app.getApplicationContext());
		List<ResultInfo> list = dao.getHistory();
		for (ResultInfo resultInfo : list) {
			// Matching ignores case and stops at the first hit, so at most one older entry is
			// deleted before the insert.
			if (info.getMessage().equalsIgnoreCase(resultInfo.getMessage())) {
				dao.deleteHistory(resultInfo.getCode());
				break;
			}
		}
		dao.insertHistory(info);

		// onForgot and openHistory run only after the store has been updated.
		view.onForgot();
		view.openHistory();
	}

	private void sendRefreshBroadcast() {
		// Sent through the application context as a normal broadcast, not through the local
		// broadcast manager this class listens on.
		Intent intent = new Intent(AppConstants.widgetTest);
		app.getApplicationContext().sendBroadcast(intent);
	}

	private void onLoginClicked() {
		// Read before the branches, although only the last branch uses it.
		Conference conference = view.getConferenceInfo();
		// Three exclusive cases: an active conference shows a warning, a visible floating window
		// is either resumed or cleared, and otherwise a pin is taken from the conference.
		if (app.inConference) {
			String reason = app.getApplicationContext().getResources().getString(R.string.str_call_warning);
			view.setRoomNumber(reason);
		} else if (FloatVideoWindow.getInstance().isShowing()) {
			String roomNumber = view.getRoomNumber();
			// Only a room number equal to the application's current room id brings the floating
			// window back; any other number clears the view info.
			if (app.getRoomId().equals(roomNumber)) {
				FloatVideoWindow.getInstance().returnToActivity();
			} else {
				view.updateInfo(false, "", "", "");
			}
		} else {
			String room = null;
			// getPin for a control conference, getGuestPin otherwise.
			room = conference.isControlConference() ? conference.getPin() : conference.getGuestPin();
			view.setPin(room);
		}
	}

	private void onSipLoginClicked() {
		// Without network the error text is shown and no request is sent.
		if (AppUtils.isNetworkAvailable(app)) {
			joinTerminal();
		} else {
			String reason = app.getResources().getString(R.string.str_network_error);
			view.setRoomNumber(reason);
		}
	}

	private void joinTerminal() {
		MobclickAgent.onEvent(app.getApplicationContext(), "terminal_join");

		JSONObject payload = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever fields were
		// added.
		try {
			payload.put("number",  view.getUsername());
			payload.put("pin",  view.getPassword());
			payload.put("terminalAddress", view.getCompany());
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		TerminalCallApi.callTerminal(
				payload,
				new ApiCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object info) {
						Logger.t("MeetingLoginFixedActivity").d("apiCallTerminal" + info);
						// The callback casts the result to JSONObject, and the success flag
						// chooses between the success path and showing the server's msg text.
						JSONObject object = (JSONObject) info;
						try {
							boolean result = object.getBoolean("success");
							if (result) {
								// On success the username becomes the name and the company text is
								// saved as the SIP address. That text is also moved to the top of
								// the history, and then the success message is shown.
								view.setName(view.getUsername());
								view.onLogin();
								saveSipAddress(view.getCompany());
								saveHistory(view.getCompany());
								String reason = app.getResources().getString(R.string.str_call_success);
								view.setRoomNumber(reason);
							} else {
								view.setRoomNumber(object.getString("msg"));
							}
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}

					@Override
					public void onFailure(String result) {
						Logger.t("MeetingLoginFixedActivity").d("apiCallTerminal" + result);
						// Blank failure messages are dropped, leaving the current text in place.
						if (!AppUtils.isBlank(result)) {
							view.setRoomNumber(result.toString());
						}
					}
				});
	}

	@Override
	public void onStart() {
		// Uses the local broadcast manager, so only broadcasts sent through LocalBroadcastManager
		// with one of the three actions below reach handleBroadcast.
		localBroadcastManager = LocalBroadcastManager.getInstance(app.getApplicationContext());
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					handleBroadcast(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.loginFailure);
		filter.addAction(AppConstants.loginSuccess);
		filter.addAction(AppConstants.loginAddNumber);
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only request code 43 with the invite-share result is handled; only the first chosen
			// contact goes to the view, and an empty list is ignored.
			if (requestCode == 43 && resultCode == NewChooseContactActivity.RESULT_INVITE_SHARE) {
				ArrayList<ContactProfile> invited = (ArrayList<ContactProfile>) data.getExtras().get(
						AppConstants.memberChoosed);
				if (invited.size() > 0) {
					view.setCallback(invited.get(0));
				}
			}
		}
	}

	protected void handleBroadcast(Intent intent) {
		// The progress indicator is shown for every intent, before the action is checked.
		view.showProgress();
		if (intent != null) {
			// Actions are matched ignoring case.
			if (intent.getAction().equalsIgnoreCase(AppConstants.loginSuccess)) {
				// Pin and room number are read back from the view and saved, and the room number
				// becomes the application's room id before the refresh broadcast goes out.
				String guestPin = view.getPin();
				String roomNumber = view.getRoomNumber();
				saveUserInfo(guestPin, roomNumber);
				setAppAddress(roomNumber);
				sendRefreshBroadcast();
				view.reset();
				view.setName(roomNumber);
			} else if (intent.getAction().equalsIgnoreCase(AppConstants.loginFailure)) {
				// The ERRORCODE extra sends two specific codes to onSubmit and onCancel; every
				// other code goes to setStatus.
				int result = intent.getExtras().getInt("ERRORCODE");
				if (result == 63004) {
					view.onSubmit();
				} else if (result == 63003) {
					view.onCancel();
				} else {
					view.setStatus(result);
				}
			} else if (intent.getAction().equalsIgnoreCase(AppConstants.loginAddNumber)) {
				Bundle bundle = intent.getExtras();
				// Without extras nothing changes; VMR is shown as the meeting number and
				// DISPLAYNAME is passed as the login type.
				if (bundle != null) {
					String guestPin = bundle.getString("VMR");
					view.showMeetingNumber(guestPin);

					String type = bundle.getString("DISPLAYNAME");
					view.setLoginType(type);
				}
			}

		}
	}

	@Override
	public void onViewClick(View view) {
		// The parameter shadows the view field, so the presenter's view is reached through
		// this.view; ids not listed are ignored.
		switch (view.getId()) {
		case R.id.v_history:
			this.view.save();
			break;
		case R.id.v_history_sip:
			this.view.fetchDetails();
			break;
		case R.id.show_image:
			toggleVisibility();
			break;
		case R.id.history_image:
			this.view.onRegister();
			break;
		case R.id.login_button:
			onLoginClicked();
			break;
		case R.id.app_enter_text:
			this.view.hideProgress();
			break;
		case R.id.login_sip_button:
			onSipLoginClicked();
			break;
		case R.id.choose_address:
			this.view.switchToPhone();
			break;
		case R.id.back_image:
			this.view.switchToAddress();
			break;
		case R.id.sip_enter_text:
			this.view.showError();
			break;
		}
	}

	@Override
	public void onLoginResult(String guestPin, String roomNumber, String name) {
		// Guest pin and name are applied only when non-empty, but the room number is always passed
		// to setPin.
		if (!TextUtils.isEmpty(guestPin)) {
			view.showMeetingNumber(guestPin);
		}
		if (!TextUtils.isEmpty(name)) {
			view.setLoginType(name);
		}
		view.setPin(roomNumber);
	}

	@Override
	public void onStop() {
		// Skips unregistering when onStart never created the manager.
		if(localBroadcastManager!=null){
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	/**
	 * Starts false, so the first toggle calls openProtocol and later toggles alternate with
	 * openLoginMode.
	 */
	private boolean visible = false;
    public void toggleVisibility(){

        if (visible) {

            view.openLoginMode();

        } else {

            view.openProtocol();

        }
        // The flag flips after the view call, so the branch taken reflects the state before this
        // click.
        visible ^= true;
    }

}
