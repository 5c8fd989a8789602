/*
 * Collects a company name and an optional email and binds them to the current user. Text watchers
 * on both fields enable the confirm button only while the trimmed company name is not blank.
 * Confirming rejects names that contain anything besides ASCII letters, digits or CJK ideographs,
 * and it checks any non-blank email. It then calls AccountApi.bindEmail and finishes
 * RegisterActivity's instance if one exists. A successful bind stores the email on the user info
 * and opens RegisterSuccessActivity, and back presses are ignored.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.databinding.EmailCompanyBinding;
import com.pelmenix.webrtcclient.loginhomepage.view.RegisterActivity;
import com.orhanobut.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener {

    private EmailCompanyBinding binding;
    /**
     * Removes every character outside a-z, A-Z, 0-9 and U+4E00 to U+9FA5, then trims the result.
     * For example, "Acme Co." becomes "AcmeCo". The pattern is a fixed literal, so the declared
     * PatternSyntaxException does not arise from it.
     */
    public static String stripSpecialChars(String input)
            throws PatternSyntaxException {
        String pt = "[^a-zA-Z0-9\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(pt);
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();
    }

    /**
     * 初始化控件
     */
    private void initListeners(){
        binding.emailEdit.addTextChangedListener(this);
        binding.companyEdit.addTextChangedListener(this);
        binding.okButton.setOnClickListener(this);
        binding.closeImg.setOnClickListener(this);
        refreshButtonState();
    }

    /**
     * 检查公司名称并绑定邮箱
     */
    private void submitCompany() {
        // Compares the raw text with its stripped form, so any space, punctuation mark or
        // surrounding whitespace fails the check. For example, "Acme Co" differs from "AcmeCo" and
        // shows the format toast.
        String after = stripSpecialChars(binding.companyEdit.getText().toString());
        if(!binding.companyEdit.getText().toString().equals(after)) {
            AppUtils.showToast(this,getResources().getString(R.string.str_company_format));
            return;
        }
        bindEmail();
        // RegisterActivity is finished right after the request is sent, without waiting for its
        // result.
        if(RegisterActivity.getInstance()!= null)
            RegisterActivity.getInstance().finish();
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail() {
        String userId = MyApplication.getInstance().getUserInfo().getUserId();
        // The email is optional. A blank value skips validation and is sent as it is, while a
        // non-blank value must pass isEmail.
        final String email = binding.emailEdit.getText().toString().trim();
        if (!AppUtils.isBlank(email)) {
            if (!AppUtils.isEmail(email)) {
                AppUtils.showToast(getApplicationContext(),
                        getResources().getString(R.string.str_err_email));
                return;
            }
        }
        AccountApi.bindEmail(userId, email,binding.companyEdit.getText().toString().trim(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("apiBindEmail Success").d(response.toString());
                JSONObject result = null;
                try {
                    // Casts the response instead of parsing its toString, so this callback expects
                    // the API to deliver a JSONObject; any other type throws ClassCastException
                    // here.
                    result = (JSONObject) response;
                    if (result.getBoolean("success")) {
                        // The bound email is stored through setPositionName on the shared user
                        // info.
                        MyApplication.getInstance().getUserInfo().setPositionName(email);
                        goToSuccess();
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
                Logger.t("apiBindEmail Fali").d(error);
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }
    /**
     * 进入注册成功界面
     */
    private void goToSuccess() {
        Intent intent = new Intent(this, RegisterSuccessActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so pressing back on the success page
        // does not return here.
        finish();
    }

    /**
     * 刷新确认按钮状态
     */
    private void refreshButtonState() {
        // Only the company field decides the state. Edits to the email field also fire the watcher
        // but never change the result.
        if(AppUtils.isBlank(binding.companyEdit.getText().toString().trim())){
            disableButton();
        }else {
            enableButton();
        }
    }
    /**
     * 可用
     */
    private void enableButton() {
        binding.okButton
                .setBackground(getResources().getDrawable(
                        R.drawable.rounded_button));
        binding.okButton.setEnabled(true);
    }
    /**
     * 不可用
     */
    private void disableButton() {
        binding.okButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans_50rad));
        binding.okButton.setEnabled(false);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                submitCompany();
                break;
            case R.id.close_img:
                finish();
                break;
        }
    }

    /**
     * The empty override swallows the back key, so only the close image or a successful bind
     * leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_perfect_info);
        initListeners();
    }
}
