/*
 * Runs a login screen with three modes: username and password, phone number and verification code,
 * and a private mode that adds a company field. Clicks, list picks and text changes go to a
 * LoginPresenter2, which drives the screen back through the LoginView methods here. Saved accounts
 * from HistoryDao are split into two lists, and environmentModel decides which list the account
 * popup shows. A 60-second CodeCountdownTimer and updateLoginButtonState share the codeCounting
 * flag, so the code button stays disabled while a countdown runs. onCreate creates the presenter
 * before any text watcher can fire, because the watchers call into it.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.conference.OnValueListener;
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.OtherMethodsActivity;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.adapter.CompanyAdapter;
import com.pelmenix.webrtcclient.loginhomepage.adapter.PopupAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.Note;
import com.pelmenix.webrtcclient.loginhomepage.presenter.LoginPresenter2;
import com.pelmenix.webrtcclient.loginhomepage.presenter.LoginPresenterImpl;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.common.UmLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that acts as the LoginView: it owns the views, popups and account lists, and hands
 * every decision to loginPresenter.
 */
public class UserLoginActivity extends UmengNotifyClickActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		OnValueListener, LoginView {
	@BindView(R.id.back_img)
	public ImageView back_img;

	@BindView(R.id.phone_login_text)
	public TextView phone_login_text;

	@BindView(R.id.address_login_text)
	public TextView address_login_text;

	@BindView(R.id.private_login_text)
	public TextView private_login_text;

	@BindView(R.id.register_text)
	public TextView register_text;

	@BindView(R.id.pwd_find_edit)
	public TextView forgetText;

	@BindView(R.id.history_image)
	public ImageView history_image;

	@BindView(R.id.username_edit)
	public ClearEditText usernameEdit;

	@BindView(R.id.company_edit)
	public ClearEditText company_edit;

	@BindView(R.id.arrow_image)
	public ImageView arrow_image;

	@BindView(R.id.password_edit)
	public ClearEditText passwordEdit;

	@BindView(R.id.protocol_text)
	public TextView protocol_text;

	@BindView(R.id.show_image)
	public ImageView showImage;

	@BindView(R.id.login_button)
	public Button loginButton;

	@BindView(R.id.check_code_button)
	public Button check_code_button;

	@BindView(R.id.company_relative)
	public RelativeLayout company_relative;

	@BindView(R.id.area_code)
	public TextView area_code;

	/**
	 * Log tag used when a push message body is logged in onMessage.
	 */
	private static String TAG = UserLoginActivity.class.getName();
	private MyApplication applicationInstance;
	private PopupAdapter accountAdapter;
	private CompanyAdapter companyAdapter;
	private ListPopupWindow accountPopup;
	private ListPopupWindow companyPopup;
	/**
	 * Saved accounts whose type is not zju, newest-last order reversed by loadAccountLists; the
	 * account popup shows this list unless environmentModel is 3.
	 */
	private ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
	/**
	 * Saved accounts of type zju, filled and reversed the same way; the account popup shows this
	 * list when environmentModel is 3.
	 */
	private ArrayList<AccountInfo> zjuAccounts = new ArrayList<AccountInfo>();
	/**
	 * Built at field initialisation with this activity, before onCreate runs.
	 */
	private HistoryDao accountManager = new HistoryDao(this);
	private Handler handler = new Handler();
	private Dialog dialog;
	private CodeCountdownTimer codeTimer;
	private boolean fromVideoActivity = false;
	private PopupWindow loginMethodPopup;
	private LoginPresenter2 loginPresenter;
	/**
	 * True from the first countdown tick until onFinish, so a text change during the countdown
	 * cannot re-enable the code button.
	 */
	private boolean codeCounting = false;
	/**
	 * True after resetToUsernameLogin and false after switchToPhoneLogin; updateLoginMethodColors
	 * reads it to highlight the current mode.
	 */
	private boolean usernameLogin;

	/**
	 * Rebuilt by the company-field watcher on each edit, so it holds zero or one entry.
	 */
	private ArrayList<Note> companyItems = new ArrayList<Note>();

	/**
	 * Sets up a 230dp-wide popup under the username field and routes its item clicks to
	 * onItemClick. The lists are loaded before refreshAccountList so the new adapter wraps filled
	 * data.
	 */
	private void initAccountPopup() {
		accountPopup = new ListPopupWindow(this);
		int width = AppUtils.dpToPx(this, 230.0F);
		accountPopup.setWidth(width);
		accountPopup.setOnItemClickListener(this);
		accountPopup.setAnchorView(usernameEdit);
		loadAccountLists();
		refreshAccountList();
	}

