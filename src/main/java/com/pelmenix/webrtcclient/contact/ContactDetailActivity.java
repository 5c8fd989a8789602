/*
 * Shows one address-book contact and lets the user copy, call, message, email or join a meeting
 * from its fields, and edit or favorite it through the address-book API. onCreate reads the
 * contact from the intent, and initViews wires the views and hides controls by contact kind.
 * loadContactInfo then either fetches fuller data from the server or binds what was passed in.
 * Every fetch, edit or favorite result is written into the shared contactInfo object, and the
 * views show it once bindContactInfo redraws them. Edit mode swaps the display fields for input
 * fields. Successful edits are announced by a local broadcast and favorite changes by an EventBus
 * message.
 */
package com.pelmenix.webrtcclient.contact;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.myhomepage.UserHeadActivity;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and long-click listener, so each handler switches on the view id to pick
 * the action.
 */
public class ContactDetailActivity extends CCIBaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private static String TAG = "ContactDetailActivity";
    private TextView nameText;
    private EditText phoneText, emailText, vmrText, deptText, postText;
    private EditText nameEdit, deptEdit, postEdit, emailEdit, phoneEdit, vmrEdit, videoAddressEdit;
    private TextView okText, editText;
    private CircleImageView headImage;
    private TextView userPhotoText;

    private EditText videoAddressText;
    private MyApplication app;

    private TextView collectText;
    private ImageView collectImage;

    private Dialog loadingDialog;

    /**
     * The contact shown and edited: replaced from the intent in onCreate, then changed in place by
     * the fetch parsers, saveContact and the favorite handlers, so the views show those changes
     * only after bindContactInfo runs.
     */
    private ContactProfile contactInfo;
    /**
     * True while the input fields are shown; saveContact clears it before validating, so it can
     * read false while the inputs are still visible.
     */
    private boolean editMode = false;
    private LocalBroadcastManager localBroadcastManager = null;

    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Set from the intent's group flag; when true the edit button stays hidden, so a contact
     * opened this way cannot be edited here.
     */
    private boolean readOnly = false;
    private String placeholder = "";

    /**
     * Call target handed to CallActivity; onClick rebuilds it on every click, so the permission
     * callbacks that start a call see the current contact.
     */
    private CallRecord callInfo = new CallRecord();

    /**
     * Copies whatever the view currently shows, which for a blank field is the placeholder string
     * set by bindContactInfo rather than an empty value.
     */
    private void copyText(TextView tv) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(tv.getText()); //将内容放入粘贴管理器,
        AppUtils.showToast(getApplicationContext(), "已复制到剪切板！");
    }

    /**
     * Opens the meeting login screen with the conference object and the conference flag set as
     * extras.
     */
    private void openMeetingLogin(Conference conference) {
        Intent intent = new Intent(ContactDetailActivity.this, MeetingLoginActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        intent.putExtra(AppConstants.isConference, true);
        startActivity(intent);
    }

    /**
     * Toggles each display view against its input view. The inputs are prefilled with the same
     * field mapping bindContactInfo uses: the name input gets the department value, the dept input
     * the email value, the post input the url, the email input the group type, the phone input the
     * group name and the vmr input the note.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            //显示input
            okText.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
            // Blank values become an empty string here, not the placeholder the display fields
            // use, so saving an untouched blank field stores an empty value.
            nameEdit.setText(AppUtils.isBlank(contactInfo.getDepartment()) ? "" : contactInfo.getDepartment());
            deptEdit.setVisibility(View.VISIBLE);
            deptEdit.setText(AppUtils.isBlank(contactInfo.getEmail()) ? "" : contactInfo.getEmail());
            postEdit.setVisibility(View.VISIBLE);
            postEdit.setText(AppUtils.isBlank(contactInfo.getUrl()) ? "" : contactInfo.getUrl());
            emailEdit.setVisibility(View.VISIBLE);
            emailEdit.setText(AppUtils.isBlank(contactInfo.getGroup().getType()) ? "" : contactInfo.getGroup().getType());
            phoneEdit.setVisibility(View.VISIBLE);
            phoneEdit.setText(AppUtils.isBlank(contactInfo.getGroup().getName()) ? "" : contactInfo.getGroup().getName());
            vmrEdit.setVisibility(View.VISIBLE);
            vmrEdit.setText(AppUtils.isBlank(contactInfo.getNote()) ? "" : contactInfo.getNote());

            videoAddressEdit.setVisibility(View.VISIBLE);

            // The video address input is filled only when the group has a member; with no member
            // it keeps whatever text it already held.
            if (contactInfo.getGroup().getMembers().size() > 0) {
                videoAddressEdit.setText(contactInfo.getGroup().getMembers().get(0).getKey());
            }

            //隐藏文字
            editText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            deptText.setVisibility(View.GONE);
            postText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
            vmrText.setVisibility(View.GONE);

            videoAddressText.setVisibility(View.GONE);

        } else {
            //隐藏input
            okText.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            deptEdit.setVisibility(View.GONE);
            postEdit.setVisibility(View.GONE);
            emailEdit.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.GONE);
            vmrEdit.setVisibility(View.GONE);

            videoAddressEdit.setVisibility(View.GONE);

            //显示文字
            editText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            deptText.setVisibility(View.VISIBLE);
            postText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.VISIBLE);
            vmrText.setVisibility(View.VISIBLE);

            videoAddressText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after contactInfo and readOnly are set, because the visibility of the edit,
     * favorite, voice and video controls depends on them.
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        editText = (TextView) findViewById(R.id.edit_text);
        editText.setOnClickListener(this);
        okText = (TextView) findViewById(R.id.ok_text);
        okText.setOnClickListener(this);
        // The edit button survives only for a personal contact that is neither opened read-only
        // nor of user type; both checks can hide it and neither shows it again.
        if (!ContactDataUtils.isPersonal(contactInfo) || readOnly) {
            editText.setVisibility(View.GONE);
        }
        if (ContactDataUtils.isUserType(contactInfo)) {
            editText.setVisibility(View.GONE);
        }
        headImage = (CircleImageView) findViewById(R.id.head_image);
        headImage.setOnClickListener(this);
        userPhotoText = (TextView) findViewById(R.id.user_photo_text);
        nameText = (TextView) findViewById(R.id.name_text);
        nameText.setOnLongClickListener(this);
        phoneText = (EditText) findViewById(R.id.phone_text);
        phoneText.setOnLongClickListener(this);
        phoneText.setOnClickListener(this);
        emailText = (EditText) findViewById(R.id.email_text);
        emailText.setOnLongClickListener(this);
        emailText.setOnClickListener(this);
        // The surrounding rows are clickable too, and onClick treats a row and its text view as
        // the same action.
        findViewById(R.id.phone_relative).setOnClickListener(this);
        findViewById(R.id.message_relative).setOnClickListener(this);
        findViewById(R.id.email_relative).setOnClickListener(this);
        vmrText = (EditText) findViewById(R.id.vmr_text);
        vmrText.setOnLongClickListener(this);
        vmrText.setOnClickListener(this);

        // Gets only a long-click listener: the video address can be copied, but tapping it does
        // nothing.
        videoAddressText = (EditText) findViewById(R.id.video_address_text);
        videoAddressText.setOnLongClickListener(this);

        // The department and post views get no listeners, so they cannot be tapped or long-press
        // copied.
        deptText = (EditText) findViewById(R.id.detp_text);
        postText = (EditText) findViewById(R.id.post_text);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        deptEdit = (EditText) findViewById(R.id.dept_edit);
        postEdit = (EditText) findViewById(R.id.post_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        vmrEdit = (EditText) findViewById(R.id.vmr_edit);
        videoAddressEdit = (EditText) findViewById(R.id.video_address_edit);

        RelativeLayout favoriteRelative = (RelativeLayout) findViewById(R.id.favorite_relative);
        favoriteRelative.setOnClickListener(this);
        // The favorite row is offered only for user-type contacts.
        if (ContactDataUtils.isUserType(contactInfo)) {
            favoriteRelative.setVisibility(View.VISIBLE);
        } else {
            favoriteRelative.setVisibility(View.GONE);
        }

        collectImage = (ImageView) findViewById(R.id.collect_image);
        collectImage.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.collect_text);

        RelativeLayout voiceRelative = (RelativeLayout) findViewById(R.id.voice_relative);
        voiceRelative.setOnClickListener(this);
        RelativeLayout videoRelative = (RelativeLayout) findViewById(R.id.video_relative);
        videoRelative.setOnClickListener(this);

        ImageView voiceImage = (ImageView) findViewById(R.id.voice_image);
        ImageView videoImage = (ImageView) findViewById(R.id.video_image);

        // Personal contacts get grey, unclickable call buttons and other contacts get clickable
        // white ones. This must stay after the setOnClickListener calls above, since setting a
        // listener makes a view clickable again.
        if (ContactDataUtils.isPersonal(contactInfo)) {
            voiceRelative.setClickable(false);
            voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_call_no));
            videoRelative.setClickable(false);
            videoImage.setImageDrawable(getResources().getDrawable(R.drawable.video_call_no));
        } else {
            voiceRelative.setClickable(true);
            voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_call_white));
            videoRelative.setClickable(true);
            videoImage.setImageDrawable(getResources().getDrawable(R.drawable.video_call_white));
        }

        // The display fields are EditText views, but they lose their key listener and focus so
        // they act as read-only labels while still getting clicks and long presses.
        deptText.setKeyListener(null);
        deptText.setFocusable(false);

        postText.setKeyListener(null);
        postText.setFocusable(false);

        videoAddressText.setKeyListener(null);
        videoAddressText.setFocusable(false);

        vmrText.setKeyListener(null);
        vmrText.setFocusable(false);

        phoneText.setKeyListener(null);
        phoneText.setFocusable(false);

        emailText.setKeyListener(null);
        emailText.setFocusable(false);

    }

    /**
     * User type is checked before personal, so a contact that matches both is fetched as a company
     * contact; any other kind is shown straight from the data passed in the intent.
     */
    private void loadContactInfo() {
        if (ContactDataUtils.isUserType(contactInfo)) {
            loadCompanyContact();
        } else if (ContactDataUtils.isPersonal(contactInfo)) {
            loadPersonalContact();
        } else {
            bindContactInfo();
        }
    }

    /**
     * Fills every display view from contactInfo and uses the str_null string for blank values; it
     * runs for contacts that need no fetch, and again after each successful fetch or save.
     */
    private void bindContactInfo() {
        // The fields map as follows: name shows the department value, phone the group name, email
        // the group type, vmr the note, dept the email and post the url.
        nameText.setText(AppUtils.isBlank(contactInfo.getDepartment()) ? getResources().getString(R.string.str_null) : contactInfo.getDepartment());
        phoneText.setText(AppUtils.isBlank(contactInfo.getGroup().getName()) ? getResources().getString(R.string.str_null) : contactInfo.getGroup().getName());
        emailText.setText(AppUtils.isBlank(contactInfo.getGroup().getType()) ? getResources().getString(R.string.str_null) : contactInfo.getGroup().getType());
        vmrText.setText(AppUtils.isBlank(contactInfo.getNote()) ? getResources().getString(R.string.str_null) : contactInfo.getNote());

        deptText.setText(AppUtils.isBlank(contactInfo.getEmail()) ? getResources().getString(R.string.str_null) : contactInfo.getEmail());
        postText.setText(AppUtils.isBlank(contactInfo.getUrl()) ? getResources().getString(R.string.str_null) : contactInfo.getUrl());

        // The favorite icon and label follow the local flag, which the add and remove handlers
        // update only when the server reports success.
        if (contactInfo.isFavorite()) {
            collectImage.setImageResource(R.drawable.collect_down);
            collectText.setText(R.string.str_collect_already);
        } else {
            collectImage.setImageResource(R.drawable.collect_nor);
            collectText.setText(R.string.str_collect);
        }

        String temp = contactInfo.getDepartment();
        // The avatar text is the last two characters of the department value, e.g. "Li Ming" gives
        // "ng"; a value shorter than two characters is used whole.
        String last2 = temp.length() >= 2 ? temp.substring(temp.length() - 2) : temp;

        // The initials background is chosen by IconResolver from the first-name value, not from
        // the text shown.
        userPhotoText.setBackgroundResource(IconResolver.getIconForValue(contactInfo.getFirstName()));
        userPhotoText.setText(last2);
        AppUtils.loadHeadImage(contactInfo.getGroup().getHeadUrl(), AppConstants.tagHead, headImage, userPhotoText);
        Logger.t("headImageUrl").i(contactInfo.getGroup().getHeadUrl());
        // The video address is the key of the group's first member; an empty member list or a
        // blank key shows the placeholder.
        if (contactInfo.getGroup().getMembers().size() > 0 && !AppUtils.isBlank(contactInfo.getGroup().getMembers().get(0).getKey())) {
            videoAddressText.setText(contactInfo.getGroup().getMembers().get(0).getKey());
        } else {
            videoAddressText.setText(getResources().getString(R.string.str_null));
        }
    }

    /**
     * Starts an outgoing audio call only when the app is neither in a conference nor already in an
     * SDK call, and otherwise shows the call warning toast. callInfo must already have been filled
     * by onClick.
     */
    private void callVoice() {
        //语音呼叫
        if (!MyApplication.getInstance().inConference && !app.getSdk().isCallActive()) {
            Intent it = new Intent(ContactDetailActivity.this, CallActivity.class);
            it.putExtra(AppConstants.callLog, callInfo);
            it.putExtra("calltype", "audio");
            it.putExtra(AppConstants.callType, "OUTCOMING");
            startActivity(it);
        } else {
            AppUtils.showToast(ContactDetailActivity.this, getResources().getString(R.string.str_call_warning));
        }
    }

    /**
     * Same guard and extras as callVoice, differing only in the "video" call type.
     */
    private void callVideo() {
        //视频呼叫
        if (!MyApplication.getInstance().inConference && !app.getSdk().isCallActive()) {
            Intent it = new Intent(ContactDetailActivity.this, CallActivity.class);
            it.putExtra(AppConstants.callLog, callInfo);
            it.putExtra("calltype", "video");
            it.putExtra(AppConstants.callType, "OUTCOMING");
            startActivity(it);
        } else {
            AppUtils.showToast(ContactDetailActivity.this, getResources().getString(R.string.str_call_warning));
        }
    }

    /**
     * Joins the meeting whose number is the contact's note. A blank note makes the tap do nothing,
     * and being in a conference shows the warning instead.
     */
    private void callVmr() {
        if (!AppUtils.isBlank(contactInfo.getNote())) {
            if (app.inConference) {
                AppUtils.showToast(ContactDetailActivity.this, getResources().getString(R.string.str_call_warning));
            } else {

                Conference conference = new Conference();
                conference.setPin(contactInfo.getNote());
                // When the note matches the signed-in user's own number, compared
                // case-insensitively, and the login is refreshed, the user's settings pin is
                // attached as the guest password type unless it is blank or the literal text
                // "null".
                if (contactInfo.getNote().equalsIgnoreCase(app.getUserInfo().getSettings().getNumber()) && app.getLoginRefreshed()) {
                    String personalLink = app.getUserInfo().getSettings().getPin();
                    if (!AppUtils.isBlank(personalLink) && !"null".equals(personalLink)) {
                        conference.setGuestPasswordType(personalLink);
                    }
                }
                // If the floating video window is showing for this same room, the running call is
                // brought back instead of opening a second login for it.
                if (FloatVideoWindow.getInstance().isShowing() && app.getRoomId().equals(contactInfo.getNote())) {
                    FloatVideoWindow.getInstance().returnToActivity();
                } else {
                    openMeetingLogin(conference);
                }
            }
        }
    }

    /**
     * 关闭本页面，如果编辑中则消失键盘
     */
    private void closeActivity() {
        // The keyboard is hidden only when a view holds focus, because that view's window token is
        // needed to dismiss it.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Chooses the request from the local favorite flag. The flag flips only after the server
     * reports success, so a failed request leaves it unchanged and the next tap repeats the same
     * request.
     */
    private void toggleCollect() {
        if (contactInfo.isFavorite()) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    private void openHeadImage() {
        Intent intent = new Intent(this, UserHeadActivity.class);
        intent.putExtra(AppConstants.headPath, contactInfo.getGroup().getHeadUrl());
        startActivity(intent);
    }

    /**
     * Reads the number from the displayed phone view. onClick opens this dialog only when the
     * group name is not blank, so the title is the stored number rather than the placeholder.
     */
    private void showPhoneDialog() {
        final String phone = phoneText.getText().toString();
        new AlertDialog.Builder(this).setTitle(phone)
                .setPositiveButton(R.string.str_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.callPhone(phone, ContactDetailActivity.this);
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Creates a dialog only when none is showing, so repeated saves do not stack spinners; the
     * field keeps the latest dialog for hideLoading.
     */
    private void showLoading() {
        if (null == loadingDialog || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.showLoadingDialog(ContactDetailActivity.this);
        }
    }

    /**
     * Called from both update callbacks and from onDestroy, so it also runs when no save was ever
     * started.
     */
    private void hideLoading() {
        DialogUtils.dismissDialog(loadingDialog);
    }


    /**
     * Validates the inputs, writes them into contactInfo and sends the update. The name and email
     * inputs are required, and the email input must also pass AppUtils.isEmail. For example, an
     * empty name shows the required-fields toast and returns with the inputs still on screen.
     */
    private void saveContact() {
        AppUtils.hideKeyboard(this, nameEdit);
        editMode = false;
        String userName = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phoneNum = phoneEdit.getText().toString().trim();
        if (AppUtils.isBlank(userName) || AppUtils.isBlank(email)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_required_not_empty));
            return;
        }
        // Inputs are copied back with the reverse of the display mapping: name input to
        // department, dept input to email, email input to group type, post input to url, phone
        // input to group name and vmr input to note.
        if (AppUtils.isEmail(email)) {
            contactInfo.setDepartment(userName);
            contactInfo.setEmail(deptEdit.getText().toString().trim());
            contactInfo.getGroup().setType(email);
            contactInfo.setUrl(postEdit.getText().toString().trim());
            contactInfo.getGroup().setName(phoneNum);
            contactInfo.setNote(vmrEdit.getText().toString().trim());

            // The video address goes into the first group member, or into a new member appended
            // when the list is empty, so after saving the list holds at least one entry.
            if (contactInfo.getGroup().getMembers().size() > 0) {
                contactInfo.getGroup().getMembers().get(0).setKey(videoAddressEdit.getText().toString().trim());
            } else {
                ContactDetail busyDayInfo = new ContactDetail();
                busyDayInfo.setKey(videoAddressEdit.getText().toString().trim());
                contactInfo.getGroup().getMembers().add(busyDayInfo);
            }

            // contactInfo is changed before the request, so if the server rejects the update the
            // local object still holds the edited values.
            updateContact();
        } else {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_err_email));
        }

    }

    /**
     * Fetches the full company contact. A reply whose success flag is true has its data object
     * parsed into contactInfo before the views are rebound, and a false flag shows the server's
     * msg text. A failed request leaves the views with no bound text.
     */
    private void loadCompanyContact() {
        AddressBookApi.getCompanyContactDetail(contactInfo, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).i("getCompanyContactInfo  " + obj.toString());
                try {
                    JSONObject context = new JSONObject(obj.toString());
                    if (context.getBoolean("success")) {
                        JSONObject data = context.getJSONObject("data");
                        ContactDataUtils.parseDeptFields(contactInfo, data);
                        bindContactInfo();
                    } else {
                        AppUtils.showToast(ContactDetailActivity.this, context.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * Same flow as loadCompanyContact, but with the personal-contact request and the phone-contact
     * parser.
     */
    private void loadPersonalContact() {
        //加载数据
        AddressBookApi.getPersonalContactDetail(contactInfo, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).i("getPersonalContactInfo  " + obj.toString());
                try {
                    JSONObject context = new JSONObject(obj.toString());
                    if (context.getBoolean("success")) {
                        JSONObject data = context.getJSONObject("data");
                        ContactDataUtils.parsePhoneContact(contactInfo, data);
                        bindContactInfo();
                    } else {
                        AppUtils.showToast(ContactDetailActivity.this, context.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Enters edit mode, then makes the name input focusable and focused before showing the
     * keyboard, so typing goes straight into it.
     */
    private void startEdit() {
        editMode = true;
        setEditMode(editMode);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        AppUtils.showKeyboard(ContactDetailActivity.this, nameEdit);
    }

    /**
     * Sends the edited contact while a loading dialog is shown. A true success flag leaves edit
     * mode, redraws from contactInfo and broadcasts the change. A false flag only hides the
     * dialog, keeping the inputs on screen with no message.
     */
    private void updateContact() {
        showLoading();
        //编辑本地联系人
        AddressBookApi.editPersonalContact(contactInfo, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                Logger.t(TAG).i("callApiEditPersonalContact  " + obj.toString());
                try {
                    JSONObject context = new JSONObject(obj.toString());
                    if (context.getBoolean("success")) {
                        AppUtils.showToast(getApplicationContext(), "修改成功");
                        editMode = false;
                        setEditMode(editMode);
                        bindContactInfo();
                        AppUtils.hideKeyboard(ContactDetailActivity.this, nameText);
                        //广播联系人变更
                        notifyContactChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
            }
        });
    }

    /**
     * On a success reply, clears the local favorite flag, resets the icon and label and posts
     * REMOVE_FAVORITE_CONTACT. Otherwise it shows the server's msg, or nothing when msg is blank.
     */
    private void removeFavorite() {
        AddressBookApi.deleteCollection(contactInfo, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("switchCollect").d(obj);
                try {
                    JSONObject context = new JSONObject(obj.toString());

                    if (context.getBoolean("success")) {
                        contactInfo.setFavorite(false);
                        collectImage.setImageResource(R.drawable.collect_nor);
                        collectText.setText(R.string.str_collect);
                        //发送收藏变更事件
                        postFavoriteEvent(EventMessage.EventType.REMOVE_FAVORITE_CONTACT);
                        AppUtils.showToast(getApplicationContext(), "取消收藏成功");
                    } else {
                        // JSONObject.getString throws JSONException when msg is absent, which ends
                        // in the catch below.
                        if (AppUtils.isBlank(context.getString("msg"))) {
                            return;
                        }
                        AppUtils.showToast(getApplicationContext(), context.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.t("switchCollect").i(msg);

            }
        });
    }

    /**
     * Mirror of removeFavorite: sets the flag, shows the collected icon and label, and posts
     * ADD_FAVORITE_CONTACT.
     */
    private void addFavorite() {
        AddressBookApi.addCollection(contactInfo, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("switchCollect").d(obj);
                try {
                    JSONObject context = new JSONObject(obj.toString());

                    if (context.getBoolean("success")) {
                        contactInfo.setFavorite(true);
                        collectImage.setImageResource(R.drawable.collect_down);
                        collectText.setText(R.string.str_collect_already);
                        //发送收藏变更事件
                        postFavoriteEvent(EventMessage.EventType.ADD_FAVORITE_CONTACT);
                        AppUtils.showToast(getApplicationContext(), "收藏成功");
                    } else {
                        if (AppUtils.isBlank(context.getString("msg"))) {
                            return;
                        }
                        AppUtils.showToast(getApplicationContext(), context.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.t("switchCollect").i(msg);

            }
        });

    }

    /**
     * Sends an in-process broadcast with the contact-change action and no extras, so receivers
     * must reload contact data themselves; this activity sends it only after a successful edit.
     */
    public void notifyContactChanged() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction(AppConstants.contactChange);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Posts an EventMessage that carries only the event type on the default EventBus, so
     * subscribers learn that favorites changed but not which contact.
     */
    public void postFavoriteEvent(EventMessage.EventType eventType) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(eventType);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Every click first rebuilds callInfo from the contact, then dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        callInfo = new CallRecord();
        Logger.t("ContactPerson").d(contactInfo);
        // The first-name value is the call id. The remark is that value with AppUtils' account
        // prefix added, and the display name is the department value.
        callInfo.setJcId(contactInfo.getFirstName());
        callInfo.setRemark(AppUtils.addAccountPrefix(contactInfo.getFirstName()));
        callInfo.setDisplayName(contactInfo.getDepartment());

        switch (view.getId()) {
            case R.id.head_image:
                // The photo viewer opens only when the avatar holds a drawable.
                if (headImage.getDrawable() != null) {
                    openHeadImage();
                }
                break;
            case R.id.back_image:
            case R.id.back_text:
                closeActivity();
                break;
            case R.id.message_relative:
                // Blankness is tested on the trimmed text, but the untrimmed text is what is
                // passed to sendSms.
                String dstMessage = phoneText.getText().toString().trim();
                if (!AppUtils.isBlank(dstMessage)) {
                    AppUtils.sendSms(phoneText.getText().toString(), this);
                }
                break;
            case R.id.edit_text:
                startEdit();
                break;
            case R.id.ok_text:
                saveContact();
                break;
            case R.id.email_text:
            case R.id.email_relative:
                if (!AppUtils.isBlank(emailText.getText().toString().trim())) {
                    AppUtils.sendEmail(emailText.getText().toString(), this);
                }
                break;
            case R.id.phone_text:
            case R.id.phone_relative:
                // Unlike the message and email rows, this checks the stored group name rather than
                // the displayed text.
                if (!AppUtils.isBlank(contactInfo.getGroup().getName())) {
                    showPhoneDialog();
                }
                break;
            case R.id.vmr_text:
                callVmr();
                break;
            case R.id.voice_relative:
                // Calling oneself is refused by comparing the contact's first-name value with the
                // signed-in user id; the return skips the permission request.
                if (contactInfo.getFirstName().equals(app.getUserInfo().getUserId())) {
                    AppUtils.showGlobalToast("无法呼叫自己");
                    return;
                }
                // The call starts only from the granted callback, once camera and audio permission
                // is held.
                PermissionActivity.requestPermission(ContactDetailActivity.this,
                        getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                callVoice();
                            }
                        });
                break;
            case R.id.video_relative:
                if (contactInfo.getFirstName().equals(app.getUserInfo().getUserId())) {
                    AppUtils.showGlobalToast("无法呼叫自己");
                    return;
                }
                PermissionActivity.requestPermission(ContactDetailActivity.this,
                        getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                callVideo();
                            }
                        });
                break;
            case R.id.collect_image:
                toggleCollect();
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen mode is set before super.onCreate. Without extras the contact stays an empty
     * ContactProfile, and readOnly comes from the isGroup flag with false as its default.
     * initViews needs contactInfo and readOnly, and loadContactInfo needs the views, so this order
     * must hold.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        Bundle bundle = getIntent().getExtras();
        contactInfo = new ContactProfile();
        app = MyApplication.getInstance();
        if (null != bundle) {
            contactInfo = (ContactProfile) bundle.getSerializable(AppConstants.keyContact);
            readOnly = bundle.getBoolean(AppConstants.isGroup, false);
        }
        initViews();

        loadContactInfo();

        // The guard avoids a second registration, which EventBus rejects with an exception;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a loading dialog that is still up when the activity is destroyed in the middle
        // of a save.
        hideLoading();
        super.onDestroy();
    }

    /**
     * Copies the shown text of the pressed field. Returning true for every view marks the long
     * press as consumed, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.name_text:
                copyText(nameText);
                break;
            case R.id.phone_text:
                copyText(phoneText);
                break;
            case R.id.email_text:
                copyText(emailText);
                break;
            case R.id.vmr_text:
                copyText(vmrText);
                break;
            case R.id.video_address_text:
                copyText(videoAddressText);
                break;
            default:
                break;
        }
        return true;
    }
}
