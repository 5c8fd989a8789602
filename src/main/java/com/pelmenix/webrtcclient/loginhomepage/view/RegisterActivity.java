/*
 * Runs a sign-up form with phone number, verification code, password and a protocol checkbox.
 * ButterKnife binds the views and routes every tracked click to RegisterPresenterImpl through
 * onViewClick. The presenter answers through the LoginPageView methods; for example,
 * onLoginSuccess starts a 60 second timer on the code button and startCountdown finishes the
 * activity. Every text edit and every checkbox change reruns checkInputs. checkInputs enables the
 * next button only when all three fields are non-empty and the protocol is checked. The code
 * button is enabled only for an accepted phone number while no countdown runs.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.AppGuideActivity;
import com.pelmenix.webrtcclient.loginhomepage.PerfectInfoActivity;
import com.pelmenix.webrtcclient.loginhomepage.presenter.RegisterPresenterImpl;
import com.pelmenix.webrtcclient.loginhomepage.presenter.ViewActionListener;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

public class RegisterActivity extends CCIBaseActivity implements TextWatcher, View.OnFocusChangeListener, LoginPageView {

    @BindView(R.id.phone_number_edit)
    public EditText phone_number_edit;
    @BindView(R.id.validate_code_edit)
    public EditText validate_code_edit;
    @BindView(R.id.check_code_button)
    public Button check_code_button;
    @BindView(R.id.password_edit)
    public ClearEditText password_edit;
    @BindView(R.id.show_image)
    public ImageView show_image;
    @BindView(R.id.next_btn)
    public Button next_btn;
    @BindView(R.id.protocol_text)
    public TextView protocolText;
    @BindView(R.id.protocol_check)
    public CheckBox protocolCheck;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Receives every bound click; it is created in onCreate before initViews.
     */
    private ViewActionListener presenter;

    /**
     * Tracks whether the password is currently shown; clearInput flips it.
     */
    private boolean passwordVisible = false;
    /**
     * Starts true to match protocolCheck.setChecked(true) in initViews; checkInputs requires it
     * for the next button.
     */
    private boolean protocolChecked = true;
    /**
     * True while the code timer runs, from its first tick until onFinish; while it is set,
     * setAccount will not enable the code button.
     */
    private boolean codeCounting = false;

    private CodeCountDownTimer countDownTimer;

    private MyApplication app;
    /**
     * Set to the activity in onCreate; getInstance returns null until one has been created.
     */
    private static RegisterActivity instance = null;

    public static RegisterActivity getInstance() {
        return instance;
    }

    /**
     * Turns the protocol text blue when checked and grey otherwise, then rechecks the next button,
     * since that button depends on the checkbox.
     */
    private void updateProtocolColor(boolean isChecked){
        if(isChecked){
            protocolText.setTextColor(getResources().getColor(R.color.cciblue));
        }else {
            protocolText.setTextColor(getResources().getColor(R.color.ccicolor_bdbdbd));
        }
        checkInputs();
    }

    private void initViews() {
        // 60000 ms in total, with a tick every 1000 ms that relabels the code button.
        countDownTimer = new CodeCountDownTimer(60000L, 1000L);
        phone_number_edit.addTextChangedListener(this);
        validate_code_edit.addTextChangedListener(this);
        password_edit.addTextChangedListener(this);
        password_edit.setOnFocusChangeListener(this);

        AppUtils.setPasswordStyle(password_edit);
        protocolCheck.setChecked(true);

        // Called directly so the colour and the next button are set even if setChecked(true) fires
        // no change because the box was already checked.
        updateProtocolColor(protocolCheck.isChecked());
        // The code button starts disabled until a valid number is entered.
        requestCode();
    }

    /**
     * A number accepted by AppUtils.isMobileNumber is passed to the presenter's showMessage;
     * anything else disables the code button. The next button is then enabled only when phone,
     * code and password are non-empty after trimming and the protocol is checked, so a password
     * made only of spaces counts as empty.
     */
    private void checkInputs() {
        String phone = this.phone_number_edit.getText().toString().trim();
        String mVerCode = this.validate_code_edit.getText().toString().trim();
        String mPass = this.password_edit.getText().toString().trim();

        if(AppUtils.isMobileNumber(phone)){
            presenter.showMessage(phone);
        } else {
            requestCode();
        }

        if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(mVerCode)&&!TextUtils.isEmpty(mPass) && protocolChecked){
            enableNextButton();
        }else {
            disableNextButton();
        }
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(this, message);
    }

    /**
     * The title extra is always the register string; the pageTitle argument travels as
     * EXTRA_CONTENT.
     */
    public void openWebPage(String pageUrl, String pageTitle){
        Intent intent = new Intent(RegisterActivity.this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, pageUrl);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, getResources().getString(R.string.str_register));
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, pageTitle);
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in the phone, code or password field reruns the form checks.
        checkInputs();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Toggles masking: when the password is shown, it masks the text and sets the close icon; when
     * hidden, it reveals the text and sets the open icon; then it flips passwordVisible.
     */
    @Override
    public void clearInput() {
        if (passwordVisible) {
            password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            show_image.setImageResource(R.drawable.close);
        } else {
            password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            show_image.setImageResource(R.drawable.open);
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        password_edit.setSelection(password_edit.getText().toString().length());
        passwordVisible = !passwordVisible;
    }

    @Override
    public void finishPage() {
        // Opens the user protocol page at the address app.buildYszcUrl builds from the resource,
        // with the protocol title passed as content.
        openWebPage(String.format(app.buildYszcUrl(R.string.h5_user_protocol)), getResources().getString(R.string.str_user_protocal));
    }

    /**
     * Each getter returns trimmed text, matching what checkInputs tests.
     */
    @Override
    public String getAccount() {
        return phone_number_edit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return validate_code_edit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password_edit.getText().toString().trim();
    }

    /**
     * The enabled and disabled looks use different drawables; the disabled one is shared with the
     * code button's disabled state.
     */
    public void enableNextButton() {
        next_btn.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        next_btn.setEnabled(true);
    }

    public void disableNextButton() {
        next_btn.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans_50rad));
        next_btn.setEnabled(false);
    }

    public void enableCodeButton() {
        check_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        check_code_button.setEnabled(true);
    }

    @Override
    public void requestCode() {
        check_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans_50rad));
        check_code_button.setEnabled(false);
    }

    @Override
    public void startCountdown() {
        // Closes the registration screen.
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void showLoading() {
        // A dialog showing the hotline number, with a call button that dials it and a cancel
        // button that dismisses the dialog.
        new AlertDialog.Builder(RegisterActivity.this)
            .setTitle(getResources().getString(R.string.str_cci_customer_service))
            .setPositiveButton(R.string.str_call, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.callPhone(getResources().getString(R.string.str_customer_hotline_number), RegisterActivity.this);
                }
            })
            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setMessage(getResources().getString(R.string.str_customer_hotline_number))
            .show();
    }

    @Override
    public void hideLoading() {
        // Opens PerfectInfoActivity and leaves this activity on the back stack.
        startActivity(new Intent(this, PerfectInfoActivity.class));
    }

    @Override
    public void setAccount(String phoneNumber) {
        // Enables the code button only for an accepted number while no countdown runs; for
        // example, a valid number entered during the timer keeps the button disabled.
        if(AppUtils.isMobileNumber(phoneNumber)&&!codeCounting){
            enableCodeButton();
        }else {
            requestCode();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Starts the 60 second countdown on the code button.
        countDownTimer.start();
    }

    @Override
    public void onLoginFailed() {
        // The positive button dismisses the dialog and the negative one dials the hotline, using
        // the application context.
        new AlertDialog.Builder(RegisterActivity.this)
        .setMessage(getResources().getString(R.string.str_login_expired_error))
        .setPositiveButton(getResources().getString(R.string.str_forget_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton(getResources().getString(R.string.str_dial), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.callPhone(getResources().getString(R.string.str_customer_hotline_number), getApplicationContext());
            }
        }).create().show();
    }

    @Override
    public void startMainPage() {
        // Starts AppGuideActivity without finishing this one.
        startActivity(new Intent(this, AppGuideActivity.class));
    }

    @OnCheckedChanged(R.id.protocol_check)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before updateProtocolColor, because its call to checkInputs reads
        // protocolChecked.
        protocolChecked = isChecked;
        updateProtocolColor(protocolChecked);
    }

    @OnClick({R.id.back_img,
            R.id.next_btn,
            R.id.protocol_text,
            R.id.check_code_button,
            R.id.more_viewgroup,
            R.id.contact_customer_text,
            R.id.show_image})
    public void onClick(View view) {
            // Every listed view goes to the presenter, which tells them apart by the view passed
            // in.
            presenter.onViewClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        instance = this;

        app = MyApplication.getInstance();

        setContentView(R.layout.activity_register);
        // Binding has to follow setContentView, since the views are looked up in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        // The presenter must exist before initViews, because initViews leads to checkInputs, which
        // can call it.
        presenter = new RegisterPresenterImpl(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound fields; the timer is also cancelled so no later tick or finish
        // touches the code button.
        unbinder.unbind();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.password_edit:
                // ClearEditText keeps its own focus flag, which is updated here by hand.
                password_edit.hasFocus = hasFocus;
                if (hasFocus) {
                    // With focus, the clear icon shows only if there is text and the hint switches
                    // to the password rule; without focus, the icon hides and the plain hint
                    // returns.
                    password_edit.setClearIconVisible(password_edit.getText().length() > 0);
                    password_edit.setHint(R.string.str_password_rule);
                } else {
                    password_edit.setClearIconVisible(false);
                    password_edit.setHint(R.string.str_set_loginpassword);
                }
                break;
        }
    }

    /**
     * Drives the code button: each tick marks the countdown as running, keeps the button disabled
     * and shows the seconds left; finishing re-enables the button and restores its label.
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets setAccount enable the button again.
            codeCounting = false;
            enableCodeButton();
            check_code_button.setText(getResources().getString(R.string.str_validate_code_get));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the flag stays true for the whole countdown.
            codeCounting = true;
            requestCode();
            // Integer division drops the remainder; for example, 42500 ms shows "42s".
            check_code_button.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