	/**
	 * The company popup fills the field and closes only when the tapped entry is the fixed company
	 * name. Tapping the fallback entry does nothing.
	 */
	private void initCompanyPopup() {
		companyPopup = new ListPopupWindow(this);
		int width = AppUtils.dpToPx(this, 230.0F);
		companyPopup.setWidth(width);
		companyPopup.setOnItemClickListener((parent, view, position, id) -> {
			String content = companyItems.get(position).getContent();
			if (content.equals("浙江大学")) {
				company_edit.setText(companyItems.get(position).getContent());
				companyPopup.dismiss();
			}

		});
		companyPopup.setAnchorView(company_edit);
		loadAccountLists();
		companyAdapter = new CompanyAdapter(this, companyItems);
		companyPopup.setAdapter(companyAdapter);
	}

	/**
	 * Changes the background and the enabled state together, so the button's look always matches
	 * whether it can be pressed.
	 */
	private void enableCheckCodeButton() {
		check_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
		check_code_button.setEnabled(true);
	}

	private void disableCheckCodeButton() {
		check_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans_50rad));
		check_code_button.setEnabled(false);
	}

	private void dismissLoginMethodPopup() {
		if (loginMethodPopup != null) {
			loginMethodPopup.dismiss();
		}
	}

	/**
	 * Highlights the entry for the current mode: the address entry in username mode, the phone
	 * entry in phone mode. The other entry is shown in black. Both entries also send their clicks
	 * to onClick.
	 */
	private void updateLoginMethodColors(View contentView) {
		TextView address_login = contentView.findViewById(R.id.pop_address_login_text);
		address_login.setOnClickListener(this);
		TextView phone_login = contentView.findViewById(R.id.phone_login_text);
		phone_login.setOnClickListener(this);
		if (usernameLogin) {
			if (address_login != null) {
				address_login.setTextColor(getResources().getColor(R.color.cciblue));
			}
			if (phone_login == null) {
				return;
			}

			phone_login.setTextColor(getResources().getColor(R.color.ccitextblack));
		} else {
			if (address_login != null) {
				address_login.setTextColor(getResources().getColor(R.color.ccitextblack));
			}
			if (phone_login == null) {
				return;
			}

			phone_login.setTextColor(getResources().getColor(R.color.cciblue));
		}
	}

	/**
	 * Prefills only the username, taken from the last row queryAll returns. The password is always
	 * passed empty. With no history, both values are empty strings.
	 */
	private void loadLastAccount() {
		ArrayList<AccountInfo> queryAll = accountManager.queryAll();
		String username = "";
		String password = "";
		if (queryAll.size() > 0) {
			username = queryAll.get(queryAll.size() - 1).getAccount();
		}
		loginPresenter.fillAccount(username, password);
	}

	/**
	 * Without extras, or without the key, fromVideoActivity stays false.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromVideoActivity = bundle.getBoolean("isVideoActivity", false);
		}
	}

	/**
	 * Creates a 60000 ms countdown that ticks every 1000 ms. It attaches the shared watcher to
	 * both credential fields, then resets to username mode. That reset clears both fields, so the
	 * watcher runs straight away.
	 */
	private void initListeners() {
		codeTimer = new CodeCountdownTimer(60000, 1000);
		AppUtils.setPasswordStyle(passwordEdit);

		usernameEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		resetToUsernameLogin();
		company_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Note zju = new Note();
				zju.setContent("浙江大学");
				Note lack = new Note();
				lack.setContent("未找到相应配置");
				companyItems.clear();
				String companyName = s.toString();
				if (!AppUtils.isBlank(companyName)) {
					if (companyName.startsWith("z") || companyName.startsWith("浙")) {
						companyItems.add(zju);
					} else {
						companyItems.add(lack);
					}
				}
				if (companyItems.size() > 0) {
					if (!companyPopup.isShowing()) {
						companyPopup.show();
					}
				} else {
					companyPopup.dismiss();
				}

				notifyAdapters();
			}
		});
	}

	@Override
	public void refreshAccountList() {
		// environment 3 uses the ZJU account list
		if (applicationInstance.environmentModel == 3) {
			accountAdapter = new PopupAdapter(this, zjuAccounts);
		} else {
			accountAdapter = new PopupAdapter(this, accounts);
		}
		accountAdapter.setListener(this);
		accountPopup.setAdapter(accountAdapter);
		notifyAdapters();
	}

	@Override
	public void onValue(int position) {
		if (position == 0) {
			if (accountPopup != null) {
				accountPopup.dismiss();
			}
		}
	}

	@Override
	public void showToast(String s) {
		AppUtils.showToast(this, s);
	}

	@Override
	public void fillCredentials(String username, String password) {
		usernameEdit.setText(username);
		passwordEdit.setText(password);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateLoginButtonState();
		if (loginButton == null) {
			return;
		}
		loginPresenter.checkInput();
	}

	@Override
	public void resetToUsernameLogin() {
		usernameLogin = true;
		address_login_text.setText(getResources().getString(R.string.str_login_address));
		usernameEdit.setHint(getString(R.string.str_login_text));
		passwordEdit.setHint(getString(R.string.str_password));
		history_image.setVisibility(View.VISIBLE);
		area_code.setVisibility(View.GONE);
		showImage.setVisibility(View.VISIBLE);
		check_code_button.setVisibility(View.GONE);
		forgetText.setVisibility(View.VISIBLE);
		usernameEdit.setText("");
		passwordEdit.setText("");
		hidePassword();
		dismissLoginMethodPopup();
		private_login_text.setVisibility(View.GONE);
		back_img.setImageDrawable(getResources().getDrawable(R.drawable.close_new));
		forgetText.setTextColor(getResources().getColor(R.color.cciblue));

		company_relative.setVisibility(View.GONE);
		register_text.setVisibility(View.VISIBLE);
		arrow_image.setVisibility(View.VISIBLE);
		usernameEdit.requestFocus();
	}

	@Override
	public String getCompanyName() {
		return company_edit.getText().toString();
	}

	@Override
	public void switchToPhoneLogin() {
		usernameLogin = false;
		address_login_text.setText(getResources().getString(R.string.str_login_phone));
		area_code.setVisibility(View.VISIBLE);
		history_image.setVisibility(View.GONE);
		usernameEdit.setHint(getString(R.string.str_phone_num));
		passwordEdit.setHint(getString(R.string.str_validate));
		showImage.setVisibility(View.GONE);
		check_code_button.setVisibility(View.VISIBLE);
		forgetText.setVisibility(View.GONE);
		usernameEdit.setText("");
		passwordEdit.setText("");
		showPassword();
		dismissLoginMethodPopup();
		private_login_text.setVisibility(View.GONE);
	}

	/**
	 * Controls only the check-code button, not the login button. It is enabled when
	 * AppUtils.getAccountType returns 1 for the trimmed username and no countdown is running; in
	 * every other case it is disabled.
	 */
	public void updateLoginButtonState() {
		if (AppUtils.getAccountType(getUsername()) == 1) {
			if (codeCounting) {
				disableCheckCodeButton();
			} else {
				enableCheckCodeButton();
			}
		} else {
			disableCheckCodeButton();
		}
	}

	@Override
	public void switchToPrivateLogin() {
		private_login_text.setVisibility(View.GONE);
		company_relative.setVisibility(View.VISIBLE);
		register_text.setVisibility(View.GONE);
		arrow_image.setVisibility(View.GONE);
		address_login_text.setText(getResources().getString(R.string.str_private_login));
		forgetText.setTextColor(getResources().getColor(R.color.ccitextgray9));
		back_img.setImageDrawable(getResources().getDrawable(R.drawable.back));
		company_edit.requestFocus();
		usernameEdit.setText("");
		passwordEdit.setText("");
	}

	@Override
	public void openUserProtocol() {
		// Opens the in-app browser on the protocol URL built from a string resource, with register
		// and protocol titles.
		String str = String.format(applicationInstance.buildYszcUrl(R.string.h5_user_protocol));
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra(WebBrowserActivity.EXTRA_URL, str);
		intent.putExtra(WebBrowserActivity.EXTRA_TITLE, getResources().getString(R.string.str_register));
		intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, getResources().getString(R.string.str_user_protocal));
		startActivity(intent);
	}

	@Override
	public void startCodeCountdown() {
		codeTimer.start();
	}

	@Override
	public String getUsername() {
		// Trimmed, so a username that is only spaces reads as empty.
		return usernameEdit.getText().toString().trim();
	}

	@Override
	public String getPassword() {
		return passwordEdit.getText().toString().trim();
	}

	@Override
	public boolean isFromVideoActivity() {
		return fromVideoActivity;
	}

	@Override
	public void showAccountPopup() {
		accountPopup.show();
	}

	/**
	 * Splits the full history by type, then reverses both lists, so each list runs in the opposite
	 * order to queryAll. For example, if queryAll returns A(zju), B(other), C(zju), then
	 * zjuAccounts is [C, A] and accounts is [B].
	 */
	public void loadAccountLists() {
		ArrayList<AccountInfo> accountList = accountManager.queryAll();
		accounts.clear();
		zjuAccounts.clear();
		for (int i = 0; i < accountList.size(); i++) {
			AccountInfo accountInfo = accountList.get(i);
			if (accountInfo.getType().equals(AccountInfo.AccountType.zju)) {
				zjuAccounts.add(accountInfo);
			} else {
				accounts.add(accountInfo);
			}

		}
		Collections.reverse(accounts);
		Collections.reverse(zjuAccounts);
	}

	@Override
	public ArrayList<AccountInfo> getAccountList() {
		if (applicationInstance.environmentModel == 3) {
			return zjuAccounts;
		}

		return accounts;

	}

	/**
	 * Either adapter may be null before its popup is set up, hence the checks.
	 */
	public void notifyAdapters() {
		if (accountAdapter != null) {
			accountAdapter.notifyDataSetChanged();
		}
		if (companyAdapter != null) {
			companyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		loginPresenter.exit();
		applicationInstance.environmentModel = applicationInstance.lastEnvironment;
		super.onBackPressed();
	}

	/**
	 * ButterKnife routes these ids here. The login-method popup entries also use this listener, so
	 * every click reaches the presenter, which tells views apart by the View it gets.
	 */
	@OnClick({ R.id.address_login_text, R.id.register_text, R.id.back_img, R.id.check_code_button, R.id.history_image, R.id.login_button,
			R.id.arrow_image, R.id.pwd_find_edit, R.id.protocol_text, R.id.show_image, R.id.area_code, R.id.phone_login_text })
	@Override
	public void onClick(View v) {
		loginPresenter.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		PushAgent.getInstance(this).onAppStart();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		applicationInstance = MyApplication.getInstance();
		loginPresenter = new LoginPresenterImpl(this, this);
		ButterKnife.bind(this);
		readIntentExtras();
		initListeners();
		initAccountPopup();
		initCompanyPopup();
		loginPresenter.checkInput();
		loadLastAccount();
		updateLoginButtonState();
		applicationInstance.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		if (dialog != null) {
			DialogUtils.dismissDialog(dialog);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		loginPresenter.onItemSelected(parent, view, position, id);
		accountPopup.dismiss();
	}

	@Override
	public void onMessage(Intent intent) {
		try {
			super.onMessage(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		final String body = intent.getStringExtra("body");
		Log.d("mipush", "body      " + body);
		UmLog.i(TAG, body);
		Message message = Message.obtain();
		message.obj = body;
		handler.sendMessage(message);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			AppUtils.hideKeyboard(this, address_login_text);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void openRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void showPassword() {
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		showImage.setImageResource(R.drawable.open);
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
	}

	@Override
	public void hidePassword() {
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		showImage.setImageResource(R.drawable.close);
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
	}

	@Override
	public void openForgetPassword() {
		Intent intent = new Intent(this, OtherMethodsActivity.class);
		intent.putExtra("UserName", usernameEdit.getText().toString().trim());
		startActivity(intent);
	}

	@Override
	public void enableLoginButton() {
		loginButton.setEnabled(true);
		loginButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
	}

	@Override
	public void disableLoginButton() {
		loginButton.setEnabled(false);
		loginButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_bluetrans_50rad));
	}

	@Override
	public void navigateAfterLogin() {
		if (MeetingGuideActivity.getInstance() == null) {
			startActivity(new Intent(this, MeetingGuideActivity.class));
		}
		finish();
	}

	@Override
	public void showLoginMethodPopup() {
		if (arrow_image != null) {
			arrow_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
		}
		LayoutInflater inflater = this.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.popup_login_method, null, false);

		loginMethodPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		updateLoginMethodColors(contentView);
		loginMethodPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int xOffset = loginMethodPopup.getContentView().getMeasuredWidth() - arrow_image.getWidth();
		loginMethodPopup.showAsDropDown(arrow_image, xOffset, 20, Gravity.START);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the popup content closes it. Returning false lets the touch still reach
			// the entries inside.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissLoginMethodPopup();
				return false;
			}
		});
		loginMethodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (arrow_image != null) {
					arrow_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
				}
			}
		});
	}

	/**
	 * Inner timer that writes the activity's codeCounting flag and the check-code button's text
	 * and state.
	 */
	class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the request-code label and re-enables the button, whatever the username now
			// holds.
			codeCounting = false;
			check_code_button.setText(getResources().getString(R.string.str_validate_code_get));
			enableCheckCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left by integer division, so 42500 ms shows "42s". The
			// button is disabled again on each tick.
			codeCounting = true;
			check_code_button.setText(millisUntilFinished / 1000 + "s");
			disableCheckCodeButton();
		}
	}
}
