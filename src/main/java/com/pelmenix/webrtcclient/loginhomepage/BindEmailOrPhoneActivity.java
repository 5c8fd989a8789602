/*
 * Lets the user bind an email address or a phone number to the account through a code check.
 * readAccountType reads the type from the launching Intent, and initViews then picks labels and
 * hints for that type. afterTextChanged, shared by both fields, enables the get-code button once
 * the account looks like an email or mobile number, and the OK button once a code is entered.
 * Getting a code calls HomePageApi.getValidate and starts a 60-second countdown. OK calls
 * verifyValidate, and on success updateAccountInfo saves the account, broadcasts myInfoChange
 * locally, stops the timer and finishes. Server replies are JSON with a boolean "success" and a
 * "msg" that is shown as a toast when the call fails.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelmenix.webrtcclient.myhomepage.HomePageApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱和手机号
 */
public class BindEmailOrPhoneActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener {
	
	private String accountType = AppConstants.bindEmail;              //Intent传递过来的，是绑定邮箱还是绑定手机
	private ClearEditText emailOrPhoneEdit;
	private EditText validateEdit;
	private Button getValidateButton;
	private Button okButton;
	/**
	 * Account text captured when a code is requested; updateAccountInfo saves this value, not
	 * whatever the field holds later.
	 */
	private String inputAccount = "";
	/**
	 * Created once in initViews; each start restarts the same 60-second countdown.
	 */
	private ValidateCountDownTimer m_countDownTimer;
	
	private void initViews(){
		((ImageView) findViewById(R.id.back_image)).setOnClickListener(this);   //返回键
		
		// 60000 ms in total with a tick every 1000 ms, so the button counts down in whole seconds.
		m_countDownTimer = new ValidateCountDownTimer(60000, 1000);
		
		emailOrPhoneEdit = (ClearEditText) findViewById(R.id.emailOrPhone_edit);
		emailOrPhoneEdit.addTextChangedListener(this);
		
		validateEdit = (EditText) findViewById(R.id.validate_edit);
		validateEdit.addTextChangedListener(this);
		
		getValidateButton = (Button) findViewById(R.id.get_validate_btn);
		getValidateButton.setOnClickListener(this);
		// Both buttons start disabled with the translucent background until afterTextChanged
		// enables them.
		setGetCodeButtonState(false,R.drawable.rounded_button_bluetrans);
		
		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);
		setOkButtonState(false,R.drawable.rounded_button_bluetrans);
		
		TextView countryCode = (TextView) findViewById(R.id.countrycode_text); 
		TextView titleText = (TextView) findViewById(R.id.title_text);         //顶部绑定手机或者绑定邮箱
		TextView typeText = (TextView) findViewById(R.id.type_text);           //提示语"手机号"或者"邮箱"
		View line = findViewById(R.id.line);
		
