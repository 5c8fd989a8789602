/*
 * Lets the user edit one profile field (phone, nickname or email), chosen by a change type passed
 * in the launching intent along with a serialized ContactForm. onCreate reads both extras before
 * initViews, which adapts the input type, hint, title and prefilled text to that type. While
 * typing, afterTextChanged enables OK only for a valid phone number or email and leaves nickname
 * edits alone. On OK the trimmed text is written into the form and sent through
 * HomePageApi.changeUserInfo with a numeric field code. On success the updated form is returned to
 * the caller.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

/**
 * 更改用户信息activity
 */
public class UserInfoChangeActivity extends CCIBaseActivity implements TextWatcher,
        View.OnClickListener {

    private ClearEditText inputEdit;
    private TextView okText;

    /**
     * The form being edited. It is mutated in place on OK before submission, so the caller gets
     * back the same object with one field changed.
     */
    private ContactForm userInfo;
    /**
     * Compared case-insensitively against the AppConstants change keys. An empty or unknown value
     * matches no branch, so nothing is prefilled and OK submits code 0 without touching the form.
     */
    private String changeType = "";

    /**
     * 初始化视图控件
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        String text = backText.getText().toString();
        // A back label longer than six characters is replaced by the str_back resource text; a
        // label of six or fewer characters is kept.
        if (text.length() > 6) {
            backText.setText(getResources().getString(R.string.str_back));
        }
        backText.setOnClickListener(this);

        inputEdit = (ClearEditText) findViewById(R.id.user_info_edit);
        inputEdit.addTextChangedListener(this);

        okText = (TextView) findViewById(R.id.ok_text);
        okText.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (AppConstants.personalChangePhone.equalsIgnoreCase(changeType)) {
            // Phone entry switches to the phone keypad; the nickname branch keeps the layout's
            // input type.
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            if (!AppUtils.isBlank(userInfo.getPhone())) {
                inputEdit.setText(userInfo.getPhone());
            }
            inputEdit.setHint(getResources().getString(R.string.str_user_phone_input));
            titleText.setText(getResources().getString(R.string.str_user_phone_change));
        } else if (AppConstants.personalChangeNickname.equalsIgnoreCase(changeType)) {
            if (!AppUtils.isBlank(userInfo.getDisplayName())) {
                inputEdit.setText(userInfo.getDisplayName());
            }
            inputEdit.setHint(getResources().getString(R.string.str_user_nickname_input));
            titleText.setText(getResources().getString(R.string.str_user_nickname_change));
        } else if (AppConstants.personalChangeEmail.equalsIgnoreCase(changeType)) {
            if (!AppUtils.isBlank(userInfo.getEmail())) {
                inputEdit.setText(userInfo.getEmail());
            }
            inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputEdit.setHint(getResources().getString(R.string.str_user_email_input));
            titleText.setText(getResources().getString(R.string.str_user_email_change));
        }

        // Puts the cursor after any prefilled text so editing starts at the end.
        if (inputEdit.getText().toString().length() > 0) {
            inputEdit.setSelection(inputEdit.getText().toString().length());
        }

    }

    /**
     * type is the field code chosen in onClick: 2 for phone, 3 for email, 4 for nickname. On
     * success the whole form goes back under userInfoChange with result code
     * userInfoChangedResult. On failure the screen stays open and a non-blank message is shown as
     * a toast.
     */
    private void submitChange(final int type) {
        HomePageApi.changeUserInfo(userInfo, type, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("apiChangeUserInfo").i(response.toString());
                Intent data = new Intent();
                data.putExtra(AppConstants.userInfoChange, userInfo);
                setResult(AppConstants.userInfoChangedResult, data);
                finishWithResult();
            }

            @Override
            public void onFailure(String message) {
                Log.i("apiChangeUserInfo", "apiChangeUserInfo Fail" + message);
                if (!AppUtils.isBlank(message)) {
                    AppUtils.showToast(getApplicationContext(), message);
                }
            }
        });
    }

    /**
     * Enabled state and colour change together: blue when enabled, gray when disabled.
     */
    private void updateOkState(boolean isEnable) {
        if (isEnable) {
            okText.setEnabled(true);
            okText.setTextColor(getResources().getColor(R.color.cciblue));
        } else {
            okText.setEnabled(false);
            okText.setTextColor(getResources().getColor(R.color.ccitextgray9));
        }
    }

    /**
     * Hides the soft keyboard attached to inputEdit before finishing so it is not left showing.
     */
    private void finishWithResult() {
        AppUtils.hideKeyboard(this, inputEdit);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image || id == R.id.back_text) {
            finishWithResult();
        } else if (id == R.id.ok_text) {
            // The trimmed text is not rechecked here; the enabled state set by afterTextChanged is
            // the only gate on OK.
            String value = inputEdit.getText().toString().trim();
            int type = 0;
            if (AppConstants.personalChangePhone.equalsIgnoreCase(changeType)) {
                userInfo.setPhone(value);
                type = 2;
            } else if (AppConstants.personalChangeNickname.equalsIgnoreCase(changeType)) {
                userInfo.setDisplayName(value);
                type = 4;
            } else if (AppConstants.personalChangeEmail.equalsIgnoreCase(changeType)) {
                userInfo.setEmail(value);
                type = 3;
            }
            submitChange(type);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = inputEdit.getText().toString().trim();
        boolean isEnable = false;
        if (AppConstants.personalChangePhone.equalsIgnoreCase(changeType)) {
            isEnable = AppUtils.isMobileNumber(input);
        } else if (AppConstants.personalChangeEmail.equalsIgnoreCase(changeType)) {
            isEnable = AppUtils.isEmail(input);
        } else {
            // Nickname and unknown types return before updateOkState, so the OK button keeps
            // whatever state it already had.
            return;
        }

        updateOkState(isEnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate and before the content view is set.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_change);

        // This default is replaced whenever extras exist, so the launching intent must carry a
        // ContactForm under mWebRTCUserInfo for initViews to read.
        userInfo = new ContactForm();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userInfo = (ContactForm) extras.getSerializable("mWebRTCUserInfo");
            // A missing change type falls back to empty, which selects no field.
            changeType = extras.getString(AppConstants.personalChangeType, "");
        }

        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
