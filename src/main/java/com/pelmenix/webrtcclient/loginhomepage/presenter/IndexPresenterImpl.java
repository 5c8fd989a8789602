/*
 * Drives the meeting home screen. It turns clicks into view navigation, creates a one-key instant
 * meeting through the meeting API and joins it, and polls the user's meeting list every ten
 * seconds. A join runs from joinMeeting through an optional confirm dialog to joinWithPermission,
 * then enterMeeting, which places the call. The call's outcome arrives later as a local broadcast
 * that handleBroadcast turns into view callbacks, so register must run before a join and
 * unregister afterwards. startRefresh and stopRefresh pair the same way for polling. The API
 * callbacks, the receiver and the click handlers all share meetings and currentMeeting.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.update.UpdateChecker;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.CallConnector;
import com.pelmenix.webrtcclient.common.util.ClickLogUtils;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.api.MeetingApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.api.MeetingApiImpl;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexView2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexPresenterImpl implements IndexPresenter2 {

    private static String TAG = "NewIndexActivity";

    private IndexView2 view;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;

    /**
     * Replaced wholesale on each successful load, in reversed server order. onItemClick indexes
     * into it, so positions must match the list last shown by the view.
     */
    private ArrayList<Conference> meetings = new ArrayList<>(); //存放会议数据
    private MeetingApi repository;
    private Context context;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * built on a thread that has one, typically the main thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = null;
    private int todayCount = 0;


    private MyApplication app;

    /**
     * Replaced by the parsed conference when an instant meeting is created. The receiver forwards
     * call broadcasts only while this object reports started.
     */
    private Conference currentMeeting;


    public IndexPresenterImpl(IndexView2 view, Context context) {
        this.view = view;
        this.repository = new MeetingApiImpl();
        this.context = context;
        app = MyApplication.getInstance();
        this.currentMeeting = new Conference();

        // Re-enters startRefresh, which posts this runnable again, forming the polling loop.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        };





    }

    /**
     * Stores the string as the application's room id. It is called with the meeting number once a
     * call connects, and joinMeeting later compares that id to decide whether the floating window
     * shows the same meeting.
     */
    private void showMessage(String message) {
        MyApplication.getInstance().setRoomId(message);
    }


    /**
     * Picks one of four outcomes. It warns if already in a conference. If the floating video
     * window shows the same room, it returns to that activity. If the window shows a different
     * room, it asks before replacing it. Otherwise it joins directly.
     */
    private void joinMeeting(Conference conference) {

        if (app.inConference) {
            view.showMessage(context.getResources().getString(R.string.str_call_warning));
        } else {
            if (FloatVideoWindow.getInstance().isShowing()) {
                String code = conference.getNumber();
                // Example: the floating window holds room "1001" and the conference number is
                // "1001", so the user goes back to the existing call instead of dialing again.
                if (app.getRoomId().equals(code)) {
                    FloatVideoWindow.getInstance().returnToActivity();
                } else {
                    showContinueDialog(conference);
                }
            } else {
                joinWithPermission(conference);
            }


        }


    }


    /**
     * "Continue" closes the floating window before joining so the old call view is gone first.
     * "Cancel" only closes the dialog.
     */
    private void showContinueDialog(final Conference conference) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(context.getString(R.string.app_name));

        String str_ok = context.getString(R.string.str_continue);
        b.setMessage(context.getString(R.string.str_meeting_already));
        b.setPositiveButton(str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FloatVideoWindow.getInstance().dismiss();
                joinWithPermission(conference);
            }
        });
        String str_cancel = context.getString(R.string.str_cancel);
        b.setNegativeButton(str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = b.create();
        alertDialog.show();
    }

    private void enterMeeting(Conference conf) {

        String room = conf.getNumber();
        // While a previous video activity still exists, the join is not attempted. That activity
        // is finished and the user is told to wait, so a retry is needed.
        if (VideoNewActivity.getInstance() != null) {
            view.showMessage(context.getResources().getString(R.string.str_wait));
            VideoNewActivity.instance.finish();
            view.hideLoading();
            return;
        }
        // A room containing "@" must be a valid email-style address. Any other room only has to be
        // non-blank.
        if (room.contains("@")) {
            if (!AppUtils.isEmail(room)) {
                view.showMessage(context.getString(R.string.err_badvmrformat));//显示错误
                return;
            }
        } else {
            if (AppUtils.isBlankOrNullText(room)) {
                view.showMessage(context.getString(R.string.err_emptyvmr));
                return;
            }
        }

        MyApplication.getInstance().getSdk();

        String uri = room;

        // A bare room number gets the application's default domain appended. Example: "1001"
        // becomes "1001" followed by that domain.
        if (!room.contains("@")) {
            uri = uri.concat(app.getDefaultDomain());
        }
        String name = conf.getPin();

        // Nothing is returned. Success or failure comes back through the broadcasts handled in
        // handleBroadcast.
        CallConnector.connectCall(uri,
                name,
                app.getUserInfo().getDisplayName());


        MobclickAgent.onEvent(app.getApplicationContext(), "join_meet");


    }

    /**
     * Goes out through Context.sendBroadcast, a system broadcast, so this class's
     * LocalBroadcastManager receiver never sees it.
     */
    private void broadcastMeetingChange() {
        Intent it = new Intent(AppConstants.widgetTest);
        app.getApplicationContext().sendBroadcast(it);
    }


    /**
     * 创建会议
     */
    private void createInstantMeeting() {
        // The loading indicator stays up until a failure path hides it or a connected broadcast
        // arrives.
        view.showLoading();
        MeetingApiClient mettingApiClient = new MeetingApiClient();
        mettingApiClient.queryAttribute(
                buildMeetingJson(),
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Sent before the response is inspected, so it goes out even when the
                        // server reports failure.
                        broadcastInstantCreated();

                        Log.d("createConference", o.toString());
                        JSONObject result = (JSONObject) o;

                        try {
                            // If "msg" or "success" is absent, JSONException jumps to the catch,
                            // which only prints the trace and leaves loading visible.
                            String msg = result.getString("msg").trim();
                            if (result.getBoolean("success")) {
                                //创建会议成功
                                JSONObject data = result.getJSONObject("data");
                                currentMeeting = ConferenceParser.parseConference(data);
                                // Marking the meeting started is what lets the receiver forward
                                // callConnected and callFailed for it.
                                currentMeeting.setStarted(true);
                                //加入会议
                                joinMeeting(currentMeeting);
                            } else {
                                view.hideLoading();
                                // An empty server message falls back to the generic creation-error
                                // text.
                                if (!msg.isEmpty() && !msg.equals(null)) {
                                    AppUtils.showToast(context, msg);
                                } else {
                                    AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        view.hideLoading();
                        Log.d("createConference error", message);
                        if (!message.isEmpty() && !message.equals(null)) {
                            AppUtils.showToast(context, message);
                        } else {
                            AppUtils.showToast(context, context.getResources().getString(R.string.str_newmeeting_error));
                        }

                    }
                }

        );
    }

    private void broadcastInstantCreated() {
        Intent it = new Intent(AppConstants.meetingCreated);
        app.getApplicationContext().sendBroadcast(it);
    }

    /**
     * Builds the request body for a one-key meeting: 60 minutes, guests allowed, recording off,
     * auto-call on, and an empty start time. The name is the user's display name plus a localized
     * suffix. On JSONException the partly filled object is still returned.
     */
    private JSONObject buildMeetingJson() {

        JSONObject meetingJson = new JSONObject();
        try {
            JSONArray notifiedMode = new JSONArray();
            notifiedMode.put("email");
            notifiedMode.put("message");
            notifiedMode.put("IM");
            notifiedMode.put("wechat");
            meetingJson.put("name", app.getUserInfo().getDisplayName() + String.format(app.getString(R.string.str_someone_meeting)));
            meetingJson.put("duration", 60);
            meetingJson.put("guestEnabled", true);
            meetingJson.put("notifiedMode", notifiedMode);
            meetingJson.put("type", "onekey");
            meetingJson.put("startTime", "");
            meetingJson.put("record", false);
            meetingJson.put("needHost", false);
            meetingJson.put("autoCall", true);
            meetingJson.put("beforeNotice", false);
            meetingJson.put("ownVmrPriority", true);
            meetingJson.put("video", true);
            meetingJson.put("checkIn", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("meetingJson", meetingJson.toString());

        return meetingJson;
    }

    @Override
    public void register() {
        // Uses the local broadcast manager, so only broadcasts sent through it inside this app
        // reach the receiver. Calling register again replaces the stored receiver reference.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (null != intent) {
                    // Broadcasts are dropped unless the current meeting was created and marked
                    // started here, so calls placed from elsewhere do not drive this view.
                    if (currentMeeting.isStarted()) {
                        handleBroadcast(intent);
                    }
                }

            }
        };


        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.callFailed);
        filter.addAction(AppConstants.callConnected);
        // callStateChanged is subscribed to, but handleBroadcast acts only on connected and
        // failed.
        filter.addAction(AppConstants.callStateChanged);

        broadcastManager.registerReceiver(receiver, filter);

        Logger.t(TAG).d("regBroadcastReceiver");
    }

    protected void handleBroadcast(Intent intent) {
        if (null != intent) {

            // On connection it records the room id for later floating-window checks, announces the
            // change, then hides loading and hands the meeting to the view.
            if (intent.getAction().equalsIgnoreCase(AppConstants.callConnected)) {
                //呼叫建立
                showMessage(currentMeeting.getNumber());
                broadcastMeetingChange();


                view.hideLoading();
                view.onMeetingJoined(currentMeeting);

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.callFailed)) {
                //呼叫失败
                int errorCode = intent.getExtras().getInt("ERRORCODE");
                view.showJoinError(errorCode);
            }
        }

    }

    /**
     * Maps clicked view ids to view navigation, mostly paired with click logging. The portable
     * button creates and joins an instant meeting. Unknown ids are ignored.
     */
    @Override
    public void handleClick(View v) {

        switch (v.getId()) {

            case R.id.head_text:
            case R.id.head_image:
                //头像或昵称点击
                view.openProfile();
                break;
            case R.id.immediately_meeting_btn:
                //即刻会议
                view.openMeetingPage(2);//跳转到会议界面
                ClickLogUtils.logImmediateMeetingClick();
                break;
            case R.id.date_meeting_btn:
                //预约会议
                view.openMeetingPage(3); //跳转到会议界面
                ClickLogUtils.logDateMeetingClick();
                break;

            case R.id.portable_meeting_btn:

                createInstantMeeting();
                ClickLogUtils.logPortableMeetingClick();
                break;
            case R.id.float_btn:
                //浮动按钮点击
                view.onFloatButtonClick();
                break;


            case R.id.v_scan:
                //扫一扫

                if (FloatVideoWindow.getInstance().isShowing()) {
                    view.showMessage(context.getString(R.string.str_camera_invalid));
                } else {
                    PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_camera), "android.permission.CAMERA", new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            view.openScanner();
                        }

                    });
                }
                break;

            case R.id.arrow_image:
            case R.id.all_text:

                view.showAllMeetings();
                break;
            case R.id.doc_btn:
                view.openDocuments();
                ClickLogUtils.logDocClick();
                break;
            case R.id.phone_book_btn:
                //通讯录点击
                view.openContacts();
                ClickLogUtils.logPhoneBookClick();
                break;
            case R.id.join_meeting_btn:
                view.openJoinMeeting();
                ClickLogUtils.logJoinMeetingClick();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the adapter position matches the meetings list as last loaded.
        this.view.openMeetingDetail(meetings.get(position));
    }


    /**
     * Checks connectivity before asking for camera and audio permission. A grant proceeds to
     * enterMeeting, while a denial or rationale only hides loading.
     */
    public void joinWithPermission(final Conference conf) {

        if (AppUtils.isNetworkAvailable(context)) {
            PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted(String... permissions) {
                    enterMeeting(conf);
                }

                @Override
                public void onDenied(String... permissions) {
                    view.hideLoading();
                }

                @Override
                public void onRationale(String... permissions) {
                    view.hideLoading();
                }
            });
        } else {
            view.showMessage(context.getResources().getString(R.string.str_network_error));
        }

    }

    @Override
    public void unregister() {
        // Guards the case where register was never called.
        if (null != broadcastManager) {
            broadcastManager.unregisterReceiver(receiver);
        }
        Logger.t(TAG).d("unRegBroadcastReceiver");
    }

    @Override
    public void loadMeetings() {

        // Pending meeting requests are cancelled first so an older response cannot overwrite a
        // newer one.
        repository.cancelMeetingRequests();
        repository.getMyMeeting(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                // Reported as loaded whenever the request succeeds, even if the body says failure.
                view.onMeetingsLoaded(true);
                Logger.t(TAG).d(o);
                JSONObject response = null;

                try {
                    response = new JSONObject(o.toString());
                    // The list and view are updated only when success is true and data.rows is
                    // present. Otherwise the previous list stays.
                    if (response.getBoolean("success")
                            && AppUtils.hasValidValue(response, "data")
                            && AppUtils.hasValidValue(response.getJSONObject("data"), "rows")) {
                        meetings = ConferenceParser.parseConferences(response.getJSONObject("data").getJSONArray("rows"));

                        // Reverses the parsed list in place before it is shown.
                        Collections.reverse(meetings); //反转集合

                        view.showMeetings(meetings);

                        view.onMeetingListUpdated();

                        // Refreshes the todayCount field; the returned value is not used here.
                        countTodayMeetings();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String message) {
                Logger.t(TAG).d(message);
                view.onMeetingsLoaded(false);
            }
        });
    }

    @Override
    public void stopRefresh() {
        // Removes every pending post of the runnable; a request already in flight still completes.
        if (null != handler && null != refreshRunnable) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void startRefresh() {
        // Loads now and schedules itself again in 10 seconds. Each call adds another pending post,
        // so calling it while already polling runs parallel chains until stopRefresh.
        loadMeetings();
        //使用handler的postDelayed实现延时轮询
        if (handler != null && refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, 10 * 1000);
        }
    }

    @Override
    public int countTodayMeetings() {
        // Reset first so repeated calls don't accumulate. Each start time is read as epoch
        // milliseconds and compared by calendar day with now.
        todayCount = 0;
        for (Conference conf : meetings) {
            if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(conf.getStartTime()))) {
                todayCount++;
            }
        }
        return todayCount;

    }

    @Override
    public void requireLogin() {
        // TextUtils.isEmpty is true for both null and empty tokens, and either sends the user to
        // login.
        if (TextUtils.isEmpty(app.getUserInfo().getToken())) {
            view.onNotLoggedIn();
            view.goToLogin();
        }
    }

    @Override
    public void checkUpdate() {
        // The update check is skipped while a session is active.
        if (!MyApplication.getInstance().inSession) {
            UpdateChecker checker = new UpdateChecker(context, true);
            checker.execute();
        }

    }


}
