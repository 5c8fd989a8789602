/*
 * Drives the login screen: LoginView reports clicks and field text, and this presenter switches
 * between the username, phone and private login forms. Once the network is reachable, it hands the
 * entered credentials to LoginHelper.login. The mode flags and the application's environmentModel
 * are shared state: private login sets environmentModel to 3, and resetLoginMode restores
 * app.lastEnvironment. Saved history entries are decrypted before they fill the form. SMS codes
 * are requested through LoginApiImpl.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.model.LoginApi;
import com.pelmenix.webrtcclient.loginhomepage.model.LoginApiImpl;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;
import com.pelmenix.webrtcclient.loginhomepage.view.LoginView;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter2 {

    private LoginView view;
    private LoginApi codeRequester;
    private MyApplication app;
    private UserLoginActivity activity;
    /**
     * Starts false to match a hidden password; togglePasswordVisible flips it after each view
     * call.
     */
    private boolean passwordShown = false;
    /**
     * True in the username form and false after switching to phone login. Login is sent with
     * autoRegister set to its negation, so only the phone form asks for auto-registration.
     */
    private boolean phoneMode = true;
    /**
     * Decides whether the back button leaves the screen or only returns from private login to the
     * default form.
     */
    private boolean privateMode = false;

    public LoginPresenterImpl(LoginView loginView, UserLoginActivity activity) {
        view = loginView;
        codeRequester = new LoginApiImpl();
        app = MyApplication.getInstance();
        this.activity = activity;
    }

    /**
     * Undoes both mode switches. The account list is refreshed after the environment is restored,
     * the same order private login uses when it changes environmentModel.
     */
    private void resetLoginMode() {
        app.environmentModel = app.lastEnvironment;
        privateMode = false;
        phoneMode = true;
        view.refreshAccountList();
        view.resetToUsernameLogin();
    }

    /**
     * Any decryption failure yields an empty string, so an unreadable history entry fills the
     * password field with nothing instead of throwing.
     */
    public String decryptPassword(String encryptedPassword) {
        try {
            return AppUtils.decryptDES(encryptedPassword);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void checkInput() {
        // Login is allowed only when both fields hold non-blank text; either blank field disables
        // the button again.
        if (!AppUtils.isBlank(view.getUsername()) && !AppUtils.isBlank(view.getPassword())) {
            view.enableLoginButton();
        } else {
            view.disableLoginButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_image:
                togglePasswordVisible();
                break;
            case R.id.check_code_button:
                requestCode();
                break;
            case R.id.login_button:
                // Taps arriving inside AppUtils.isRapidClick's window are dropped, so one press
                // does not start several logins.
                if (!AppUtils.isRapidClick(5)) {
                    login(false, !phoneMode);
                }
                break;
            case R.id.pop_address_login_text:
                resetLoginMode();
                break;
            case R.id.address_login_text:
                break;
            case R.id.back_img:
                // In private mode the back button returns to the default form instead of leaving
                // the screen.
                if (!privateMode) {
                    exit();
                } else {
                    resetLoginMode();
                }
                break;
            case R.id.protocol_text:
                view.openUserProtocol();
                break;
            case R.id.register_text:
                view.openRegister();
                break;
            case R.id.phone_login_text:
                phoneMode = false;
                privateMode = false;
                view.switchToPhoneLogin();
                break;
            case R.id.arrow_image:
                view.showLoginMethodPopup();
                break;
            case R.id.private_login_text:
                app.environmentModel = 3;
                privateMode = true;
                view.refreshAccountList();
                view.switchToPrivateLogin();
                break;
            case R.id.history_image:
                // in environment 3 the history list is shown for one company only
                if (app.environmentModel != 3 || "示例机构".equals(view.getCompanyName())) {
                    view.showAccountPopup();
                }
                break;
            case R.id.pwd_find_edit:
                view.openForgetPassword();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position indexes the view's own account list. The parameter named view
        // shadows the field, so the field is reached through this.view.
        AccountInfo info = this.view.getAccountList().get(position);
        this.view.fillCredentials(info.getAccount(), decryptPassword(info.getSecret()));
    }

    @Override
    public void fillAccount(String account, String password) {
        view.fillCredentials(account, password);
    }

    /**
     * Reads the username and password from the view at call time. Without network only a toast is
     * shown and LoginHelper is not called.
     */
    public void login(boolean needSalt, boolean autoRegister) {
        if (AppUtils.isNetworkAvailable(app.getApplicationContext())) {
            LoginHelper.login(activity, view.getUsername(), view.getPassword(), needSalt,
                    autoRegister);
        } else {
            view.showToast(app.getApplicationContext().getString(R.string.str_network_error));
        }
    }

    @Override
    public void exit() {
        // When the screen was opened from a call and the floating video window is showing, control
        // is handed back to that call first; navigateAfterLogin runs in every case.
        if (view.isFromVideoActivity()) {
            if (FloatVideoWindow.getInstance().isShowing()) {
                FloatVideoWindow.getInstance().returnToActivity();
            }
        }
        view.navigateAfterLogin();
    }

    public void requestCode() {
        final String phoneNumber = view.getUsername();
        // account type 1 is a mobile number
        if (AppUtils.getAccountType(phoneNumber) == 1) {
            // The countdown starts before the request, so it runs even when the request fails.
            // Failures are ignored, and a successful reply's msg is shown as a toast.
            view.startCodeCountdown();
            codeRequester.requestPhoneCode(view.getUsername(), new ApiCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;
                    try {
                        view.showToast(jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        } else {
            view.showToast(app.getApplicationContext().getString(R.string.str_err_mobile));
        }
    }

    public void togglePasswordVisible() {
        if (!passwordShown) {
            view.showPassword();
        } else {
            view.hidePassword();
        }
        // Flipped after the view call, so the first toggle shows the password and the next hides
        // it.
        passwordShown = !passwordShown;
    }
}
