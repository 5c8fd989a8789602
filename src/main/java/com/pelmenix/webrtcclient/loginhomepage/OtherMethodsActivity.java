/*
 * Lets a user confirm a phone number or email before choosing a new password. When the application
 * login is refreshed, initViews may pre-fill the field from user info, and a "UserName" intent
 * extra then overwrites it. A text watcher keeps the verify button clickable only while the text
 * is a valid email or mobile number. Tapping verify runs checkAccount, which asks the server
 * whether the account exists, then sends a code through verifyMobile or getValidateCode. On
 * success it opens NewPasswordActivity with the entered value, and a single loading dialog held in
 * a field stays open across both requests.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 选择其它方法验证手机/邮箱
 */
public class OtherMethodsActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener {

    private Button verifyButton;
    private EditText emailEdit;
    /**
     * Shown in checkAccount and dismissed in a later callback, sometimes in a different method, so
     * it has to live in a field rather than a local.
     */
    private Dialog loadingDialog;
    private String tag = "OtherMethodsActivity";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.vertify_btn:
                // Drops taps that AppUtils treats as too rapid, given the argument 5, so repeated
                // taps do not send duplicate checks.
                if (AppUtils.isRapidClick(5)) {
                    return;
                }
                //验证邮箱是否合法
                switch (AppUtils.getAccountType(emailEdit.getText().toString())){
                    // Type 0 means neither a valid phone nor a valid email. Types 1 and 2 both go
                    // to checkAccount, which uses the type to choose the mobile or email
                    // parameter.
                    case 0:
                        AppUtils.showToast(this, getResources().getString(R.string.str_err_emailorphone));
                        break;
                    case 1:
                    case 2:
                        checkAccount(AppUtils.getAccountType(emailEdit.getText().toString()));
                        break;
                }
                break;
            case R.id.contact_us_text:
                showCustomerService();
                break;
        }
    }

    /**
     * Type 1 sends the text as mobile with email empty, and any other type sends it as email with
     * mobile empty. If the response has success true, the loading dialog stays open for the
     * follow-up request. If success is false, the dialog closes and "msg" is shown, and a
     * transport failure just closes it.
     */
    private void checkAccount(final int accountType) {
        loadingDialog = DialogUtils.showLoadingDialog(this);
        String mobile = "", email = "";
        if(1==accountType){
            mobile = emailEdit.getText().toString();
        }else {
            email = emailEdit.getText().toString();
        }
        AccountApi.checkUser(mobile, email, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(tag).d("checkAccount  " + response.toString());
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        if(1==accountType){
                            // Reads the field again at response time, so text edited during the
                            // request is what gets verified and passed on.
                            verifyMobile(emailEdit.getText().toString());
                        }else {
                            getValidateCode(emailEdit.getText().toString());
                        }
                    } else {
                        DialogUtils.dismissDialog(loadingDialog);
                        AppUtils.showToast(OtherMethodsActivity.this,result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                DialogUtils.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * Runs after initViews, so any non-null extras bundle replaces the pre-filled text. If the
     * bundle lacks "UserName", the field is set to an empty string. The watcher is already
     * attached, so this setText also refreshes the verify button.
     */
    private void fillUserName() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            String username = extras.getString("UserName","");
            emailEdit.setText(username);
            emailEdit.setSelection(emailEdit.getText().length());
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_image);
        backBtn.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        verifyButton = (Button) findViewById(R.id.vertify_btn);
        verifyButton.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.email_edit);

        // Pre-fills only when the login is refreshed. It prefers the getHeadImageUrl() value and
        // falls back to getDeptName(), and leaves the field empty if both are blank.
        if (MyApplication.getInstance().getLoginRefreshed()) {
            String phone = MyApplication.getInstance().getUserInfo()
                    .getDeptName();
            String email = MyApplication.getInstance().getUserInfo().getHeadImageUrl();
            if (!AppUtils.isBlank(email)) {
                emailEdit.setText(email);
                emailEdit.setSelection(emailEdit.getText().length());
            } else if (!AppUtils.isBlank(phone)) {
                emailEdit.setText(phone);
                emailEdit.setSelection(emailEdit.getText().length());
            }
        }

        // Attached after the pre-fill, so those setText calls do not trigger it. The
        // updateVerifyButton call at the end sets the initial button state instead.
        emailEdit.addTextChangedListener(this);

        // updateVerifyButton below sets this background again. It also accepts mobile numbers and
        // controls clickability.
        if (AppUtils.isEmail(emailEdit.getText().toString())) {
            verifyButton
                    .setBackground(getResources()
                            .getDrawable(R.drawable.rounded_button_blue));
        } else {
            verifyButton.setBackground(getResources().getDrawable(
                    R.drawable.rounded_button_bluetrans));
        }

        TextView contactUsText = (TextView) findViewById(R.id.contact_us_text);
        contactUsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactUsText.setOnClickListener(this);

        updateVerifyButton();
    }

    /**
     * The "emailOrPhone" key must match what NewPasswordActivity.onCreate reads. This screen is
     * not finished, so pressing back on the next screen returns here.
     */
    private void goToNewPassword(String emailOrPhone) {
        Intent intent = new Intent(this, NewPasswordActivity.class);
        intent.putExtra("emailOrPhone", emailOrPhone);
        startActivity(intent);
    }

    /**
     * 客服
     */
    private void showCustomerService() {
        // Shows the hotline number as the dialog message. The positive button dials it through
        // AppUtils.callPhone, and the negative button just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(
                getResources().getString(R.string.str_cci_customer_service))
                .setPositiveButton(R.string.str_call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.callPhone(getResources().getString(R.string.str_customer_hotline_number), OtherMethodsActivity.this);
                            }
                        }).setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(getResources().getString(R.string.str_customer_hotline_number)).show();
    }

    /**
     * Checks the trimmed text. A valid email or mobile number gives the solid blue background and
     * a clickable button; anything else gives the translucent background and ignores taps.
     */
    private void updateVerifyButton() {
        if (AppUtils.isEmail(emailEdit.getText().toString().trim())
                || AppUtils.isMobileNumber(emailEdit.getText().toString().trim())) {
            verifyButton
                    .setBackground(getResources()
                            .getDrawable(R.drawable.rounded_button_blue));
            verifyButton.setClickable(true);
        } else {
            verifyButton.setBackground(getResources().getDrawable(
                    R.drawable.rounded_button_bluetrans));
            verifyButton.setClickable(false);
        }
    }

    protected void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getText(R.string.str_reset_pwd));
    }

    /**
     * 验证手机号
     */
    public void verifyMobile(final String mobile) {
        // Second step for mobile numbers. It closes the loading dialog first, then opens
        // NewPasswordActivity with the number when success is true, or toasts "msg" otherwise.
        AccountApi.verifyMobile(mobile, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(tag).d("calApiVerifyMobile  " + response.toString());
                DialogUtils.dismissDialog(loadingDialog);
                JSONObject result = null;
                try {
                    result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        goToNewPassword(mobile);
                    } else {
                        AppUtils.showToast(getApplicationContext(),
                                result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                DialogUtils.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getValidateCode(final String mobile) {
        // Same as verifyMobile, but reached for the non-mobile type from checkAccount, so the
        // parameter named mobile receives the email text.
        AccountApi.getValidateCode(mobile, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(tag).d("callApiGetValidate  " + response.toString());
                DialogUtils.dismissDialog(loadingDialog);
                JSONObject result = null;
                try {
                    result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        goToNewPassword(mobile);
                    } else {
                        AppUtils.showToast(getApplicationContext(),
                                result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                DialogUtils.dismissDialog(loadingDialog);
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Runs after every edit, including the setText in fillUserName, which keeps the button state
     * in step with the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateVerifyButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_methods);
        // The order matters: initViews creates emailEdit and attaches the watcher before
        // fillUserName writes to it.
        initViews();
        initTitle();
        fillUserName();
    }
}
