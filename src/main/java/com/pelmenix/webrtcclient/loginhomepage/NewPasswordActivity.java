/*
 * Lets a user set a new password with a verification code sent to the phone number or email passed
 * in the "emailOrPhone" extra. onCreate reads that extra, wires the views and starts a 60-second
 * ResendTimer, which keeps the resend text unclickable until it finishes. Tapping that text
 * requests another code by account type and starts the countdown again. The OK button checks
 * password strength, then calls AccountApi.resetPassword. On success it writes a login flag, and
 * one second later it clears the stored login preferences and relaunches the app's launcher
 * activity.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重置密码（设置新密码）
 */
public class NewPasswordActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * Created in initViews with a span of 60 000 ms and a tick every 1 000 ms. It is started in
     * onCreate and again on each resend tap.
     */
    private ResendTimer countDownTimer;

    private ClearEditText newPasswordEdit;
    private ClearEditText validateEdit;

    private ImageView showImage;
    private TextView timeDownText;

    /**
     * Only togglePasswordVisibility updates this flag. The checkbox changes the field's
     * transformation without touching the flag or the eye image, so the next eye tap acts on the
     * flag's own state.
     */
    private boolean passwordVisible = false;

    /**
     * Set from the intent in onCreate. getStringExtra returns null when the extra is absent, which
     * replaces this empty default.
     */
    private String emailOrPhone = ""; //手机号或邮箱

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_image);
        backBtn.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        countDownTimer = new ResendTimer(60 * 1000, 1000);

        timeDownText = (TextView) findViewById(R.id.timedown_text);
        timeDownText.setOnClickListener(this);

        Button okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        newPasswordEdit = (ClearEditText) findViewById(R.id.new_pwd_edit);
        AppUtils.setPasswordStyle(newPasswordEdit);
        validateEdit = (ClearEditText) findViewById(R.id.validate_edit);

        CheckBox showCheck = (CheckBox) findViewById(R.id.show_check);
        // Starts unchecked. Checking it shows the new password as plain text, and unchecking masks
        // it again.
        showCheck.setChecked(false);
        showCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        showImage = (ImageView) findViewById(R.id.show_image);
        showImage.setOnClickListener(this);
    }

    /**
     * Switches the new-password field between masked and plain text and swaps the eye image: close
     * when masked, open when shown. passwordVisible still holds the state from before this tap
     * while the branch runs, so false leads to showing the text.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            showImage.setImageResource(R.drawable.close);
        } else {
            newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            showImage.setImageResource(R.drawable.open);
        }

        // move cursor to last place
        newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());

        passwordVisible = !passwordVisible;
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        String validate = validateEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();
        // Only the password is checked locally. An empty or wrong verification code goes to the
        // server unchecked.
        if (!AppUtils.isStrongPassword(password)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_password_format_error));
            return;
        }
        AccountApi.resetPassword(this.emailOrPhone, validate, password, new
                ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Log.i("apiResetPassword",
                                "apiResetPasswordSuccess");
                        AppUtils.showToast(getApplicationContext(), response.toString());
                        // Written first. restartApp, one second later, calls clearLoginInfo, which
                        // sets this same key back to false before the relaunch.
                        saveLoginState();
                        // The no-argument Handler posts to the Looper of the thread running this
                        // callback, and restartApp runs 1 000 ms after success.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                restartApp();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.i("apiResetPassword",
                                "apiResetPasswordFail");
                        // A blank error produces no toast, so the user sees nothing apart from the
                        // log line.
                        if (!AppUtils.isBlank(error)) {
                            AppUtils.showToast(getApplicationContext(), error);
                        }
                    }
                });
    }

    /**
     * 重置密码成功后，任意账号保存登录成功的标志
     */
    private void saveLoginState() {
        // commit writes synchronously, and its boolean result is not checked. Any exception is
        // only printed.
        SharedPreferences sp = getSharedPreferences(
                getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(getString(R.string.PREF_WEBRTC_LOGIN), true);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启应用
     */
    private void restartApp() {
        // Builds the launcher intent for this package. FLAG_ACTIVITY_CLEAR_TOP removes activities
        // above an existing instance of that activity in the task. clearLoginInfo runs before
        // startActivity, so the launcher starts with the stored login already wiped.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clearLoginInfo();
        startActivity(i);
    }

    /**
     * 清除登录信息
     */
    private void clearLoginInfo() {
        // Sets remember-me and login to false, the saved password to an empty string and the save
        // date to 0. It then marks the application login as not refreshed, which is the check
        // OtherMethodsActivity uses before pre-filling its field.
        SharedPreferences sp = getSharedPreferences(
                getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(getString(R.string.PREF_WEBRTC_REMEMBER_ME), false);
            e.putBoolean(getString(R.string.PREF_WEBRTC_LOGIN), false);
            e.putString(getString(R.string.PREF_WEBRTC_USERPASSWORD), "");
            e.putLong(getString(R.string.PREF_WEBRTC_PASSSAVEDATE), 0);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().setLoginRefreshed(false);
    }

    /**
     * 验证手机号
     */
    public void verifyMobile(final String mobile) {
        // Requests a code for a mobile number and toasts the response's "msg" field. The response
        // is parsed from its toString, and a missing msg or bad JSON is only printed. On failure
        // the error is logged, not shown.
        AccountApi.verifyMobile(mobile, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("apiVerifyMobile").d(response.toString());
                JSONObject result = null;
                try {
                    result = new JSONObject(response.toString());

                    AppUtils.showToast(getApplicationContext(), result.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiVerifyMobile", error);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getValidateCode(final String mobile) {
        // Same flow as verifyMobile, used for account type 2, and it toasts "msg" from the parsed
        // response. On failure only a fixed line is logged, not the error text.
        AccountApi.getValidateCode(mobile, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.i("apiGetValidate", "apiGetValidateSuccess");
                JSONObject result = null;
                try {
                    result = new JSONObject(response.toString());
                    AppUtils.showToast(getApplicationContext(), result.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiGetValidate", "apiGetValidateFail");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.show_image:
                togglePasswordVisibility();
                break;
            case R.id.ok_btn:
                resetPassword();
                break;
            case R.id.timedown_text:
                // Type 0 shows the format toast, 1 goes to verifyMobile and 2 to getValidateCode.
                // This matches OtherMethodsActivity, where type 1 is sent as mobile and any other
                // type as email. Any other value sends no request.
                switch (AppUtils.getAccountType(emailOrPhone)) {
                    case 0:
                        AppUtils.showToast(this, getResources().getString(R.string.str_err_emailorphone));
                        break;
                    case 1:
                        this.verifyMobile(emailOrPhone);
                        break;
                    case 2:
                        this.getValidateCode(emailOrPhone);
                        break;
                }
                // Runs for every type, so an invalid type 0 also locks the resend text for the
                // full countdown.
                countDownTimer.start();
                break;
        }
    }

    /**
     * Drives the resend label. Each tick blocks clicks and shows the remaining whole seconds, and
     * onFinish shows the reacquire text and allows clicks again. As an inner class it updates this
     * activity's timeDownText directly.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            timeDownText.setText(getResources().getString(R.string.str_reacquire));
            timeDownText.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            timeDownText.setClickable(false);
            // Integer division truncates, so 59 400 ms shows as (59s) and 1 900 ms as (1s).
            timeDownText.setText("(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the full-screen mode is set before
        // any content is attached.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        Intent intent = getIntent();
        if (intent != null) {
            emailOrPhone = intent.getStringExtra("emailOrPhone");
        }
        initViews();
        // Started at once because OtherMethodsActivity only opens this screen after a code request
        // succeeds, so resending stays locked for the first 60 s.
        countDownTimer.start();
    }

}
