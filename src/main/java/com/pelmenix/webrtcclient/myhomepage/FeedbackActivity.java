/*
 * Serves three kinds of free-text entry, picked by the BACKTEXT extra: quick feedback, an offline
 * conference-room name, and meeting agenda text. readIntentExtras loads the mode, the starting
 * text and the user, and initViews then sets the title, hint and which button shows. In feedback
 * mode the send button asks for READ_PHONE_STATE. Every permission outcome calls sendFeedback with
 * a device-info string, but only a granted permission adds the device ID. In the other modes the
 * save button returns a result: agenda text under resultCode 41, or a Participant2 under
 * AppConstants.conferenceRoomResult.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.Participant2;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

public class FeedbackActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * The result code returnAgenda uses. The caller must match it.
     */
    public static int resultCode = 41;
    /**
     * Extra key whose value picks the mode. It is compared with localized resource strings.
     */
    public static String backTextKey = "BACKTEXT";
    public static String agendaTextKey = "AGENDATEXT";
    private EditText contentEdit;
    /**
     * Replaced in readIntentExtras and again in readCurrentUser when extras exist. It is passed to
     * the feedback request.
     */
    private ContactForm currentUser = new ContactForm();
    /**
     * Starting text from the AGENDATEXT extra. sendFeedback overwrites it with the current input.
     */
    private String content = "";
    private String backText = "";
    private TextView saveButton;


    private void initViews() {
        findViewById(R.id.back_image).setOnClickListener(this);
        TextView vTvTitle = (TextView) findViewById(R.id.back_text);
        vTvTitle.setText(backText);
        vTvTitle.setOnClickListener(this);

        TextView vTvDoneTitle = (TextView) findViewById(R.id.title_text);

        contentEdit = (EditText) findViewById(R.id.content_edit);
        contentEdit.setText(content);
        // content is never null here, because getString with an empty default returns "" when the
        // key is missing.
        contentEdit.setSelection(content.length());
        // The listener is added after setText, so filling in the starting text does not trigger
        // onTextChanged.
        contentEdit.addTextChangedListener(this);

        saveButton = (TextView) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        // In conference-room mode the save button starts grey and unclickable when the text is
        // empty. The other modes only turn it blue when text exists.
        if (backText.equalsIgnoreCase(getResources().getString(R.string.str_conference_room_offline))) {
            updateSaveButton(content);
        } else {
            updateSaveButtonColor();
        }

        Button vBtnSend = (Button) findViewById(R.id.send_btn);
        vBtnSend.setOnClickListener(this);

        // Feedback mode returns early, so the line that shows the save button is skipped and the
        // save button stays hidden.
        if (backText.equalsIgnoreCase(getResources().getString(R.string.str_menu_mine))) {
            vTvDoneTitle.setText(getResources().getString(R.string.str_help_quick_feedback));
            contentEdit.setHint(getResources().getString(R.string.str_feedback_hint));
            vBtnSend.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            return;
        } else if (backText.equalsIgnoreCase(getResources().getString(R.string.str_conference_room_offline))) {
            vTvDoneTitle.setText(getResources().getString(R.string.str_conferenceroom_input));
            contentEdit.setHint(getResources().getString(R.string.str_hint_conferenceroom));
            vBtnSend.setVisibility(View.GONE);
            saveButton.setText(getResources().getString(R.string.str_complete));
        } else {
            vTvDoneTitle.setText(getResources().getString(R.string.str_meting_agenda));
            contentEdit.setHint(getResources().getString(R.string.str_feedback_agenda_hint));
            vBtnSend.setVisibility(View.GONE);
        }
        saveButton.setVisibility(View.VISIBLE);
    }


    private void returnAgenda() {
        Intent data = new Intent();
        // The agenda goes back under NewMeetingActivity.agendaKey, not under agendaTextKey.
        data.putExtra(NewMeetingActivity.agendaKey, contentEdit.getText().toString());
        setResult(resultCode, data);
        closeActivity();
    }


    private void updateSaveButtonColor() {
        // The colour only changes to blue. Clearing the text later leaves it blue and clickable.
        if (contentEdit.getText().toString().length() > 0) {
            saveButton.setTextColor(getResources().getColor(R.color.cciblue));
        }
    }


    private void sendFeedback(String deviceInfo) {

        // The current text is saved into content before it is sent.
        content = contentEdit.getText().toString();
        HomePageApi.sendFeedback(currentUser, deviceInfo, content, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                Log.i("apiFeedback", "apiFeedback Success");
                Log.i("apiFeedback", json.toString());
                // The toast shows the raw response text.
                AppUtils.showToast(getApplicationContext(), json.toString());
                closeActivity();
            }

            @Override
            public void onFailure(String error) {
                // Failures are only logged, and the screen stays open.
                Log.i("apiFeedback", "apiFeedback Fail" + error);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            currentUser = (ContactForm) bundle.getSerializable("CURRENTUSER");
            backText = bundle.getString(backTextKey, "");
            content = bundle.getString(agendaTextKey, "");
        }
    }

    private void readCurrentUser() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Reads the same CURRENTUSER extra again. It runs after initViews from onCreate.
            currentUser = (ContactForm) intent.getSerializableExtra("CURRENTUSER");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Returns null if the package lookup throws. getSystemInfo then puts "null" into its string.
     */
    public String getAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSystemInfo() {
        String appVersion = getAppVersion();
        // Builds comma-separated labelled fields in this order: app version, Android release,
        // device model, and the SDK level from Build.VERSION.SDK.
        return "软件版本:" + appVersion + "," + "系统版本:" + Build.VERSION.RELEASE + "," + "手机型号:" + Build.MODEL + "," + "SDK版本:" + Build.VERSION.SDK;
    }

    private String getDeviceId2() {
        // Starts with a comma so it can be added straight after getSystemInfo. It is called only
        // from onGranted, since getDeviceId needs READ_PHONE_STATE.
        String deviceID = ",设备ID:" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        return deviceID;
    }

    private void requestPhonePermission() {
        // All three outcomes send feedback. Only onGranted adds the device ID.
        PermissionActivity.requestPermission(this, getResources().getString(R.string.str_phone_info), Manifest.permission.READ_PHONE_STATE, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                String deviceInfo = getSystemInfo() + getDeviceId2();
                sendFeedback(deviceInfo);
            }

            @Override
            public void onDenied(String... permission) {
                String deviceInfo = getSystemInfo();
                sendFeedback(deviceInfo);
            }

            @Override
            public void onNeverAskAgain(String... permission) {
                String deviceInfo = getSystemInfo();
                sendFeedback(deviceInfo);
            }
        });
    }


    private void returnConferenceRoom() {
        Intent data = new Intent();
        // The typed text becomes a Participant2 with flag true, marked rtAdded, and is returned to
        // the caller as the chosen conference room.
        Participant2 vParticipant = new Participant2(contentEdit.getText().toString(), true);
        vParticipant.setState(Participant2.JoinState.rtAdded);
        data.putExtra(AppConstants.chosenConferenceRoom, vParticipant);
        setResult(AppConstants.conferenceRoomResult, data);
        closeActivity();
    }

    private void updateSaveButton(String content) {
        // Returns early if called before initViews binds saveButton.
        if (saveButton == null) {
            return;
        }
        // An empty string greys the button and makes it unclickable. Any text makes it blue and
        // clickable.
        if (content.length() > 0) {
            saveButton.setTextColor(getResources().getColor(R.color.cciblue));
            saveButton.setClickable(true);
        } else {
            saveButton.setTextColor(getResources().getColor(R.color.ccitextgray9));
            saveButton.setClickable(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence content, int start, int before, int count) {

        // This runs on every edit, so in conference-room mode clickability always follows whether
        // the field is empty.
        if (backText.equalsIgnoreCase(getResources().getString(R.string.str_conference_room_offline))) {
            updateSaveButton(content.toString());
        } else {
            updateSaveButtonColor();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void closeActivity() {
        // The keyboard is hidden before finish, for every way of leaving.
        AppUtils.hideKeyboard(FeedbackActivity.this, contentEdit);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
            case R.id.back_text: {
                closeActivity();
            }
            break;

            case R.id.save_button: {
                // The save button returns a conference room only in conference-room mode, and
                // agenda text in every other visible-save mode.
                if (backText.equalsIgnoreCase(getResources().getString(R.string.str_conference_room_offline)))
                    returnConferenceRoom();
                else
                    returnAgenda();
            }
            break;

            case R.id.send_btn: {
                requestPhonePermission();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Extras must be read before initViews, because initViews uses backText and content.
        readIntentExtras();
        initViews();
        readCurrentUser();
    }
}
