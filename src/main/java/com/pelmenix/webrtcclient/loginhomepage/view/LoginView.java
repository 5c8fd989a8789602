/*
 * Login screen operations. The view hands out the typed username, password, company name and saved
 * accounts. It is told to fill credentials and switch between username, phone and private login.
 * It can also show or hide the password, enable or disable the login button, start the code
 * countdown, and move on after login.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;

import java.util.ArrayList;

public interface LoginView {

    void refreshAccountList();

    void showToast(String message);

    void fillCredentials(String username, String password);

    void resetToUsernameLogin();

    String getCompanyName();

    void switchToPhoneLogin();

    void switchToPrivateLogin();

    void openUserProtocol();

    void startCodeCountdown();

    String getUsername();

    String getPassword();

    boolean isFromVideoActivity();

    void showAccountPopup();

    ArrayList<AccountInfo> getAccountList();

    void openRegister();

    void showPassword();

    void hidePassword();

    void openForgetPassword();

    void enableLoginButton();

    void disableLoginButton();

    void navigateAfterLogin();

    void showLoginMethodPopup();
}
