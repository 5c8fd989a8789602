/*
 * Handles a join screen for one meeting: joining it by call with a PIN, or calling a terminal
 * address into it through the server. Joining runs loginMeeting, then requestJoin for the network
 * check and the camera and audio permission. requestJoin then calls joinVmrMeeting, which builds
 * the full address and starts CallConnector. Join outcomes come back as local broadcasts, which
 * onStart registers for and onStop unregisters, so the two must be paired. joinVmrMeeting stores
 * the address in pendingMeetingId so the failure handler can show it again.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CallConnector;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.api.TerminalCallApi;
import com.pelmenix.webrtcclient.conference.history.HistoryDao;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.ConferenceCallView;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingLoginPresenter implements MeetingLoginContract {

    private ConferenceCallView view;
    private Context context;
    private SharedPreferences preferences;
    private MyApplication app;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver resultReceiver;
    /**
     * Full address of the last join attempt, domain included. It stays empty until joinVmrMeeting
     * passes its checks.
     */
    private String pendingMeetingId = "";
    private static String TAG = "NewMeetingLoginActivity";
    /**
     * The meeting this screen acts on. Its number, PIN and guest PIN feed both the join and the
     * terminal call.
     */
    private Conference meeting;

    public MeetingLoginPresenter(Context context, ConferenceCallView view, Conference model) {

        this.view = view;
        this.context = context;
        this.meeting = model;
        app = MyApplication.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Blank or null-text addresses are not stored. commit writes synchronously and overwrites the
     * previous value under "SIP".
     */
    private void saveSipAddress(String sip) {
        if (!AppUtils.isBlankOrNullText(sip)) {
            preferences.edit().putString("SIP", sip).commit();
        }
    }

    private void checkNetworkAndCall() {

        if (AppUtils.isNetworkAvailable(context)) {

            callTerminal();
        } else {
            AppUtils.showToast(context, context.getResources().getString(R.string.str_network_error));
        }
    }

    /**
     * Records the address in call history without duplicates, ignoring case. The first older entry
     * equal to it is deleted before the new one is inserted, so "ABC" replaces an earlier "abc".
     * Only the first match is removed, and the view is updated afterwards.
     */
    private void saveContact(String sip) {
        ResultInfo item = new ResultInfo(sip);
        HistoryDao mSQLiteDao = new HistoryDao(app.getApplicationContext());

        List<ResultInfo> code = mSQLiteDao.getHistory();

        // Drop an older entry for the same address before inserting the new one
        for (ResultInfo codes : code) {
            if (item.getMessage().equalsIgnoreCase(codes.getMessage())) {
                mSQLiteDao.deleteHistory(codes.getCode());
                break;
            }
        }

        mSQLiteDao.insertHistory(item);

        view.stopRingtone();
        view.showMute();

    }

    private void callTerminal() {

        // The analytics event is sent before the request, so it counts attempts, not successes.
        MobclickAgent.onEvent(context, "terminal_join");
        JSONObject object = new JSONObject();
        try {
            object.put("number", meeting.getNumber());
            object.put("pin", meeting.getPin());
            // terminalAddress is the alias typed in the view, the same value that is saved later
            // on success.
            object.put("terminalAddress", view.getAlias());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TerminalCallApi.callTerminal(object, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.t(TAG).d("apiCallTerminal" + o);

                JSONObject object = (JSONObject) o;
                try {
                    // Only a success reply stores the address and history; otherwise the server's
                    // msg is shown.
                    if (object.getBoolean("success")) {
                        saveSipAddress(view.getAlias());
                        saveContact(view.getAlias());
                        AppUtils.showToast(context, context.getResources().getString(R.string.str_call_success));
                    } else {
                        String msg = object.getString("msg");
                        AppUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {

                Logger.t(TAG).d("apiCallTerminal" + s);
                // A transport failure shows its text only when that text is not blank.
                if (!AppUtils.isBlank(s)) {
                    AppUtils.showToast(context, s.toString());
                }
            }
        });
    }

    private void setCurrentMeetingId(String id) {

        MyApplication.getInstance().setRoomId(id);
    }

    private void loginMeeting() {
        // Already in a conference: warn and stop.
        if (app.inConference) {
            view.showName(context.getResources().getString(R.string.str_call_warning));
            return;
        }
        // While a floating call window is open, no new join starts. The same meeting is reopened;
        // for any other meeting the call status is reported instead.
        if (FloatVideoWindow.getInstance().isShowing()) {
            if (app.getRoomId().equals(meeting.getNumber())) {
                FloatVideoWindow.getInstance().returnToActivity();
            } else {
                view.showCallStatus(false, "", "", "");

            }
            return;
        }


        // Control conferences join with the host pin, all others with the guest pin.
        requestJoin(meeting.isControlConference() ? meeting.getPin() : meeting.getGuestPin());
    }

    @Override
    public void onStart() {

        broadcastManager = LocalBroadcastManager.getInstance(context);

        // Null intents are dropped here, and onBroadcast checks again.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null)
                    onBroadcast(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.loginFailure);
        filter.addAction(AppConstants.loginSuccess);
        // loginAddNumber is received too, but onBroadcast handles only success and failure. For
        // loginAddNumber only showKeypad runs.
        filter.addAction(AppConstants.loginAddNumber);
        broadcastManager.registerReceiver(resultReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Only request code 43 with the invite-share result is handled. An empty chosen list
            // is ignored, and only the first contact is shown.
            if (requestCode == 43 && resultCode == NewChooseContactActivity.RESULT_INVITE_SHARE) {
                ArrayList<ContactProfile> profiles = (ArrayList<ContactProfile>) data.getExtras().get(AppConstants.memberChoosed);
                if (profiles.size() > 0) {
                    view.showContact(profiles.get(0));
                }
            }
        }
    }

    protected void onBroadcast(Intent intent) {

        // The keypad is shown for every broadcast before the action is checked.
        view.showKeypad();
        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase(AppConstants.loginSuccess)) {
                // The stored room id is what loginMeeting compares with the meeting number when
                // deciding to reopen a floating window.
                setCurrentMeetingId(meeting.getNumber());
                view.hideKeypad();
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.loginFailure)) {
                int errorcode = intent.getExtras().getInt("ERRORCODE");
                // Two error codes put the pending address back through different view calls. Any
                // other code goes to showCallType.
                switch (errorcode) {
                    case 63004:
                        view.showNumber(pendingMeetingId);
                        break;
                    case 63003:
                        view.setInput(pendingMeetingId);
                        break;


                    default:
                        view.showCallType(errorcode);
                }
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.app_enter_text:
                view.showProgress();
                break;
            case R.id.cancel_text://取消
            case R.id.back_image://取消
                view.finishCall();
                break;
            case R.id.choose_address://呼叫地址薄
                view.startCall();
                break;
            case R.id.history_image:
                view.playRingtone();
                break;
            case R.id.login_button://加入会议
                loginMeeting();
                break;
            case R.id.login_button2://确认拨打sip
                view.hideMute();
                checkNetworkAndCall();
                break;
            case R.id.sip_enter_text: //sip(phone)拨打
                view.hideProgress();
                break;

            default:
                break;
        }
    }

    @Override
    public void requestJoin(final String pin) {
        // The join runs only from the permission callback, after camera and audio are granted; no
        // denial path is handled here.
        if (AppUtils.isNetworkAvailable(context)) {
            PermissionActivity.requestPermission(this.context, this.context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted(String... perms) {
                    joinVmrMeeting(pin);
                }
            });
        } else {

            view.showName(this.context.getResources().getString(R.string.str_network_error));
        }
    }

    @Override
    public void onStop() {

        // onStart must run first, since the manager and the receiver are set only there.
        broadcastManager.unregisterReceiver(resultReceiver);
    }


    public void joinVmrMeeting(String pin) {
        // An open video screen is finished instead of joining, and the join has to be triggered
        // again.
        if (VideoNewActivity.getInstance() != null) {
            view.showName(this.context.getResources().getString(R.string.str_wait));
            VideoNewActivity.instance.finish();
            view.showKeypad();
            return;
        }

        String alias = view.getInput();

        // The display name comes from the view input and must not be blank.
        if ((AppUtils.isBlankOrNullText(alias))) {
            view.showName(this.context.getString(R.string.err_emptydisplayname));
            return;
        }
        String meetingId = meeting.getNumber();

        // An address containing @ must be a valid email. Any other address must be non-blank, and
        // the default domain is appended to it below, so "1234" becomes "1234" followed by that
        // domain.
        if (meetingId.contains("@")) {
            if (!AppUtils.isEmail(meetingId)) {
                view.showName(this.context.getString(R.string.err_badvmrformat));
                return;
            }
        } else {
            if (AppUtils.isBlankOrNullText(meetingId)) {
                view.showName(this.context.getString(R.string.err_emptyvmr));
                return;
            }
        }

        MyApplication.getInstance().getSdk();

        if (!meetingId.contains("@")) {
            meetingId = meetingId.concat(app.getDefaultDomain());
        }

        // Kept so that failure broadcasts can put the full address back into the view.
        pendingMeetingId = meetingId;

        // The pin is masked in the log.
        Log.d("meetinginfo", "vmrmeetinglogin" + meetingId + "pinmeetinglogin" + "****" + "displaynamemeetinglogin" + alias);

        view.clearInput();



        CallConnector.connectCall(meetingId, pin, alias);

        MobclickAgent.onEvent(context, "join_meet");
    }


}
