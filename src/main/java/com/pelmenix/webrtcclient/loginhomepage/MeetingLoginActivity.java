/*
 * Lets a user join a video meeting by number, PIN and display name, either by typing them, picking
 * a recent number or arriving through a link or intent extras. onCreate builds the views, loads
 * the saved number history, fills fields from the signed-in account and incoming data, then
 * registers a local receiver. A join goes from checkPermissionAndJoin to doJoin, which validates
 * the fields, adds the default domain and calls CallConnector. The result comes back as a
 * broadcast to handleBroadcast, which either launches VideoNewActivity and records the number, or
 * asks for a role or PIN and retries. vmrNumber, displayName and pinCode hold the last attempt's
 * values between these steps.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.ErrorMessages;
import com.pelmenix.webrtcclient.common.util.JsonUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.common.util.PreferenceStore;
import com.pelmenix.webrtcclient.common.util.CallConnector;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.OnValueListener;
import com.pelmenix.webrtcclient.conference.helper.AudioUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupStringAdapter;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeetingLoginActivity extends CCIBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,OnValueListener {
    private static String TAG = "MeetingLoginActivity";
    private ClearEditText nameEdit,numberEdit,pinEdit;
    private ListPopupWindow historyPopup;
    private ImageView historyImage;
    private TextView websiteText;
    private CheckBox modelCheck;
    private String vmrNumber;
    private String displayName;
    private Dialog dialog;
    private SharedPreferences prefs;
    private PopupStringAdapter historyAdapter;
    private ArrayList<String> vmrHistory;
    private Map<String, ArrayList<String>> historyMap;
    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver receiver = null;
    private String pinCode = "";
    private boolean muteMic = false;
    private boolean cameraEnabled = true;
    /**
     * Set when a join comes from a link or mini-program data; launchVideo then finishes this
     * screen after starting the call.
     */
    private boolean pendingJoin = false;
    /**
     * Created in onCreate and replaced by a conferenceBean extra if one is supplied; its numbers
     * and PINs feed both the login button and launchVideo.
     */
    private Conference conferenceInfo;
    private MyApplication app = MyApplication.getInstance();
    /**
     * Taken from the isConference extra; when true, launchVideo keeps the conference's own number
     * and PIN and finishes this screen.
     */
    private boolean finishOnExit = false;


    /**
     * 解析URL参数
     *
     * @param query 待解析的参数串
     * @return 参数表
     */
    private HashMap<String, String> parseQuery(String query) {
        // Splits on each '&', then each piece on '='; only the first two parts count, so
        // "conference=123&pin=45&name" gives conference=123, pin=45 and name="", and "a=b=c" gives
        // a=b. No URL decoding is done.
        String[] dataArr = query.split("&");
        HashMap<String, String> map = new HashMap<String, String>();
        for (String arr : dataArr) {
            String[] arr2 = arr.split("=");
            if (arr2.length > 1) {
                map.put(arr2[0], arr2[1]);
            } else {
                map.put(arr2[0], "");
            }
        }
        return map;
    }

    /**
     * 保存信息
     * @param  displayName  姓名
     * @param  number 会议号
     */
    private void saveDisplayInfo(String displayName, String number) {
        // Blank values are skipped, so an empty field never overwrites an earlier saved name or
        // number.
        if (!AppUtils.isBlankOrNullText(displayName)) {
            prefs.edit().putString("DISPLAYNAME", displayName).commit();
        }
        if (!AppUtils.isBlankOrNullText(number)) {
            prefs.edit().putString("MEETINGNUM", number).commit();
        }
    }

    /**
     * 加入请求
     *
     * @param vmr  会议号
     * @param pin  密码
     * @param name 姓名
     */
    private void handleJoinRequest(final String vmr, final String pin, final String name) {
        // Set before anything else so that, whichever branch leads to a join, launchVideo later
        // finishes this screen.
        pendingJoin = true;
        pinCode = pin;

        if (numberEdit != null) {
            numberEdit.setText(vmr);
        }

        if (pinEdit != null) {
            pinEdit.setText(pin);
        }
        conferenceInfo.setNumber(vmr);
        conferenceInfo.setGuestPin(pin);
        // An open video screen is torn down first; the join waits 1500 ms before filling the
        // fields and running.
        if (closeVideoActivity()) {
            // msg post to ui task Handler to do join
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillFields(vmr, pin, name);
                }
            }, 1500);
        } else {
            // With no open video screen, a live call only shows a warning. A floating window for
            // the same number is brought back, and one for a different number asks before
            // switching.
            if (app.inConference) {
                AppUtils.showToast(this, getResources().getString(R.string.str_call_warning));
            } else {
                if (FloatVideoWindow.getInstance().isShowing()) {
                    if (app.getRoomId().equals(vmr)) {
                        FloatVideoWindow.getInstance().returnToActivity();
                    } else {
                        showAlreadyInMeetingDialog(true, vmr, pin, name);
                    }
                } else {
                    fillFields(vmr, pin, name);
                }
            }
        }
    }

    /**
     * 显示已进入会议对话框
     *
     * @param isGoOn 是否已经继续
     * @param vmr    会议号
     * @param pin    密码
     * @param name   姓名
     */
    private void showAlreadyInMeetingDialog(final boolean isGoOn, final String vmr, final String pin, final String name) {
        // With isGoOn true the confirm button rejoins with the given values; with false it takes
        // the PIN from conferenceInfo, the host PIN for a control conference and the guest PIN
        // otherwise. Either way the floating window is dismissed first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        String positive = getString(R.string.str_continue);

        String message = getString(R.string.str_meeting_already);
        builder.setMessage(message);

        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dg, int which) {
                FloatVideoWindow.getInstance().dismiss();
                if (isGoOn) {
                    fillFields(vmr, pin, name);
                } else {
                    String roomPin;
                    if(conferenceInfo.isControlConference()){
                        roomPin = conferenceInfo.getPin();
                    }else{
                        roomPin = conferenceInfo.getGuestPin();
                    }
                    pinCode = roomPin;
                    checkPermissionAndJoin(roomPin);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 显示登录错误
     *
     * @param errorCode 错误码
     */
    private void showLoginError(int errorCode) {
        // The failure text is the generic login-failure string followed by the message
        // ErrorMessages maps for the code.
        String errorMessage = getString(R.string.err_LoginFailure);
        errorMessage += ErrorMessages.getErrorMessage(this, errorCode);
        AppUtils.showToast(this, errorMessage);
    }

    /**
     * 移除历史记录
     *
     * @param vmr
     */
    private void removeFromHistory(String vmr) {
        // Removes only the first matching entry and stops; since addToHistory always calls this
        // before inserting, numbers it adds are not duplicated.
        for (int i = 0; i < vmrHistory.size(); i++) {
            String s = vmrHistory.get(i);
            if (vmr.equals(s)) {
                vmrHistory.remove(i);
                return;
            }
        }
    }

    /**
     * 填入内容
     *
     * @param vmr  会议号
     * @param pin  密码
     * @param name 姓名
     */
    private void fillFields(String vmr, String pin, String name) {
        // Empty or null arguments leave the current field text unchanged, but the join still runs
        // with the given pin, even if it is empty.
        if (!TextUtils.isEmpty(vmr)) {
            numberEdit.setText(vmr);
        }

        if (!TextUtils.isEmpty(pin)) {
            pinEdit.setText(pin);
        }

        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }

        checkPermissionAndJoin(pin);
    }

    /**
     * 获取意图附加信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            // A supplied Conference replaces the one created in onCreate, and its number
            // overwrites whatever initViews or restoreLastLogin put in the number field.
            if (bundle.get(AppConstants.conferenceBean) != null) {
                conferenceInfo = (Conference) bundle.get(AppConstants.conferenceBean);
                if (!AppUtils.isBlank(conferenceInfo.getNumber())) {
                    numberEdit.setText(conferenceInfo.getNumber());
                }
            }

            // The MINIPROGRAM extra is parsed as a query string; missing keys come back as null
            // and are passed on to handleJoinRequest as such.
            if (bundle.get("MINIPROGRAM") != null) {
                String url = bundle.getString("MINIPROGRAM", "");
                HashMap<String, String> params = parseQuery(url);
                String vmr = params.get("conference");
                String pin = params.get("pin");
                String name = params.get("name");

                handleJoinRequest(vmr, pin, name);
            }
            finishOnExit = bundle.getBoolean(AppConstants.isConference, false);
        }
    }

    /**
     * 保存上次VMR号码
     *
     * @param vmr 会议号
     */
    private void saveLastVmr(String vmr) {
        MyApplication.getInstance().setRoomId(vmr);
    }

    /**
     * 恢复上次登陆
     */
    private void restoreLastLogin() {
        // Only when the account login is fresh: the name falls back from display name to user
        // name, and the number field gets the account's own meeting number. A link in the intent
        // is handled afterwards, so its values win.
        if(app.getLoginRefreshed()) {
            String name = app.getUserInfo().getDisplayName();
            if(AppUtils.isBlank(name)){
                name = app.getUserInfo().getUserName();
            }
            nameEdit.setText(name);
            numberEdit.setText(app.getUserInfo().getSettings().getNumber());
        }
        handleUriIntent();
    }

    /**
     * 添加历史记录
     *
     * @param vmr 会议号
     */
    private void addToHistory(String vmr) {
        // Moves the number to the front and caps the list at five. For [a,b,c,d,e], adding f gives
        // [f,a,b,c,d,e], and removing index 5 leaves [f,a,b,c,d]; adding c gives [c,a,b,d,e] with
        // nothing dropped.
        removeFromHistory(vmr);
        vmrHistory.add(0, vmr);
        if (vmrHistory.size() > 5) {
            vmrHistory.remove(5);
        }
        refreshHistory();
        saveHistory();
    }

    /**
     * intent处理
     */
    private void handleUriIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Log.i(TAG, " meetingloginactivity taskid:" + getTaskId());

            Log.i("getIntentFromWeb", "scheme:" + intent.getScheme());
            Uri uri = intent.getData();
            // Only intents carrying a data URI are treated as join links; the conference, pin and
            // name query parameters are read from it.
            if (uri != null) {
                Log.i("getIntentFromWeb", "scheme: " + uri.getScheme());


                Log.i("getIntentFromWeb", "host: " + uri.getHost());
                Log.i("getIntentFromWeb", "port: " + uri.getPort());
                Log.i("getIntentFromWeb", "path: " + uri.getPath());

                String vmr = uri.getQueryParameter("conference");
                String pinCode = uri.getQueryParameter("pin");
                String displayName = uri.getQueryParameter("name");
                Log.i("getIntentFromWeb", "queryString: " + uri.getQuery());
                handleJoinRequest(vmr, pinCode, displayName);
            }
        }
    }

    /**
     * 检查权限并加入
     *
     * @param pin 密码
     */
    private void checkPermissionAndJoin(final String pin) {
        // Without network a toast is shown and nothing else happens. With network, doJoin runs
        // only from the permission callback's onGranted, so no join starts until camera and audio
        // access are granted.
        if (AppUtils.isNetworkAvailable(this)) {
            pinCode = pin;
            PermissionActivity.requestPermission(this, getResources().getString(R.string.str_permission_camera_audio),
                    PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            doJoin(pin);
                        }
                    });
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.str_network_error));
        }
    }

    /**
     * 打开网页
     *
     * @param strUrl url
     */
    private void openWebPage(String strUrl) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, strUrl);
        startActivity(intent);
    }

    /**
     * 结束视频会话
     * @return true 结束视频成功 ， false 未成功结束
     */
    private boolean closeVideoActivity() {
        // Ends the current call through the SDK, resets audio to normal and finishes the video
        // screen; returns whether there was one to close.
        VideoNewActivity activity = VideoNewActivity.getInstance();
        if (activity != null) {
            Log.i("getIntentFromWeb", "Close Video Activity");
            MyApplication.getInstance().getSdk().disconnect();
            AudioUtils.changeToNormal(this);
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * 注册接收器
     */
    private void registerReceiver() {
        // Listens on the app-local broadcast manager for the three login result actions and passes
        // each non-null intent to handleBroadcast; onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    handleBroadcast(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.loginFailure);
        filter.addAction(AppConstants.loginSuccess);
        filter.addAction(AppConstants.loginAddNumber);
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * 加入相关操作
     *
     * @param pin 密码
     */
    private void doJoin(String pin) {
        // If a video screen is still open, it is finished and this attempt stops without
        // connecting, so the user has to press join again.
        if (VideoNewActivity.getInstance() != null) {

            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_wait));
            // Close video activity
            VideoNewActivity.instance.finish();
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        displayName = nameEdit.getText().toString().trim();

        if (AppUtils.isBlankOrNullText(displayName)) {
            AppUtils.showToast(this, getString(R.string.err_emptydisplayname));
            return;
        }

        vmrNumber = numberEdit.getText().toString();


        // A number with '@' must be a full address; any other number must just be non-blank.
        if (vmrNumber.contains("@")) {
            if (!AppUtils.isEmail(vmrNumber)) {
                AppUtils.showToast(this, getString(R.string.err_badvmrformat));
                return;
            }
        } else if (AppUtils.isBlankOrNullText(vmrNumber)) {
            AppUtils.showToast(this, getString(R.string.err_emptyvmr));
            return;

        }
        MyApplication.getInstance().getSdk();
        // When the typed number is the signed-in user's own meeting number, the stored PIN
        // replaces the given one unless it is blank or the literal text "null".
        if (vmrNumber.equalsIgnoreCase(app.getUserInfo().getSettings().getNumber()) && app.getLoginRefreshed()) {
            String str = app.getUserInfo().getSettings().getPin();
            if(!AppUtils.isBlank(str) && !"null".equals(str)){
                pin = str;
            }
        }

        // Bare numbers get an environment and the default domain. When not logged in, a
        // seven-digit number starting with "78", for example 7812345, sets environmentModel to 3;
        // other numbers restore lastEnvironment. The domain suffix is then appended, and vmrNumber
        // keeps that full form for the role and PIN dialogs and launchVideo.
        if (!vmrNumber.contains("@")) {
            if(!isWebrtcLoggedIn()) {
                if (vmrNumber.startsWith("78") && vmrNumber.length() == 7) {
                    app.environmentModel = 3;
                } else {
                    app.environmentModel = app.lastEnvironment;
                }
            }
            vmrNumber = vmrNumber.concat(app.getDefaultDomain());
        }

        pinCode = pin;


        // The PIN is replaced by asterisks here, so it never reaches the log.
        Log.d("meetinginfo", "vmrmeetinglogin" + vmrNumber + "pinmeetinglogin***" + "displaynamemeetinglogin" + displayName);
        // The loading dialog is kept in the field so handleBroadcast can dismiss it when the
        // result arrives.
        dialog = DialogUtils.showLoadingDialog(this);
        CallConnector.connectCall(vmrNumber, pinCode, displayName);

        MobclickAgent.onEvent(this, "join_meet");
    }

    /**
     * 显示角色对话框
     */
    private void showRoleDialog() {
        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_wait));
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Host leads on to the PIN dialog; guest reconnects at once with "#" as the PIN. Both
        // reuse the vmrNumber and displayName stored by the last doJoin.
        new AlertDialog.Builder(this).setTitle("选择您的角色").setPositiveButton(
                R.string.role_meeting_control_host, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPinDialog();
                    }
                })
                .setNegativeButton(R.string.role_meeting_control_guest, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //join as a guest
                        MyApplication.getInstance().getSdk();
                        CallConnector.connectCall(vmrNumber, "#", displayName);
                    }
                }).show()

        ;
    }

    /**
     * 显示pin对话框
     */
    private void showPinDialog() {
        if (VideoNewActivity.getInstance() != null) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_wait));
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // The edit text is read when OK is pressed, so the PIN typed at that moment is used and
        // also stored in pinCode for launchVideo.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        String message = getString(R.string.str_input_pin);
        builder.setMessage(message);
        String positiveButtonTitle = this.getString(R.string.str_OK);
        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // join with pin
                ClearEditText editText = dialogView.findViewById(R.id.dialog_edit);
                MyApplication.getInstance().getSdk();
                String pin = editText.getText().toString();
                pinCode = pin;
                CallConnector.connectCall(vmrNumber, pin, displayName);
            }
        });
        String cancel = this.getString(R.string.str_cancel);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Goes out through the context's sendBroadcast rather than the local manager, so receivers
     * outside this activity can get the widgetTest action.
     */
    private void sendRefreshBroadcast() {
        Intent taskAction = new Intent(AppConstants.widgetTest);
        sendBroadcast(taskAction);
    }

    /**
     * The history list is stored under the unlogin key of the same map loadHistory read, so other
     * keys in the stored JSON are written back unchanged.
     */
    private void saveHistory() {
        historyMap.put(AppConstants.unlogin, vmrHistory);
        String json = JsonUtils.toJson(historyMap);
        PreferenceStore.writePreference("Key_VmrNum", json);
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(receiver);
    }

    private void initViews() {
        historyImage = (ImageView) this.findViewById(R.id.v_history);
        historyImage.setOnClickListener(this);

        // The microphone toggle starts on, so muteMic starts false; each change stores the inverse
        // of the toggle state.
        ToggleButton microphoneToggle = (ToggleButton) this.findViewById(R.id.microphone_toggle);
        microphoneToggle.setToggleOn();
        microphoneToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                muteMic = !on;
            }
        });

        // The camera toggle's start state is not set here; cameraEnabled keeps its field value of
        // true until the toggle changes, then holds the inverse of the new state.
        ToggleButton cameraToggle = (ToggleButton) this.findViewById(R.id.camera_toggle);
        cameraToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                cameraEnabled = !on;
            }
        });

        ImageView backImage = (ImageView) this.findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView versionText = (TextView) this.findViewById(R.id.version_text);
        String version = getVersionName();
        versionText.setText(version);
        websiteText = (TextView) this.findViewById(R.id.website_text);
        websiteText.setOnClickListener(this);
        TextView qrscanText = (TextView) this.findViewById(R.id.qrscan_text);
        qrscanText.setOnClickListener(this);
        ImageView qrscanImage = (ImageView) this.findViewById(R.id.qrscan_image);
        qrscanImage.setOnClickListener(this);
        nameEdit = (ClearEditText) this.findViewById(R.id.meeting_name_edit);
        // Needs prefs, so onCreate must set prefs before calling initViews.
        String name = getDefaultName();
        nameEdit.setText(name);
        numberEdit = (ClearEditText) this.findViewById(R.id.meeting_number_edit);
        pinEdit = (ClearEditText) this.findViewById(R.id.meeting_pin_edit);
        ImageView historyImage = (ImageView) this.findViewById(R.id.history_image);
        historyImage.setOnClickListener(this);
        Button loginButton = (Button) this.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        modelCheck = (CheckBox) this.findViewById(R.id.model_check);
        TextView textCancel = (TextView) this.findViewById(R.id.cancel_text);
        textCancel.setOnClickListener(this);
        TextView textLogin = (TextView) this.findViewById(R.id.login_text);
        textLogin.setOnClickListener(this);
        // Runs last because the popup is anchored to numberEdit, which must already be bound.
        initHistoryPopup();

    }

    /**
     * 初始化历史记录弹层
     */
    private void initHistoryPopup() {
        historyPopup = new ListPopupWindow(this);
        // The popup is 230 dp wide, converted to pixels for this screen.
        int px = AppUtils.dpToPx(this, 230.0F);
        historyPopup.setWidth(px);
        historyPopup.setOnItemClickListener(this);
        historyPopup.setAnchorView(numberEdit);
        // Loading must come first because the adapter is built on the vmrHistory list that
        // loadHistory assigns.
        loadHistory();
        setupHistoryAdapter();
    }

    private void loadHistory() {
        // The "{}" default means a first run yields an empty map, and a missing unlogin entry
        // yields a new empty list, so vmrHistory is never null afterwards.
        String json = PreferenceStore.readPreference("Key_VmrNum", "{}");
        historyMap = JsonUtils.fromJson(json);

        vmrHistory = historyMap.get(AppConstants.unlogin);
        if (vmrHistory == null) {
            vmrHistory = new ArrayList<String>();
        }

        // The most recent number is put into the field, though later steps in onCreate can
        // overwrite it.
        if (vmrHistory.size() > 0) {
            String lastVmr = vmrHistory.get(0);
            numberEdit.setText(lastVmr);
        }
    }

    private void setupHistoryAdapter() {
        historyAdapter = new PopupStringAdapter(this, vmrHistory);
        // This activity is the adapter's OnValueListener, so onValue is called back with the
        // remaining item count.
        historyAdapter.setListener(this);
        historyPopup.setAdapter(historyAdapter);
        refreshHistory();
    }

    private String getDefaultName() {
        // Prefers the saved DISPLAYNAME; otherwise the device's Bluetooth name, or null on a
        // device with no Bluetooth adapter.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String defaultName = adapter != null ? adapter.getName() : null;
        return prefs.getString("DISPLAYNAME", defaultName);
    }

    private void goToUserLogin() {
        Logger.t(TAG).d("goToUserLoginActivity");
        Intent it = new Intent(this, UserLoginActivity.class);
        startActivity(it);
    }

    private void openWebsite() {
        String url = websiteText.getText().toString();
        openWebPage(url);
    }

    private void startScan() {
        Intent it = new Intent(this, CaptureActivity.class);
        it.putExtra("ScanIsShowHistory", false);
        // Request code 3 is the one onActivityResult checks; the scanner's history view is turned
        // off.
        startActivityForResult(it, 3);
    }


    private void launchVideo() {
        Logger.t(TAG).i("innerLaunchVideoActivity begin");
        // When the screen was opened for a given conference, its own number and PIN are kept;
        // otherwise the address and PIN of the join just made are used.
        if (!finishOnExit) {
            conferenceInfo.setNumber(vmrNumber);
            conferenceInfo.setPin(pinCode);
        }

        Intent intent = new Intent(this, VideoNewActivity.class);
        intent.putExtra(VideoNewActivity.conferenceBeanKey, conferenceInfo);
        intent.putExtra("MUTEMIC", muteMic);
        // The camera flag is passed under the MUTEVIDEO key, next to the microphone flag under
        // MUTEMIC.
        intent.putExtra("MUTEVIDEO", cameraEnabled);
        startActivity(intent);

        // Link joins and conference launches close this screen so that backing out of the call
        // does not return here.
        if (pendingJoin || finishOnExit) {
            finish();
        }
    }

    private boolean isWebrtcLoggedIn() {
        // Reads the WebRTC login flag from the named preference file; a missing flag counts as not
        // logged in.
        SharedPreferences pre = app.getApplicationContext().getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME), MODE_PRIVATE);
        return pre.getBoolean(app.getApplicationContext().getString(R.string.PREF_WEBRTC_LOGIN), false);
    }


    /////////////////////////////
    // Public methods
    ////////////////////////////

    /**
     * 刷新历史记录
     */
    public void refreshHistory() {
        // The null check covers calls made before setupHistoryAdapter has created the adapter.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    ///////////////////////////
    // callbacks
    //////////////////////////
    @Override
    public void onValue(int size) {
        // An empty list closes the popup; the list is saved whatever its size.
        if (size == 0 && historyPopup != null) {
            historyPopup.dismiss();
        }
        saveHistory();
    }

    /**
     * 处理登录结果广播
     *
     * @param intent 意图
     */
    @Override
    protected void handleBroadcast(Intent intent) {
        // The loading dialog is closed first, whatever the outcome.
        DialogUtils.dismissDialog(dialog);
        if (intent == null) {
            return;
        }
        // On success the trimmed field texts are saved, so the number recorded has no domain
        // suffix. launchVideo may call finish, but the lines after it still run, so the history is
        // updated either way.
        if (intent.getAction().equalsIgnoreCase(AppConstants.loginSuccess)) {
            String displayName = nameEdit.getText().toString().trim();
            String number = numberEdit.getText().toString().trim();
            saveDisplayInfo(displayName, number);
            saveLastVmr(number);
            sendRefreshBroadcast();
            launchVideo();
            addToHistory(number);
        } else if (intent.getAction().equalsIgnoreCase(AppConstants.loginFailure)) {
            int errorCode = intent.getExtras().getInt("ERRORCODE");
            // Code 63004 leads to the host or guest choice, 63003 to the PIN prompt, and any other
            // code to the failure toast.
            if (errorCode == 63004) {
                showRoleDialog();
            } else if (errorCode == 63003) {
                showPinDialog();
            } else {
                showLoginError(errorCode);
            }
        } else if (intent.getAction().equalsIgnoreCase(AppConstants.loginAddNumber)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String number = bundle.getString("VMR");
                numberEdit.setText(number);
                String displayName = bundle.getString("DISPLAYNAME");
                nameEdit.setText(displayName);
            }
        }
    }

    public String getVersionName() {
        // Stays null if the package lookup throws, and the version label is then set from null.
        String curVersionName = null;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersionName = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return curVersionName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent rv) {
        super.onActivityResult(requestCode, resultCode, rv);
        // A null result intent is ignored, including from a cancelled scan.
        if (rv == null) {
            return;
        }
        switch (requestCode) {
            case 3:// 二维码扫描
                // For the scan request, result code 3 shows the scanned text and opens it in
                // WebBrowserActivity as a URL.
                if (resultCode == 3) {
                    String ScanResult = rv.getStringExtra("ScanResult");
                    AppUtils.showToast(this, ScanResult);
                    String url = ScanResult;
                    openWebPage(url);
                    return;
                }
                if (resultCode == 2) {
                    String ScanHistoryResult = rv.getStringExtra("ScanHistoryResult");
                    if (!TextUtils.isEmpty(ScanHistoryResult)) {
                    }
                    return;
                }

                break;
        }
    }

    /**
     * 实现点击监听事件
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Mirrors handleJoinRequest's checks for a live call and an open floating window
            // before a normal join.
            case R.id.login_button:
                if (app.inConference) {
                    AppUtils.showToast(this, getResources().getString(R.string.str_call_warning));
                } else {
                    if (FloatVideoWindow.getInstance().isShowing()) {
                        // vmrNumber is set here for the same-room comparison, before doJoin runs.
                        vmrNumber = numberEdit.getText().toString();
                        if (app.getRoomId().equals(vmrNumber)) {
                            FloatVideoWindow.getInstance().returnToActivity();
                        } else {
                            showAlreadyInMeetingDialog(false, "", "", "");
                        }
                    } else {
                        String roomPin ;
                        // A control conference uses its own PIN; otherwise a guest PIN already on
                        // the conference wins over the typed one. With no guest PIN and "1234"
                        // typed, 1234 is used.
                        if(conferenceInfo.isControlConference()){
                            roomPin = conferenceInfo.getPin();
                        }else{
                            roomPin = AppUtils.isBlank(conferenceInfo.getGuestPin()) ? pinEdit.getText().toString() : conferenceInfo.getGuestPin();
                        }
                        pinCode = roomPin;
                        checkPermissionAndJoin(roomPin);
                    }
                }
                break;

            case R.id.history_image:
                break;

            case R.id.v_history:
                historyPopup.show();
                break;

            case R.id.cancel_text:
            case R.id.back_image:
                // When not logged in, the environment is reset to lastEnvironment, undoing any
                // change doJoin made for a "78" number.
                if(!isWebrtcLoggedIn()) {
                    app.environmentModel = app.lastEnvironment;
                }
                finish();
                break;

            case R.id.website_text:
                openWebsite();
                break;

            case R.id.qrscan_text:
            case R.id.qrscan_image:
                startScan();
                break;
            case R.id.login_text:
                goToUserLogin();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate and setContentView.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_login);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Created before restoreLastLogin, since a link handled there calls handleJoinRequest,
        // which writes the number and guest PIN into it.
        conferenceInfo = new Conference();

        initViews();

        restoreLastLogin();

        readIntentExtras();

        // The receiver is registered after the link and extras have been handled.
        registerReceiver();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the login receiver and closes any loading dialog still on screen.
        unregisterReceiver();
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The clicked position indexes vmrHistory directly, and the number only fills the field;
        // no join starts.
        String vmr = vmrHistory.get(arg2);
        numberEdit.setText(vmr);

        historyPopup.dismiss();
    }

    /**
     * A useful method to handle situations like deep linking.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // setIntent comes first because handleUriIntent reads getIntent, so the new link is the
        // one handled.
        setIntent(intent);
        handleUriIntent();
    }

}
