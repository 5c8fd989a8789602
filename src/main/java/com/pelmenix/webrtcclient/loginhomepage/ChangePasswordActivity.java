/*
 * Lets a signed-in user change the login password. onCreate sets the layout, then initViews wires
 * the back image, back text and OK button to onClick and applies the password style to the three
 * inputs. A tap on OK, unless dropped as a rapid click, runs changePassword, which checks the
 * inputs locally and only then calls AccountApi.changePassword; on success it saves the new login
 * state, shows the server response and closes, and on failure it toasts a non-blank error.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;

/**
 * @Description: 修改登录密码（原密码、新密码、确认新密码）
 */
public class ChangePasswordActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * Old, new and confirm inputs, assigned in initViews; changePassword reads all three.
     */
    private ClearEditText oldPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText confirmPasswordEdit;

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_image);
        backBtn.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        Button okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        oldPasswordEdit = (ClearEditText) findViewById(R.id.old_pwd_edit);
        newPasswordEdit = (ClearEditText) findViewById(R.id.new_pwd_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirm_pwd_edit);
        AppUtils.setPasswordStyle(oldPasswordEdit);
        AppUtils.setPasswordStyle(newPasswordEdit);
        AppUtils.setPasswordStyle(confirmPasswordEdit);
    }

    protected void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getText(R.string.str_change_pwd));
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();
        String confirm = confirmPasswordEdit.getText().toString();
        // Checks run in order and the first failure toasts and returns: blanks first, then the
        // strength of the new password, then whether it matches the confirmation, so a weak and
        // mismatched pair reports only the strength error.
        if (AppUtils.isBlank(oldPassword) || AppUtils.isBlank(password) || AppUtils.isBlank(confirm)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_password_required));
            return;
        }
        if (!AppUtils.isStrongPassword(password)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_password_format_error));
            return;
        }
        if (!password.equals(confirm)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_password_not_same));
            return;
        }
        AccountApi.changePassword(oldPassword, password, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.i("apiChangePassword", "apiChangePasswordSuccess");
                MyApplication.getInstance().getUserInfo().setTitle(password);
                // Re-saves the login state for the username stored in the app's preferences,
                // paired with the new password; an empty username is passed when none is stored.
                LoginHelper.saveLoginState(getSharedPreferences(getString(R.string.PREF_NAME), Context.MODE_PRIVATE)
                        .getString(getString(R.string.PREF_WEBRTC_USERNAME), ""), password, false);
                // The server's response text is shown as the success message before the screen
                // closes.
                AppUtils.showToast(getApplicationContext(), response.toString());
                finish();
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiChangePassword", "apiChangePasswordFail");
                // A blank error shows nothing; on failure the screen stays open so the user can
                // retry.
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image and back text both just close the screen.
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.ok_btn:
                // When AppUtils.isRapidClick(5) reports a repeat tap, it is dropped and no second
                // request is sent.
                if (AppUtils.isRapidClick(5)) {
                    return;
                }
                changePassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate and before the layout is set.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViews();
        initTitle();
    }
}