		// Case-insensitive match; a type that matches neither constant keeps the layout's default
		// labels.
		if(AppConstants.bindPhone.equalsIgnoreCase(accountType)) {		//绑定手机号
			titleText.setText(getResources().getString(R.string.str_bind_phone));
			typeText.setText(getResources().getString(R.string.str_phone_num));
			countryCode.setVisibility(View.VISIBLE);
			emailOrPhoneEdit.setHint(getResources().getString(R.string.str_input_phone_plz));
			line.setBackgroundColor(getResources().getColor(R.color.cci_bd));
		} else if(AppConstants.bindEmail.equalsIgnoreCase(accountType)){		//绑定邮箱
			titleText.setText(getResources().getString(R.string.str_bind_email));
			typeText.setText(getResources().getString(R.string.str_email));
			countryCode.setVisibility(View.GONE);
			emailOrPhoneEdit.setHint(getResources().getString(R.string.str_input_email_plz));
			line.setBackgroundColor(getResources().getColor(R.color.ccitextblack));
		}
	}
	
	/**
	 * Sets the enabled state and the background together; returns quietly if the button is not yet
	 * bound.
	 */
	private void setGetCodeButtonState(boolean isClickable, int resId){
		if(getValidateButton == null)
			return;
		
		getValidateButton.setEnabled(isClickable);
		getValidateButton.setBackground(getResources().getDrawable(resId));
	}
	
	private void setOkButtonState(boolean isClickable, int resId){
		if(okButton == null)
			return;
		
		okButton.setEnabled(isClickable);
		okButton.setBackground(getResources().getDrawable(resId));
	}
	
	//从Intent中获取传递过来的参数
	private void readAccountType(){
		Bundle bundle = getIntent().getExtras() ;
		if(null!=bundle){
			// Falls back to bindEmail when the extra is absent; with no extras at all, the field
			// default, also bindEmail, stays.
			accountType = bundle.getString(AppConstants.bindType, AppConstants.bindEmail);
		}
	}
	
	//发送获取验证码请求
	private void requestValidateCode(int wechatType){
		// Trimmed so surrounding spaces are neither sent nor saved.
		inputAccount = emailOrPhoneEdit.getText().toString().trim();
		HomePageApi.getValidate(inputAccount, wechatType, new ApiCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object object) {
				Logger.t("getValidateCode").d(object.toString());
				JSONObject result = (JSONObject) object;
				try {
					// getBoolean throws JSONException if "success" is missing; the catch only
					// prints it, so no toast appears then.
					boolean isSuccess = result.getBoolean("success");
					if(!isSuccess)
						AppUtils.showToast(getApplicationContext(), result.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Logger.t("getValidateCode").d(message);
				if(!AppUtils.isBlank(message))
					AppUtils.showToast(getApplicationContext(), message);
			}
		});
	}
	
	//核对验证码
	private void verifyValidateCode(int wechatType){
		HomePageApi.verifyValidate(validateEdit.getText().toString().trim(), wechatType, new ApiCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				Logger.t("verifyValidate").d(object.toString());
				JSONObject result = (JSONObject) object;
				try {
					boolean isSuccess = result.getBoolean("success");
					// Only a verified code leads on to saving the account; otherwise the server's
					// msg is shown.
					if(isSuccess)
						updateAccountInfo();
					else
						AppUtils.showToast(getApplicationContext(), result.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Logger.t("verifyValidate").d(message);
				if(!AppUtils.isBlank(message))
					AppUtils.showToast(getApplicationContext(), message);
			}
		});
	}
	
	//更改用户信息（主要是修改使用的手机或邮箱）
	private void updateAccountInfo(){
		ContactForm user = new ContactForm();
		// The type code sent to changeUserInfo is 3 for email and 2 for phone, unlike the 1 and 2
		// used for getValidate and verifyValidate; an unmatched type keeps 3 and sets no field on
		// the form.
		int wechatType = 3;
		if(AppConstants.bindEmail.equalsIgnoreCase(accountType)){
			wechatType = 3;
			user.setEmail(inputAccount);
		} else if(AppConstants.bindPhone.equalsIgnoreCase(accountType)){
			wechatType = 2;
			user.setPhone(inputAccount);
		}

		HomePageApi.changeUserInfo(user, wechatType, new ApiCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				Logger.t("callApiChangeUserInfo").d(object.toString());
				JSONObject result = (JSONObject) object;
				try {
					boolean isSuccess = result.getBoolean("success");
					if(isSuccess){
						// The broadcast goes out before finish so screens listening for
						// myInfoChange can reload the user info.
						notifyUserInfoChanged();
						// Cancelling stops onTick from updating the button of a finishing
						// activity.
						if(m_countDownTimer!=null){
							m_countDownTimer.cancel();
						}
						finish();
					} else {
						AppUtils.showToast(getApplicationContext(), result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Logger.t("callApiChangeUserInfo").d(message);
				if(!AppUtils.isBlank(message))
					AppUtils.showToast(getApplicationContext(), message);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_or_phone);
		// Must come before initViews, which reads accountType to choose labels.
		readAccountType();
		initViews();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	//绑定信息输入要绑定的手机号或邮箱时，触发事件
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checked again on any edit to either field, since both register this watcher; an input
		// that AppUtils accepts as an email or a mobile number enables the get-code button
		// whatever accountType is.
		if(AppUtils.isEmail(emailOrPhoneEdit.getText().toString().trim()) ||
				AppUtils.isMobileNumber(emailOrPhoneEdit.getText().toString().trim())){
			setGetCodeButtonState(true, R.drawable.rounded_button_blue);
		}else{
			setGetCodeButtonState(false,R.drawable.rounded_button_bluetrans);
		}
		
		// OK needs only a non-blank code; the account field is not checked here.
		if(!TextUtils.isEmpty(validateEdit.getText().toString().trim())){
			setOkButtonState(true, R.drawable.rounded_button_blue);
		}else{
			setOkButtonState(false,R.drawable.rounded_button_bluetrans);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case  R.id.get_validate_btn:    //点击获取验证码
			if(AppConstants.bindEmail.equalsIgnoreCase(accountType)){
				requestValidateCode(1);
			} else if(AppConstants.bindPhone.equalsIgnoreCase(accountType)){
				requestValidateCode(2);
			}
			// Starts whether or not the request later succeeds; onTick keeps the button
			// unclickable until onFinish.
			m_countDownTimer.start();		//点击某个按钮后开始60秒倒计时
			break;
		case R.id.ok_btn:            //输入了邮箱或者手机号和验证码，点击OK，把验证码等等发送到服务器进行验证
			if(AppConstants.bindEmail.equalsIgnoreCase(accountType)){
				// 1 marks email and 2 marks phone, for both the code request and its check.
				verifyValidateCode(1);
			} else if(AppConstants.bindPhone.equalsIgnoreCase(accountType)){
				verifyValidateCode(2);
			}
			break;
		default:
			break;
		}
	}
	
	//验证码60秒倒计时
	private class ValidateCountDownTimer extends CountDownTimer {
		
		public ValidateCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Made clickable and relabelled again so the user can ask for a fresh code.
			getValidateButton.setText(getResources().getString(R.string.str_reacquire));
			getValidateButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Uses setClickable, a flag separate from the setEnabled state managed by
			// setGetCodeButtonState.
			getValidateButton.setClickable(false);
			// Example: 42000 ms left shows "(42s)", since integer division drops the fraction.
			getValidateButton.setText("(" + millisUntilFinished / 1000 + "s)");
		}
	}
	
	/**
	 * Sends a local broadcast with action myInfoChange and no extras.
	 */
	public void notifyUserInfoChanged(){
		Intent intent = new Intent();   
		intent.setAction(AppConstants.myInfoChange);    
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
